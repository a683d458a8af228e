/*
 * Selection-mode helper that keeps a list of selected items beside a quick adapter and refreshes
 * that adapter whenever the mode or the selection changes. Add and remove calls are queued on the
 * UI thread. Each one updates the list, refreshes the affected rows, and posts an
 * OnSelectionChangedEvent on the default EventBus. Only after that does it run the caller's
 * callback.
 */
package com.lorrito.lockpri3.adapters.base.impls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonSelectableAdapter;
import com.lorrito.lockpri3.events.Events;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class CommonSelectableAdapterImpl<T> implements ICommonSelectableAdapter<T> {

    /**
     * Live selection list. getSelectedDataList and the change event hand out this same list, not a
     * copy.
     */
    private final List<T> selectedMediaInfos = new ArrayList<>();

    private boolean isInSelectMode = false;

    /**
     * Remembers whether the last enter used animation, so exitSelectMode knows whether to reset
     * first-only mode.
     */
    private boolean enterAnimOn = false;

    private BaseQuickAdapter<T, BaseViewHolder> baseQuickAdapter;

    public CommonSelectableAdapterImpl(BaseQuickAdapter baseQuickAdapter) {
        this.baseQuickAdapter = baseQuickAdapter;
        // The field is set before the null check, but a null adapter still aborts construction
        // with an exception.
        if (baseQuickAdapter == null) {
            throw new RuntimeException("baseQuickAdapter can't be null!");
        }
    }

    @Override
    public void setupDataList(List<T> dataList) {
        baseQuickAdapter.replaceData(dataList);
    }

    @Override
    public void enterSelectMode(boolean anim) {
        this.enterAnimOn = anim;
        isInSelectMode = true;
        if (enterAnimOn) {
            // Turning off first-only makes the wobble animation replay on every row bound during
            // this full refresh. 100 ms later first-only is restored, so rows scrolled in
            // afterwards are not animated.
            baseQuickAdapter.isFirstOnly(false);
            baseQuickAdapter.openLoadAnimation(this::getDefaultAnim);
        }
        baseQuickAdapter.notifyDataSetChanged();
        if (enterAnimOn) {
            ThreadUtility.postOnUiThreadDelayed(() -> baseQuickAdapter.isFirstOnly(true), 100L);
        }
    }

    @Override
    public void exitSelectMode() {
        isInSelectMode = false;
        // Leaving select mode drops the whole selection and sends no change event.
        selectedMediaInfos.clear();

        baseQuickAdapter.notifyDataSetChanged();
        if (enterAnimOn) {
            baseQuickAdapter.isFirstOnly(true);
        }
    }

    @Override
    public boolean isInSelectMode() {
        return isInSelectMode;
    }

    @Override
    public boolean isSelected(T data) {
        return selectedMediaInfos.contains(data);
    }

    @Override
    public boolean isAllSelected(List<T> datas) {
        // An empty list always counts as all selected.
        return selectedMediaInfos.containsAll(datas);
    }

    @Override
    public void addSelected(T data, int position, Runnable updateAfterTask) {
        // The change runs later on the UI thread, so isSelected right after this call may not see
        // it yet. Duplicates are not checked, and a removal drops only the first equal entry.
        ThreadUtility.postOnUiThreadNonReuse(() -> {
            selectedMediaInfos.add(data);
            baseQuickAdapter.notifyItemChanged(position);
            notifySelectionChanged();
            if (updateAfterTask != null) {
                updateAfterTask.run();
            }
        });
    }

    @Override
    public void addBatchSelected(List<T> datas, Runnable updateAfterTask) {
        ThreadUtility.postOnUiThreadNonReuse(() -> {
            selectedMediaInfos.addAll(datas);
            // Batch changes refresh every row, because the affected positions are not known.
            baseQuickAdapter.notifyDataSetChanged();
            notifySelectionChanged();
            if (updateAfterTask != null) {
                updateAfterTask.run();
            }
        });
    }

    @Override
    public void removeSelected(T data, int position, Runnable updateAfterTask) {
        ThreadUtility.postOnUiThreadNonReuse(() -> {
            selectedMediaInfos.remove(data);
            baseQuickAdapter.notifyItemChanged(position);
            notifySelectionChanged();
            if (updateAfterTask != null) {
                updateAfterTask.run();
            }
        });

    }

    @Override
    public void removeBatchSelected(List<T> datas, Runnable updateAfterTask) {
        ThreadUtility.postOnUiThreadNonReuse(() -> {
            selectedMediaInfos.removeAll(datas);
            baseQuickAdapter.notifyDataSetChanged();
            notifySelectionChanged();
            if (updateAfterTask != null) {
                updateAfterTask.run();
            }
        });

    }

    @Override
    public List<T> getSelectedDataList() {
        return selectedMediaInfos;
    }

    // Wobble rotation, starting in a random direction
    protected Animator[] getDefaultAnim(View view) {
        // angle is 3 or -3, giving rotations 0, -3, 3, -3, 3, 0 degrees or the mirror of that.
        int angle = (new Random()).nextInt(2) == 1 ? 3 : -3;
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, -angle, angle, -angle, angle, 0);

        return new Animator[]{rotationAnimator};
    }

    private void notifySelectionChanged() {
        EventBus.getDefault().post(new Events.OnSelectionChangedEvent<>(selectedMediaInfos));
    }
}
