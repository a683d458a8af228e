/*
 * Reuses the photo viewer for the current account's videos by swapping in a video pager adapter
 * and loading a video list. It adds the same pause, release and back handling as the single video
 * page.
 */
package com.lorrito.lockpri3.pages;

import android.view.ViewGroup;

import com.lorrito.androidquickdevlib.task.listener.DefaultTaskEndListener;
import com.lorrito.lockpri3.adapters.VideosPagerAdapter;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.tasks.MediaInfoTask;
import com.lorrito.lockpri3.video.VideoPlayerUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
 * 视频查看器界面, 展示当前账号下的视频
 */
@EFragment
public class VideosViewerPage extends PhotoViewerPage {

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        // Set before calling the parent so that the parent's setup already sees the video adapter
        // class.
        adapterClass = VideosPagerAdapter.class;
        super.onSetuptActionBar(actionBarView);
    }

    @Override
    protected void retrieveDataOnce() {
        MediaInfoTask.getVideoListByUserIdAsync(AccountRequest.getUserInfo().getUserId(), true, true, true, new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                // Only a List result is used, and it feeds both the pager and the small gallery;
                // any other message is ignored.
                if (message instanceof List) {
                    setupViewPage((List) message);
                    setupSmallGallery((List) message);
                }
            }
        });
    }

    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        VideoPlayerUtils.pausePlayVideo();
    }

    @Override
    public boolean onGoPreviousPage() {
        return JCVideoPlayer.backPress();
    }
}
