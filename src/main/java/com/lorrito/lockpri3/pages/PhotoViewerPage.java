/*
 * Shows the current user's images full-screen in a pager, with a horizontal thumbnail strip below,
 * and lets the user export or delete the item being shown. On the first resume after the views are
 * bound, retrieveDataOnce loads the image list asynchronously. Its callback builds the pager
 * adapter by reflection and then the strip, both from the same list, so a position means the same
 * item in each. Page changes in the pager and taps in the strip both go through
 * scrollSmallGalleryTo to keep the highlighted thumbnail in step, and a tap on a page shows or
 * hides the action bar and the strip together.
 */
package com.lorrito.lockpri3.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.birbit.android.jobqueue.Job;
import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.androidquickdevlib.task.listener.DefaultTaskEndListener;
import com.lorrito.androidquickdevlib.utils.T;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.adapters.PhotosPageViewPagerAdapter;
import com.lorrito.lockpri3.adapters.SmallGalleryAdapter;
import com.lorrito.lockpri3.adapters.base.ChildItemClickablePagerAdapter;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.base.toolbarpage.impls.ToolbarPage;
import com.lorrito.lockpri3.pages.base.toolbarpage.interfaces.BarsColor;
import com.lorrito.lockpri3.tasks.IJobProgressCallback;
import com.lorrito.lockpri3.tasks.JobManagerHelper;
import com.lorrito.lockpri3.tasks.MediaInfoTask;
import com.lorrito.lockpri3.tasks.WarmBitmapTask;
import com.lorrito.lockpri3.tasks.singletask.TaskFactory;
import com.lorrito.lockpri3.tasks.singletask.TaskType;
import com.lorrito.lockpri3.views.SmallGalleryRecylerViewLayoutManager;
import com.lorrito.lockpri3.views.dialog.DefaultDialogHelper;
import com.lorrito.lockpri3.views.interfaces.IThumbnailView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment
public class PhotoViewerPage extends ToolbarPage {

    // 构建时传过来的参数
    @FragmentArg("startPos")
    int startPos;

    /**
     * Injected by view id; null until the views are bound, which is why onResumePage checks it
     * before loading.
     */
    @ViewById
    ViewPager viewPager;
    @ViewById
    RecyclerView smallGalleryRecylerView;
    /**
     * Stays null until the image list has loaded, and onResumePage uses that null to decide
     * whether loading is still needed.
     */
    ChildItemClickablePagerAdapter photosPageViewPagerAdapter;
    SmallGalleryAdapter smallGalleryAdapter;
    SmallGalleryRecylerViewLayoutManager smallGalleryRecylerViewLayoutManager;

    /**
     * Kept so that its visibility can be toggled together with the thumbnail strip.
     */
    View actionBarView;

    /**
     * instantiateAdapter builds this type through a public (Context, List) constructor; if that
     * constructor is missing, the pager gets no adapter.
     */
    Class<? extends ChildItemClickablePagerAdapter> adapterClass = PhotosPageViewPagerAdapter.class;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActionBarLayoutId = R.layout.action_bar_photo_view_page;
        mLeftImageButtonResourceId = R.drawable.action_bar_left_image_white;
        return inflater.inflate(R.layout.fragment_photoviewer_page, null);
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        this.actionBarView = actionBarView;
        // Both buttons belong to the custom action bar layout chosen in onCreatePageView.
        actionBarView.findViewById(R.id.deleteButton).setOnClickListener(this::onDelete);
        actionBarView.findViewById(R.id.exportButton).setOnClickListener(this::onExport);
    }

    @Override
    public void onResumePage(boolean isFirstTimeVisible) {
        super.onResumePage(isFirstTimeVisible);
        // Loading is skipped once an adapter exists, so coming back to the page does not reload.
        // If the callback gets no list or the adapter cannot be built, the next resume tries
        // again.
        if (viewPager != null && photosPageViewPagerAdapter == null) {
            retrieveDataOnce();
        }
    }


    protected void retrieveDataOnce() {
        MediaInfoTask.getImageListByUserIdAsync(
                AccountRequest.getUserInfo().getUserId(),
                true,
                true,
                true,
                new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        // Any result that is not a list is ignored, which leaves both views empty.
                        if (message instanceof List<?>) {
                            setupViewPage((List<MediaInfo>) message);
                            setupSmallGallery((List<MediaInfo>) message);
                        }
                    }
                });
    }


    protected void setupViewPage(List<MediaInfo> data) {
        photosPageViewPagerAdapter = instantiateAdapter(getContext(), data);
        if (photosPageViewPagerAdapter != null) {
            viewPager.setAdapter(photosPageViewPagerAdapter);
            viewPager.setOffscreenPageLimit(5);
            // The listener is added after this jump, so the initial jump does not call
            // scrollSmallGalleryTo; setupSmallGallery scrolls the strip to startPos itself.
            viewPager.setCurrentItem(startPos, false);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    scrollSmallGalleryTo(position);
                }
            });
            photosPageViewPagerAdapter.setOnItemClickedListener(v -> toggleToolBarAndSmallGalleryVisibility());
        }
    }

    protected void setupSmallGallery(List<MediaInfo> data) {
        new LinearSnapHelper().attachToRecyclerView(smallGalleryRecylerView);
        smallGalleryAdapter = new SmallGalleryAdapter(getContext(), data);
        smallGalleryRecylerViewLayoutManager = new SmallGalleryRecylerViewLayoutManager(getContext());
        smallGalleryRecylerViewLayoutManager.attachTo(smallGalleryRecylerView);
        smallGalleryAdapter.bindToRecyclerView(smallGalleryRecylerView);
        smallGalleryAdapter.setPreLoadNumber(30);
        // Tapping a thumbnail jumps the pager without animation and also updates the strip
        // selection directly, not only through the pager's page listener.
        smallGalleryAdapter.setOnItemClickListener((adapter, view, position) -> {
            viewPager.setCurrentItem(position, false);
            scrollSmallGalleryTo(position);
        });
        scrollSmallGalleryTo(startPos);
        // Runs last, after the strip adapter exists, because warpupSmallGallery reads its item
        // view.
        warpupSmallGallery(data);
    }

    /**
     * Creates a throwaway item view only to read its thumbnail request, so the warmed bitmaps are
     * requested the same way the strip items request them. startPos and 50 are passed to
     * WarmBitmapTask as they are. If the view is not an IThumbnailView, nothing is warmed.
     */
    private void warpupSmallGallery(List<MediaInfo> data) {
        if (smallGalleryAdapter != null) {
            View view = smallGalleryAdapter.onCreateCustomItemView();
            if (view instanceof IThumbnailView) {
                WarmBitmapTask.warmup(data, ((IThumbnailView) view).getThumbnailReq(), startPos, 50);
            }
        }
    }

    /**
     * The null checks let the pager listener call this before the strip exists. The layout manager
     * moves the strip, and the adapter marks the selected item.
     */
    protected void scrollSmallGalleryTo(int pos) {
        if (smallGalleryRecylerViewLayoutManager != null) {
            smallGalleryRecylerViewLayoutManager.setSelectTo(pos);
        }
        if (smallGalleryAdapter != null) {
            smallGalleryAdapter.setSelectPos(pos);
        }
    }

    protected void toggleToolBarAndSmallGalleryVisibility() {
        if (smallGalleryRecylerView != null) {
            // The strip's current visibility decides the new state, and the action bar follows it,
            // so the two stay in step.
            setToolBarAndSmallGalleryVisibility(smallGalleryRecylerView.getVisibility() != View.VISIBLE);
        }
    }

    protected void setToolBarAndSmallGalleryVisibility(boolean visible) {
        if (smallGalleryRecylerView != null) {
            // INVISIBLE rather than GONE keeps the space they occupy, so hiding them does not
            // change the layout.
            smallGalleryRecylerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (actionBarView != null) {
            actionBarView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected MediaInfo getMediaInfoAtPosition(int pos) {
        // Returns null before the list has loaded. The cast relies on the adapter holding
        // MediaInfo items.
        return photosPageViewPagerAdapter == null ? null : (MediaInfo) photosPageViewPagerAdapter.getItem(pos);
    }

    protected void onExport(View v) {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            if (current >= 0) {
                MediaInfo mediaInfo = getMediaInfoAtPosition(current);
                if (mediaInfo != null) {
                    // doModal returns the id of the button pressed, and only the positive button
                    // continues.
                    if (DefaultDialogHelper.getDefaultQueryDialog(getSafeActivity(), "是否确定要导出该文件?", "是", "否").doModal() == R.id.positiveButton) {
                        try {
                            // Any exception from creating or queuing the job is only printed, and
                            // no toast is shown.
                            Job job = TaskFactory.create("", TaskType.TASK_TYPE_EXPORT, mediaInfo, AccountRequest.getUserInfo());
                            JobManagerHelper.doJob(job).callback(new IJobProgressCallback.IJobProgressListener() {
                                @Override
                                public void notifyCurrentProgress(int current, int total) {

                                }

                                @Override
                                public void notifyResult(boolean success) {
                                    T.showLong(success ? "成功导出!" : "导出失败!");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    protected void onDelete(View v) {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            if (current >= 0) {
                MediaInfo mediaInfo = getMediaInfoAtPosition(current);
                if (mediaInfo != null) {
                    if (DefaultDialogHelper.getDefaultQueryDialog(getSafeActivity(), "是否确定要删除该文件?", "是", "否").doModal() == R.id.positiveButton) {
                        try {
                            // The item is removed from the strip and the pager is refreshed before
                            // the delete job runs, so the screen changes whatever the job's
                            // outcome turns out to be.
                            smallGalleryAdapter.remove(current);
                            photosPageViewPagerAdapter.notifyDataSetChanged();
                            Job job = TaskFactory.create("", TaskType.TASK_TYPE_DELETE, mediaInfo, AccountRequest.getUserInfo());
                            JobManagerHelper.doJob(job).callback(new IJobProgressCallback.IJobProgressListener() {
                                @Override
                                public void notifyCurrentProgress(int current, int total) {
                                }

                                @Override
                                public void notifyResult(boolean success) {
                                    // The captured mediaInfo tells subscribers whether the deleted
                                    // file was a video, together with whether the delete
                                    // succeeded.
                                    EventBus.getDefault().post(new Events.OnFileDeletedEvent(success, mediaInfo.isVideo()));
                                }
                            });
                            // When the last item has been removed, the page is left at once,
                            // without waiting for the delete job to finish.
                            if (smallGalleryAdapter.getData().size() == 0) {
                                PageActivity.goPreviousPage(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null if adapterClass is null or if any of the caught reflection failures occurs; the
     * failure is printed. getConstructor finds only public constructors, so the adapter class
     * needs a public (Context, List) constructor.
     */
    private ChildItemClickablePagerAdapter instantiateAdapter(Context context, List<MediaInfo> data) {
        if (adapterClass != null) {
            try {
                Constructor<? extends ChildItemClickablePagerAdapter> constructor = adapterClass.getConstructor(Context.class, List.class);
                return constructor.newInstance(context, data);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
