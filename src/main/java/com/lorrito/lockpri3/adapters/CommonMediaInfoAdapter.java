/*
 * Shows a list of MediaInfo items as thumbnail views and adds a selection mode on top of it. All
 * selection state lives in a helper from CommonSelectableAdapterFactory, and every selection
 * method here forwards to it. The constructor installs the real click handler on the base class.
 * In select mode a tap toggles that item's selection; otherwise the tap goes to the listener last
 * passed to setOnItemClickListener, which this class only stores. On each bind, convert reads the
 * selection state again so each view shows whether its item is selected.
 */
package com.lorrito.lockpri3.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrito.lockpri3.adapters.base.impls.CommonBaseAdapter;
import com.lorrito.lockpri3.adapters.base.impls.CommonSelectableAdapterFactory;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonSelectableAdapter;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.views.factories.ViewThumbFactory;
import com.lorrito.lockpri3.views.interfaces.IViewThumbItemOperator;

import java.util.List;

public class CommonMediaInfoAdapter extends CommonBaseAdapter<MediaInfo> implements ICommonSelectableAdapter<MediaInfo> {

    private final ViewThumbFactory viewThumbFactory;
    private ICommonSelectableAdapter<MediaInfo> commonSelectableAdapter;
    private BaseQuickAdapter.OnItemClickListener delegateOnItemClickListener;

    public CommonMediaInfoAdapter(Context context, @Nullable List<MediaInfo> data, ViewThumbFactory viewThumbFactory) {
        super(context, data);
        this.viewThumbFactory = viewThumbFactory;
        // The helper is built from this adapter and holds the selection state that isSelected,
        // isInSelectMode and the add and remove methods read and change.
        commonSelectableAdapter = CommonSelectableAdapterFactory.getCommonSelectableAdapter(this);
        // This calls super directly because this class's own setOnItemClickListener only stores a
        // delegate, so calling it would make this lambda the delegate instead of registering it.
        super.setOnItemClickListener((adapter, view, position) -> {
            if(isInSelectMode()){
                updateSelected(position);
            }else if(delegateOnItemClickListener != null){
                delegateOnItemClickListener.onItemClick(adapter, view, position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaInfo item) {
        // Only item views that implement IViewThumbItemOperator are bound; any other view stays as
        // it was created.
        if(helper.itemView instanceof IViewThumbItemOperator){
            ((IViewThumbItemOperator) helper.itemView).setMediaInfo(item);
            ((IViewThumbItemOperator) helper.itemView).setIsSelected(isSelected(item));
        }
    }

    /**
     * Toggles the item at pos: a selected item is removed and an unselected one is added, with the
     * position and no follow-up task.
     */
    protected void updateSelected(int pos) {
        MediaInfo mediaInfo = getItem(pos);
        if(isSelected(mediaInfo)){
            removeSelected(mediaInfo,pos,null);
        }else{
            addSelected(mediaInfo,pos,null);
        }
    }

    @Override
    public void addSelected(MediaInfo mediaInfo, int position, Runnable updateAfterTask) {
        commonSelectableAdapter.addSelected(mediaInfo, position, updateAfterTask);
    }

    @Override
    public void addBatchSelected(List<MediaInfo> datas, Runnable updateAfterTask) {
        commonSelectableAdapter.addBatchSelected(datas, updateAfterTask);
    }

    @Override
    public void removeSelected(MediaInfo mediaInfo, int position, Runnable updateAfterTask) {
        commonSelectableAdapter.removeSelected(mediaInfo, position, updateAfterTask);
    }

    @Override
    public void removeBatchSelected(List<MediaInfo> datas, Runnable updateAfterTask) {
        commonSelectableAdapter.removeBatchSelected(datas, updateAfterTask);
    }

    @Override
    public List<MediaInfo> getSelectedDataList() {
        return commonSelectableAdapter.getSelectedDataList();
    }

    @Override
    public void setupDataList(List<MediaInfo> dataList) {
        commonSelectableAdapter.setupDataList(dataList);
    }

    @Override
    public void enterSelectMode(boolean anim) {
        commonSelectableAdapter.enterSelectMode(anim);
    }

    @Override
    public void exitSelectMode() {
        commonSelectableAdapter.exitSelectMode();
    }

    @Override
    public boolean isInSelectMode() {
        return commonSelectableAdapter.isInSelectMode();
    }

    @Override
    public boolean isSelected(MediaInfo mediaInfo) {
        return commonSelectableAdapter.isSelected(mediaInfo);
    }

    @Override
    public boolean isAllSelected(List<MediaInfo> datas) {
        return commonSelectableAdapter.isAllSelected(datas);
    }

    @Override
    public void setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener listener) {
        //long click listeners are ignored
    }

    /**
     * The listener is stored rather than registered, so the base class keeps the constructor's
     * toggle-or-forward handler. Passing null stops taps outside select mode from being forwarded.
     */
    @Override
    public void setOnItemClickListener(@Nullable BaseQuickAdapter.OnItemClickListener listener) {
        this.delegateOnItemClickListener = listener;
    }

    @Override
    public View onCreateCustomItemView() {
        // Every item view comes from the factory given to the constructor, built with this
        // adapter's context.
        return viewThumbFactory.getViewThumbItem(context).asView();
    }
}
