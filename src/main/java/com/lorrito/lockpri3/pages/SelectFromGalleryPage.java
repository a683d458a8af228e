/*
 * Lets the user pick images or videos from the system gallery and import them into the app. On the
 * first resume it builds a list of albums and a three-column staggered grid, and then fills the
 * album list asynchronously. Tapping an album opens the right drawer and, once the drawer is open,
 * loads that album's items into the grid. Selection events update the title with the selected
 * count and enable the import button. Import may first ask, one time only, about auto-delete, then
 * runs the jobs under a modal progress dialog and afterwards goes back or shows the failed tasks
 * page. The page is registered on EventBus only while it is on the page stack.
 */
package com.lorrito.lockpri3.pages;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.androidquickdevlib.task.listener.DefaultTaskEndListener;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.adapters.CommonDataGroupMediaInfoAdapter;
import com.lorrito.lockpri3.adapters.DateTimeGroupedMediaAdapter;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.base.toolbarpage.impls.ToolbarPage;
import com.lorrito.lockpri3.tasks.JobManagerHelper;
import com.lorrito.lockpri3.tasks.SystemGalleryTask;
import com.lorrito.lockpri3.tasks.singletask.TaskFactory;
import com.lorrito.lockpri3.tasks.singletask.TaskType;
import com.lorrito.lockpri3.utils.EventBusUtils;
import com.lorrito.lockpri3.views.ViewSystemGalleryListViewItem;
import com.lorrito.lockpri3.views.dialog.ImportingDialog;
import com.lorrito.lockpri3.views.impls.DefaultViewThumbFactories;
import com.lorrito.modaldialog.dialog.impl.CommonSelectorDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class SelectFromGalleryPage extends ToolbarPage {

    // 构建时传过来的参数
    @FragmentArg("selectVideo")
    boolean selectVideo;

    @ViewById
    RecyclerView recylerView;

    @ViewById
    DrawerLayout drawerLayout;

    @ViewById
    ListView systemGalleryAlbumListView;

    @ViewById
    View systemGalleryNotFoundView;

    /**
     * Enabled only while at least one item is selected, as set by updateActionBarTitle.
     */
    TextView importTextView;

    @StringRes(R.string.str_select_system_image_title)
    String selectImageTitle;

    @StringRes(R.string.str_select_system_video_title)
    String selectVideoTitle;

    /**
     * The base title, chosen on each resume; updateActionBarTitle appends the selected count to
     * it.
     */
    String titleStr;

    /**
     * Album list adapter. Its rows are ViewSystemGalleryListViewItem views, each carrying the list
     * of media for one album.
     */
    DateTimeGroupedMediaAdapter dateTimeGroupedMediaAdapter;
    CommonDataGroupMediaInfoAdapter commonMediaInfoAdapter;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActionBarLayoutId = R.layout.action_select_from_system_gallery;
        return inflater.inflate(R.layout.fragment_select_from_gallery, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        importTextView = actionBarView.findViewById(R.id.importTextView);
        importTextView.setOnClickListener(this::onAciontBarRightButtonClicked);
    }

    @Override
    public void onResumePage(boolean isFirstTimeVisible) {
        // Reset on every resume, which drops the count suffix until the next selection event.
        titleStr = selectVideo ? selectVideoTitle : selectImageTitle;
        updatePageTitle(titleStr);
        // Adapters are built only the first time the page becomes visible, so later resumes keep
        // the existing selection.
        if (isFirstTimeVisible) {
            setupSystemGalleryAlbumAdapter();
        }
    }

    private void setupSystemGalleryAlbumAdapter() {
        // Everything depends on the album list view being bound. Without it no adapter is built,
        // and getSelectedMediaInfos returns an empty list.
        if (systemGalleryAlbumListView != null) {
            dateTimeGroupedMediaAdapter = new DateTimeGroupedMediaAdapter(getSafeActivity(), new ArrayList<>());
            commonMediaInfoAdapter = new CommonDataGroupMediaInfoAdapter(
                    getSafeActivity(),
                    new ArrayList<>(),
                    selectVideo ? DefaultViewThumbFactories.TYPE_VIDEO : DefaultViewThumbFactories.TYPE_PIC);
            recylerView.setAdapter(commonMediaInfoAdapter);
            recylerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            systemGalleryAlbumListView.setAdapter(dateTimeGroupedMediaAdapter);
            // The not-found view shows whenever the album adapter is empty, including before
            // loading finishes.
            systemGalleryAlbumListView.setEmptyView(systemGalleryNotFoundView);
            systemGalleryAlbumListView.setOnItemClickListener((parent, view, position, id) -> {
                // Rows that are not album items are ignored.
                if (view instanceof ViewSystemGalleryListViewItem) {
                    ViewSystemGalleryListViewItem viewSystemGalleryListItem = (ViewSystemGalleryListViewItem) view;
                    onSystemGallryAlbumClicked(viewSystemGalleryListItem.getMediaInfo());
                }
            });
            retrieveDataOnce();
        }
    }

    private void retrieveDataOnce() {
        // The video and image queries receive the same flags; only the kind of media differs.
        if (selectVideo) {
            SystemGalleryTask.getSystemGalleryVideosAsync(
                    getSafeActivity(),
                    true,
                    false,
                    true,
                    true,
                    new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object message) {
                            if (message instanceof List<?>) {
                                updateSystemGalleryAdapter((List<MediaInfo>) message);
                            }
                        }
                    });
        } else {
            SystemGalleryTask.getSystemGalleryImagesAsync(
                    getSafeActivity(),
                    true,
                    false,
                    true,
                    true,
                    new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object message) {
                            if (message instanceof List<?>) {
                                updateSystemGalleryAdapter((List<MediaInfo>) message);
                            }
                        }
                    });
        }
    }

    /**
     * If the drawer is not fully open yet, it is opened and the same album is tried again after
     * 300 ms. The retry repeats until isDrawerOpening reports true, and only then is the grid
     * filled.
     */
    private void onSystemGallryAlbumClicked(List<MediaInfo> mediaInfos) {
        if (isDrawerOpening()) {
            commonMediaInfoAdapter.updateMediaInfos(mediaInfos);
            commonMediaInfoAdapter.enterSelectMode(false);
            commonMediaInfoAdapter.isFirstOnly(true);
        } else {
            openDrawer();
            ThreadUtility.postOnUiThreadDelayed(() -> {
                onSystemGallryAlbumClicked(mediaInfos);
            }, 300);
        }
    }

    protected void openDrawer() {
        if (drawerLayout != null && !isDrawerOpening()) {
            //打开抽屉侧滑栏
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    protected void closeDrawer() {
        if (isDrawerOpening()) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * DrawerLayout.isDrawerOpen reports only a fully opened drawer, which is why
     * onSystemGallryAlbumClicked waits for it.
     */
    protected boolean isDrawerOpening() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * Ignored if the adapters were never built.
     */
    private void updateSystemGalleryAdapter(List<MediaInfo> datas) {
        if (dateTimeGroupedMediaAdapter != null) {
            dateTimeGroupedMediaAdapter.updateDataSets(datas);
        }
    }

    @Override
    protected void onAciontBarRightButtonClicked(View sourceView) {
        // The intro is marked as shown whatever the result, so it appears at most once. A result
        // other than the two buttons leaves the auto-delete setting unchanged.
        if (!UserConfig.isAutoDeleteIntroShown()) {
            int result = new CommonSelectorDialog.Builder(getSafeActivity())
                    .setTitle("提示")
                    .setDesc("你尚未开启\"导入后自动删除\"的功能.\n如果开启该功能, 会在导入成功后, 自动删除系统相册中的原照片, 要立即开启么? 或者你也可以在设置页中开启或关闭.")
                    .setPositiveButtonString("立即开启")
                    .setNegativeButtonString("暂不开启")
                    .setCancelWhenClickOutside(false)
                    .build()
                    .doModal();
            if (result == R.id.positiveButton) {
                UserConfig.setAutoDeleteMode(true);
            } else if (result == R.id.negativeButton) {
                UserConfig.setAutoDeleteMode(false);
            }
            UserConfig.setAutoDeleteIntroAsShown();
        }
        // The import starts whatever was chosen in the intro.
        createAndStartImportTask();
    }

    private void createAndStartImportTask() {
        List<MediaInfo> selectedMediaInfo = getSelectedMediaInfos();
        // An empty selection does nothing.
        if (selectedMediaInfo.size() > 0) {
            // The task imports and deletes when auto-delete is on, and only imports otherwise. It
            // is read after the intro, so a choice just made there applies.
            List<Job> taskGroup = TaskFactory.create("", UserConfig.isAutoDeleteOn() ? TaskType.TASK_TYPE_IMPORT_AND_DELETE : TaskType.TASK_TYPE_IMPORT,
                    selectedMediaInfo, AccountRequest.getUserInfo());
            ImportingDialog importingDialog = new ImportingDialog(
                    getSafeActivity(),
                    JobManagerHelper.doJobs(taskGroup),
                    taskGroup);
            // The drawer closes first, and navigation waits 350 ms. Success goes back, and failure
            // opens FailedTasksPage_. The imported event is posted in both cases.
            importingDialog.setOnResultListener((succeed) -> {
                closeDrawer();
                if (succeed) {
                    ThreadUtility.postOnUiThreadDelayed(() -> PageActivity.goPreviousPage(true), 350);
                } else {
                    ThreadUtility.postOnUiThreadDelayed(() -> PageActivity.setPage(new FailedTasksPage_(), false), 350);
                }
                EventBus.getDefault().post(new Events.OnFileImportedEvent(succeed));
            });
            importingDialog.doModal();
        }
    }

    /**
     * Delivered on the main thread. The count is read again from the adapter rather than from the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionChangedEvent(Events.OnSelectionChangedEvent event) {
        int size = getSelectedMediaInfos().size();
        updateActionBarTitle(size);
    }

    private List<MediaInfo> getSelectedMediaInfos() {
        return commonMediaInfoAdapter == null ? new ArrayList<>() : commonMediaInfoAdapter.getSelectedMediaInfoList();
    }

    private void updateActionBarTitle(int selectedCount) {
        // For a base title T with 3 items selected, the title becomes "T(3张)".
        updatePageTitle(titleStr + String.format("(%d张)", selectedCount));
        if (importTextView != null) {
            importTextView.setEnabled(selectedCount > 0);
        }
    }

    @Override
    public boolean onGoPreviousPage() {
        // Back closes an open drawer and consumes the press, so the page stays.
        if (isDrawerOpening()) {
            closeDrawer();
            return true;
        } else {
            return super.onGoPreviousPage();
        }
    }

    /**
     * The subscription lasts while the page is on the stack, so selection events arrive even when
     * the page is not in front.
     */
    @Override
    public void onAddedToStack() {
        super.onAddedToStack();
        EventBusUtils.safeResister(this);
    }

    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        EventBusUtils.safeUnresister(this);
    }
}
