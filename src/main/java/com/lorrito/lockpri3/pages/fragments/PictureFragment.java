/*
 * Shows the signed-in user's stored pictures in a four-column staggered grid and lets the user
 * import, select, delete or export them. Every load goes through retrieveDatasOnce, which fetches
 * the list asynchronously and hands it to setupAdapter. setupAdapter builds a fresh adapter, wires
 * clicks and long-clicks, warms thumbnails and may add a one-time help overlay. Event-bus
 * subscriptions, registered in onResume and removed in onPause, trigger reloads after imports,
 * deletions, moves and logins, and refresh the title when the selection changes. The shared
 * inSelectionMode flag decides what the action-bar buttons do and how the title reads.
 */
package com.lorrito.lockpri3.pages.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.androidquickdevlib.gui.views.CheckableImageView;
import com.lorrito.androidquickdevlib.preference.impls.PreferenceUtil;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.androidquickdevlib.task.listener.DefaultTaskEndListener;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.adapters.CommonDataGroupMediaInfoAdapter;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonBaseSectionAdapter;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.FailedTasksPage_;
import com.lorrito.lockpri3.pages.PhotoViewerPage_;
import com.lorrito.lockpri3.pages.SelectFromGalleryPage_;
import com.lorrito.lockpri3.pages.base.toolbarpage.impls.ToolbarPage;
import com.lorrito.lockpri3.tasks.JobManagerHelper;
import com.lorrito.lockpri3.tasks.MediaInfoTask;
import com.lorrito.lockpri3.tasks.WarmBitmapTask;
import com.lorrito.lockpri3.tasks.singletask.TaskFactory;
import com.lorrito.lockpri3.tasks.singletask.TaskType;
import com.lorrito.lockpri3.utils.EventBusUtils;
import com.lorrito.lockpri3.utils.ExceptionCatchRun;
import com.lorrito.lockpri3.views.dialog.DeletingDialog;
import com.lorrito.lockpri3.views.dialog.ExportingDialog;
import com.lorrito.lockpri3.views.factories.ViewThumbFactory;
import com.lorrito.lockpri3.views.impls.DefaultViewThumbFactories;
import com.lorrito.lockpri3.views.interfaces.IThumbnailView;
import com.lorrito.modaldialog.dialog.impl.CommonSelectorDialog;
import com.lorrito.modaldialog.dialog.impl.SelectorDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class PictureFragment extends ToolbarPage {

    /**
     * Preference key for the help overlay: a stored 0 means it has not been shown yet, and 1L is
     * written once it has been added.
     */
    private static final String SHOW_HOW_FOR_FIRST = "show_how";

    /**
     * Title format for selection mode, with %d filled in with the selected count; it is protected
     * and non-final so a subclass can replace it before updateActionBarTitle reads it.
     */
    protected String SELECTION_COUNT_STR_FORMAT = "已选择(%d张图片)";
    /**
     * Title used outside selection mode; a subclass may overwrite it before onSetupPageTitle
     * returns it.
     */
    protected String TITLE = "我的图片";

    public static PictureFragment newInstance() {
        return new PictureFragment_();
    }

    /**
     * Read only when setupAdapter builds a new adapter, so a change takes effect on the next load.
     */
    ViewThumbFactory viewThumbFactory = DefaultViewThumbFactories.TYPE_PIC;

    /**
     * Injected after the view exists; setupRecylerView and setupAdapter do nothing while it is
     * null.
     */
    @ViewById
    RecyclerView recylerView;
    /**
     * Set by a long-press and cleared by cancel or by the end of a delete or export; it decides
     * what the right button does and which title is shown.
     */
    boolean inSelectionMode = false;

    TextView importTextView;

    TextView cancelTextView;

    /**
     * Replaced wholesale on every successful setupAdapter call; while it is null, onResume starts
     * the initial load.
     */
    CommonDataGroupMediaInfoAdapter commonMediaInfoAdapter;
    View rootView;

    CheckableImageView moreButton;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base page's action-bar fields are set before the view is returned, and the layout is
        // inflated without a parent, so its root layout params are not resolved against the
        // container.
        mLeftImageButtonResourceId = 0;
        mActionBarLayoutId = R.layout.action_picture;
        return inflater.inflate(R.layout.fragment_pictures, null);
    }

    @Override
    public String onSetupPageTitle() {
        return TITLE;
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);

        importTextView = actionBarView.findViewById(R.id.importTextView);
        // Both importTextView and moreButton go to the same handler, which branches on
        // inSelectionMode.
        importTextView.setOnClickListener(this::onAciontBarRightButtonClicked);

        cancelTextView = actionBarView.findViewById(R.id.cancelTextView);
        cancelTextView.setOnClickListener(this::onActionBarLeftButtonClicked);

        moreButton = actionBarView.findViewById(R.id.moreButton);
        moreButton.setOnClickListener(this::onAciontBarRightButtonClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so events are handled only
        // while the page is resumed.
        EventBusUtils.safeResister(this);

        setupRecylerView();
        // Loads only when no adapter exists yet; after that, reloads come from the event handlers.
        if (commonMediaInfoAdapter == null) {
            retrieveDatasOnce(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusUtils.safeUnresister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileImportedEvent(Events.OnFileImportedEvent event) {
        retrieveDatasOnce(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMovedEvent(Events.OnUserMovedEvent event) {
        int currentId = AccountRequest.getUserInfo().getUserId();
        // Reloads, without a progress indicator, only when the current user is the source or the
        // target of the move.
        if (event.getSrcId() == currentId || event.getTargetId() == currentId) {
            retrieveDatasOnce(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserLoggedInEvent(Events.OnNewUserLoggedInEvent event) {
        retrieveDatasOnce(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDeletedEvent(Events.OnFileDeletedEvent event) {
        // Video deletions are ignored here; VideoFragment overrides this with the opposite test.
        if (!event.isVideo()) {
            retrieveDatasOnce(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionChangedEvent(Events.OnSelectionChangedEvent event) {

        // The count is read back from the adapter rather than from the event, and it drives both
        // the title and moreButton's checked state.
        int count = getSelectedMediaInfos().size();

        updateActionBarTitle(count);
    }

    @Override
    protected void onActionBarLeftButtonClicked(View v) {
        if (inSelectionMode) {
            exitSelectionMode();
        }
    }

    @Override
    protected void onAciontBarRightButtonClicked(View v) {
        // Outside selection mode this opens the gallery picker for images; inside it, it offers
        // delete or export for the current selection.
        if (!inSelectionMode) {
            // 选择照片/视频导入，即从系统图库中选择照片导入到私密保险箱
            // 进入 SelectFromGalleryPage_（从系统图库（相册）中选择图片/视频）
            PageActivity.setPage(SelectFromGalleryPage_.builder().selectVideo(false).build
                            (), true,
                    true);
        } else {
            // 禁止在没有选中的图片时候 点击more 按钮
            if (getSelectedMediaInfos().size() == 0) {
                // With nothing selected, the button does nothing.
                return;
            }
            // doModal returns the id of the chosen view, which is then compared with R.id values.
            int resId = new SelectorDialog(getSafeActivity(), R.layout.dialog_delete_or_cancel)
                    .doModal();
            if (resId == R.id.delete) {
                // on delete button clicked
                int result = new CommonSelectorDialog.Builder(getSafeActivity()).setDesc
                        ("是否确定要删除选择的文件?").setPositiveButtonString("是").setNegativeButtonString
                        ("否").build().doModal();
                // Deletion needs a second confirmation; any result other than the positive button
                // cancels it.
                if (result == R.id.positiveButton) {
                    createAndStartDeleteTask();
                }
            } else if (resId == R.id.export) {
                // on export button clicked
                createAndStartExportTask();
            }
        }
    }

    protected void enterSelectionMode() {
        // The flag is set first because updateActionBarButtons and updateActionBarTitle read it;
        // the title count then starts at zero.
        inSelectionMode = true;
        updateActionBarButtons();
        updateActionBarTitle(0);
        if (commonMediaInfoAdapter != null) {
            commonMediaInfoAdapter.enterSelectMode(true);
        }

        // Broadcasts the mode change so other subscribers can react to it.
        EventBus.getDefault().post(new Events.EnterOrExitSelectModeEvent(true));
    }

    protected void exitSelectionMode() {
        // Mirrors enterSelectionMode with the flag cleared, so the plain title and the import
        // button return.
        inSelectionMode = false;
        updateActionBarButtons();
        updateActionBarTitle(0);
        if (commonMediaInfoAdapter != null) {
            commonMediaInfoAdapter.exitSelectMode();
        }

        EventBus.getDefault().post(new Events.EnterOrExitSelectModeEvent(false));
    }

    private void updateActionBarButtons() {
        if (cancelTextView != null) {
            cancelTextView.setVisibility(inSelectionMode ? View.VISIBLE : View.GONE);
        }
        if (importTextView != null) {
            importTextView.setVisibility(inSelectionMode ? View.GONE : View.VISIBLE);
        }
    }

    protected void updateActionBarTitle(int count) {
        // For example, in selection mode with 3 items selected, the title becomes the format with
        // 3 filled in; moreButton is checked only when count is above 0.
        final String title = inSelectionMode
                ? String.format(SELECTION_COUNT_STR_FORMAT, count)
                : TITLE;
        updatePageTitle(title);
        if (moreButton != null) {
            moreButton.setChecked(count > 0);
        }
    }

    /**
     * 获取所有的image数据，显示在adapter中
     */
    protected void retrieveDatasOnce(boolean showProgress) {

        // Installs an empty adapter first so stale items disappear while the new list loads.
        setupAdapter(new ArrayList<>());

        MediaInfoTask.getImageListByUserIdAsync(
                AccountRequest.getUserInfo().getUserId(),
                true, true, showProgress,
                new DefaultTaskEndListener() {
                    @Override
                    @SuppressWarnings({"unchecked"})
                    public void onTaskEnd(Object message) {
                        // Results that are not a List are ignored, which leaves the empty adapter
                        // in place.
                        if (message instanceof List) {
                            setupAdapter((List) message);
                        }
                    }
                });
    }

    protected void setupRecylerView() {
        if (recylerView != null) {
            // 禁止Item变换动画
            RecyclerView.ItemAnimator itemAnimator = recylerView.getItemAnimator();
            // Only SimpleItemAnimator subclasses have their change animations disabled; any other
            // animator is left as it is.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

        }
    }

    protected void setupAdapter(List<MediaInfo> mediaInfos) {

        // The async callback may arrive after detachment or before injection; returning here
        // leaves commonMediaInfoAdapter unchanged.
        if (isDetached() || recylerView == null) {
            return;
        }

        commonMediaInfoAdapter = new CommonDataGroupMediaInfoAdapter(getActivity(), mediaInfos, viewThumbFactory);

        commonMediaInfoAdapter.setOnItemClickListener((adapter, view, position) -> {

            // Adapter positions include section rows, so the position is mapped to the data index
            // that the viewer uses, while getItem's SectionWrapper field t holds the MediaInfo.
            int realPos = commonMediaInfoAdapter.getDataRealPosition(position);
            MediaInfo mediaInfo =
                    ((ICommonBaseSectionAdapter.SectionWrapper<MediaInfo>) commonMediaInfoAdapter.getItem(position)).t;

            onListItemClicked(mediaInfo, realPos);
        });

        commonMediaInfoAdapter.setOnItemLongClickListener((adapter, view, position) -> {

            // A long-press only enters selection mode, and the listener returns false.
            enterSelectionMode();

            return false;
        });

        //使用这个设置瀑布流展示
        recylerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recylerView.setAdapter(commonMediaInfoAdapter);

        // 优化列表Item绘制
        warpupSmallGallery(mediaInfos);

        // 首次有数据时展示使用说明
        if (mediaInfos.size() > 0) {
            // The help overlay is considered only when there is at least one item.
            showHowToForFirstTime();
        }
    }


    /**
     * 首次展示使用说明
     */
    private void showHowToForFirstTime() {
        long shown = PreferenceUtil.getHelper().getLong(SHOW_HOW_FOR_FIRST);
        // The overlay fills fragmentContainer and is removed again by its OK view; the flag is
        // written only after addView succeeds, so if anything throws first, it stays 0 and the
        // overlay is tried again on the next load.
        if (shown == 0) {
            try {
                ViewGroup rootView = getView().findViewById(R.id.fragmentContainer);
                final View showHowView = LayoutInflater.from(getSafeActivity()).inflate(R.layout
                        .layout_show_how, null);
                showHowView.findViewById(R.id.okView).setOnClickListener(v -> ExceptionCatchRun
                        .run(() -> rootView.removeView(showHowView)));
                rootView.addView(showHowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                PreferenceUtil.getHelper().put(SHOW_HOW_FOR_FIRST, 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onListItemClicked(MediaInfo mediaInfo, int pos) {
        // Only the data position is passed, and the viewer opens at that index.
        PageActivity.setPage(PhotoViewerPage_.builder().startPos(pos).build(), true);
    }

    private void warpupSmallGallery(List<MediaInfo> mediaInfos) {
        if (commonMediaInfoAdapter != null) {
            // A throwaway item view is created only to read its thumbnail request, so the bitmaps
            // are warmed at the size the grid uses.
            View view = commonMediaInfoAdapter.onCreateCustomItemView();
            if (view instanceof IThumbnailView) {
                WarmBitmapTask.warmup(mediaInfos, (((IThumbnailView) view).getThumbnailReq()), 0, 100);
            }
        }
    }

    private List<MediaInfo> getSelectedMediaInfos() {
        // Never returns null; before any adapter exists it returns an empty list.
        return commonMediaInfoAdapter == null ? new ArrayList<>() : commonMediaInfoAdapter.getSelectedMediaInfoList();
    }

    // 删除选择的照片
    private void createAndStartDeleteTask() {
        List<MediaInfo> mediaInfos = getSelectedMediaInfos();
        if (mediaInfos.size() > 0) {
            // The same job group is started by JobManagerHelper.doJobs and passed to the dialog,
            // which reports the combined result.
            List<Job> taskGroup = TaskFactory.create("", TaskType.TASK_TYPE_DELETE, mediaInfos,
                    AccountRequest
                            .getUserInfo());
            DeletingDialog dlg = new DeletingDialog(getSafeActivity(), JobManagerHelper.doJobs
                    (taskGroup), taskGroup);
            dlg.setOnResultListener(success -> {
                // Leaving selection mode does not drop deleted items, so a full reload follows; on
                // failure, the failed-tasks page opens on the UI thread after a 350 ms delay.
                exitSelectionMode();
                //exitSelectionMode方法没有拿到被删除的对象，因此在这里需要单独重新刷新一次
                retrieveDatasOnce(true);
                //删除失败表示有错误记录
                if (!success) {
                    ThreadUtility.postOnUiThreadDelayed
                            (() -> PageActivity.setPage(new FailedTasksPage_(), true), 350);
                }
            });
            dlg.doModal();
        }
    }

    // 导出选择的照片
    private void createAndStartExportTask() {
        List<MediaInfo> mediaInfos = getSelectedMediaInfos();
        if (mediaInfos.size() > 0) {
            List<Job> taskGroup = TaskFactory.create("", TaskType.TASK_TYPE_EXPORT, mediaInfos,
                    AccountRequest
                            .getUserInfo());
            ExportingDialog dlg = new ExportingDialog(getSafeActivity(), JobManagerHelper
                    .doJobs(taskGroup), taskGroup);
            dlg.setOnResultListener(success -> {
                // Unlike delete, there is no reload; a failure opens the failed-tasks page after
                // the same 350 ms delay.
                exitSelectionMode();
                //导出失败表示有错误记录
                if (!success) {
                    ThreadUtility.postOnUiThreadDelayed
                            (() -> PageActivity.setPage(new FailedTasksPage_(), true), 350);
                }
            });
            dlg.doModal();
        }
    }
}
