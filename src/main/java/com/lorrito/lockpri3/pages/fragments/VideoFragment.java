/*
 * Reuses the picture page for the user's videos by overriding its hooks and the fields it reads.
 * TITLE, SELECTION_COUNT_STR_FORMAT and viewThumbFactory are reassigned before the parent uses
 * them. Video lists are loaded, the video picker and viewer are opened, and only video deletions
 * trigger a reload. The selection, delete and export flow is inherited unchanged.
 */
package com.lorrito.lockpri3.pages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.androidquickdevlib.task.listener.DefaultTaskEndListener;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.SelectFromGalleryPage_;
import com.lorrito.lockpri3.pages.VideosViewerPage_;
import com.lorrito.lockpri3.tasks.MediaInfoTask;
import com.lorrito.lockpri3.views.impls.DefaultViewThumbFactories;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class VideoFragment extends PictureFragment {

    public static VideoFragment newInstance() {
        return new VideoFragment_();
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View pageView = super.onCreatePageView(inflater, container, savedInstanceState);
        // This overrides the picture action-bar layout that super just set, so it must come after
        // the super call.
        mActionBarLayoutId = R.layout.action_video;
        return pageView;
    }

    @Override
    public String onSetupPageTitle() {
        // Assigned just before the parent returns it; later titles from updateActionBarTitle use
        // this value too.
        TITLE = "我的视频";
        return super.onSetupPageTitle();
    }

    @Override
    public void onResume() {
        // Both fields are set before super.onResume, which may start the first load and build an
        // adapter from viewThumbFactory.
        SELECTION_COUNT_STR_FORMAT = "已选择(%d个视频)";
        viewThumbFactory = DefaultViewThumbFactories.TYPE_VIDEO;
        super.onResume();
    }

    /**
     * 视频的Fragment和图片的Fragment 可以复用
     */
    @Override
    protected void onAciontBarRightButtonClicked(View v) {
        if (!inSelectionMode) {
            PageActivity.setPage(SelectFromGalleryPage_.builder().selectVideo(true).build(),
                    true, true);
        } else {
            // In selection mode, the parent's delete and export dialog is used.
            super.onAciontBarRightButtonClicked(v);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDeletedEvent(Events.OnFileDeletedEvent event) {
        // This is the opposite of the parent's test, so only video deletions reload.
        if (event.isVideo()) {
            retrieveDatasOnce(false);
        }
    }

    @Override
    public void retrieveDatasOnce(boolean showProgress) {
        // Unlike the parent, the current adapter is not cleared first, so the old list stays
        // visible until the result arrives.
        MediaInfoTask.getVideoListByUserIdAsync(
                AccountRequest.getUserInfo().getUserId(),
                true, true, showProgress,
                new DefaultTaskEndListener() {
                    @Override
                    @SuppressWarnings({"unchecked"})
                    public void onTaskEnd(Object message) {
                        if (message instanceof List) {
                            setupAdapter((List) message);
                        }
                    }
                });
    }

    @Override
    protected void onListItemClicked(MediaInfo mediaInfo, int pos) {
        // Opens the video viewer at the mapped data position.
        PageActivity.setPage(VideosViewerPage_.builder().startPos(pos).build(), true);
    }
}
