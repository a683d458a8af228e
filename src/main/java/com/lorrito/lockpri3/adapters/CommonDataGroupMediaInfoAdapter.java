/*
 * Shows MediaInfo thumbnails grouped under date headers, with multi-selection. All selection state
 * lives in a helper made by CommonSelectableAdapterFactory; the ICommonSelectableAdapter methods
 * here forward to it. The constructor installs its own click listeners on the base adapter. In
 * select mode those listeners toggle selection; otherwise they call the delegate listeners that
 * callers set. A header's headerObj holds the wrappers of its section, so tapping a header selects
 * or clears the whole group, and its label switches between 取消 and 全选. Items are grouped by
 * creation date with the time of day cleared.
 */
package com.lorrito.lockpri3.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrito.androidquickdevlib.utils.DateUtility;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.adapters.base.impls.CommonBaseSectionAdapter;
import com.lorrito.lockpri3.adapters.base.impls.CommonSelectableAdapterFactory;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonBaseSectionAdapter.SectionWrapper;
import com.lorrito.lockpri3.adapters.base.interfaces.ICommonSelectableAdapter;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.views.factories.ViewThumbFactory;
import com.lorrito.lockpri3.views.interfaces.IViewThumbItemOperator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CommonDataGroupMediaInfoAdapter
        extends CommonBaseSectionAdapter<MediaInfo>
        implements ICommonSelectableAdapter<SectionWrapper<MediaInfo>> {
    /**
     * Owns the selected set and the select-mode flag; every selection query and change in this
     * adapter goes through it.
     */
    private final ICommonSelectableAdapter commonSelectableAdapter;
    private final ViewThumbFactory viewThumbFactory;
    /**
     * Holds the listeners set by callers. The overridden setters store them here instead of
     * replacing the routing listeners.
     */
    private BaseQuickAdapter.OnItemClickListener delegateOnItemClickListener;
    private BaseQuickAdapter.OnItemLongClickListener delegateOnItemLongClickListener;


    public CommonDataGroupMediaInfoAdapter(Context context,
                                           @Nullable List<MediaInfo> data,
                                           ViewThumbFactory viewThumbFactory) {
        super(context, R.layout.view_media_info_group_header, data);
        this.viewThumbFactory = viewThumbFactory;
        this.commonSelectableAdapter = CommonSelectableAdapterFactory.getCommonSelectableAdapter(this);
        // Calls super because this class's own setter only stores a delegate. The routing listener
        // must be installed on the base adapter directly.
        super.setOnItemClickListener((adapter, view, position) -> {
            if (isInSelectMode()) {
                updateSelected(position);
            } else if (delegateOnItemClickListener != null) {
                delegateOnItemClickListener.onItemClick(adapter, view, position);
            }
        });
        // In select mode, a long click does not call the delegate and returns true. Outside select
        // mode, if the delegate returns false, the click listener installed above runs, so an
        // unconsumed long click acts as a tap. With no delegate, the long click simply returns
        // true.
        super.setOnItemLongClickListener((adapter, view, position) -> {
            boolean ret = true;
            if (!isInSelectMode() && delegateOnItemLongClickListener!= null) {
                ret = delegateOnItemLongClickListener.onItemLongClick(adapter, view, position);
            }
            if(!ret && getOnItemClickListener() != null){
                getOnItemClickListener().onItemClick(adapter, view, position);
            }
            return ret;
        });
    }

    public void updateMediaInfos(List<MediaInfo> mediaInfos) {
        setupDataList(createSectionList(mediaInfos));
    }

    /**
     * A header tap clears the whole section if all its items are selected, and otherwise adds all
     * of them. An item tap flips that item alone.
     */
    protected void updateSelected(int pos) {
        final SectionWrapper<MediaInfo> wrapper = getItem(pos);
        if (wrapper.isHeader) {
            final List<SectionWrapper<MediaInfo>> datas = (List<SectionWrapper<MediaInfo>>) wrapper.headerObj;
            if (isAllSelected(datas)) {
                removeBatchSelected(datas, null);
            } else {
                addBatchSelected(datas, null);
            }
        } else if (isSelected(wrapper)) {
            removeSelected(wrapper, pos, null);
        } else {
            addSelected(wrapper, pos, null);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionWrapper<MediaInfo> item) {
        // The header text is the section key, the date string from getKeyObjByData.
        helper.setText(R.id.dateTimeTextie, String.valueOf(item.header));
        // The 全选/取消 control is visible only in select mode.
        helper.setVisible(R.id.operatorTextView, isInSelectMode());
        helper.setText(R.id.operatorTextView, isAllSelected((List<SectionWrapper<MediaInfo>>) item.headerObj) ? "取消" : "全选");
        helper.setAssociatedObject(item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionWrapper<MediaInfo> item) {
        // Only item views implementing IViewThumbItemOperator get their media and selected state
        // filled in; other views stay as created.
        if(helper.itemView instanceof IViewThumbItemOperator){
            ((IViewThumbItemOperator) helper.itemView).setMediaInfo(item.t);
            ((IViewThumbItemOperator) helper.itemView).setIsSelected(isSelected(item));
        }
    }
    @Override
    public void setupDataList(List<SectionWrapper<MediaInfo>> dataList) {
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
    public boolean isAllSelected(List<SectionWrapper<MediaInfo>> datas) {
        // When the list starts with its header wrapper, the header is left out, so the check only
        // covers the media items.
        return datas.get(0).isHeader
                ? commonSelectableAdapter.isAllSelected(datas.subList(1, datas.size()))
                : commonSelectableAdapter.isAllSelected(datas);
    }

    @Override
    public boolean isSelected(SectionWrapper<MediaInfo> data) {
        return commonSelectableAdapter.isSelected(data);
    }

    @Override
    public void addSelected(SectionWrapper<MediaInfo> data, int position, Runnable updateAfterTask) {
        commonSelectableAdapter.addSelected(data, position, () -> {
            if(!data.isHeader){
                notifyItemChanged(getData().indexOf(data.headerObj));
            }
        });
    }

    @Override
    public void addBatchSelected(List<SectionWrapper<MediaInfo>> datas, Runnable updateAfterTask) {
        commonSelectableAdapter.addBatchSelected(datas, updateAfterTask);
    }

    @Override
    public void removeSelected(SectionWrapper<MediaInfo> data, int position, Runnable updateAfterTask) {
        // After removing the item, the header row is refreshed the same way, so its label can
        // switch back to 全选.
        commonSelectableAdapter.removeSelected(data, position, () -> {
            if(!data.isHeader){
                notifyItemChanged(getData().indexOf(data.headerObj));
            }
        });
    }

    @Override
    public void removeBatchSelected(List<SectionWrapper<MediaInfo>> datas, Runnable updateAfterTask) {
        commonSelectableAdapter.removeBatchSelected(datas, updateAfterTask);
    }

    @Override
    public List<SectionWrapper<MediaInfo>> getSelectedDataList() {
        return commonSelectableAdapter.getSelectedDataList();
    }

    /**
     * Header wrappers are skipped. The LinkedHashSet drops repeated MediaInfo objects while
     * keeping selection order. A null selection list yields an empty list.
     */
    public List<MediaInfo> getSelectedMediaInfoList(){
        final List<SectionWrapper<MediaInfo>> selectedMedias = getSelectedDataList();
        Set<MediaInfo> mediaInfoSet = new LinkedHashSet<>();
        if(selectedMedias != null){
            for(SectionWrapper<MediaInfo> wrapper : selectedMedias){
                if(!wrapper.isHeader){
                    mediaInfoSet.add(wrapper.t);
                }
            }
        }
        return new ArrayList<>(mediaInfoSet);
    }

    @Override
    public View onCreateCustomItemView() {
        // Each item row is a thumbnail view from the injected factory, so the factory decides what
        // view each item shows.
        return viewThumbFactory.getViewThumbItem(context).asView();
    }


    /**
     * Items with the same calendar date share a key and so fall into one section. For example,
     * 09:15 and 21:40 on the same day both map to that day's string.
     */
    @Override
    public Object getKeyObjByData(MediaInfo data) {
        // 这里的view_media_info_group_header也得跟上变化，如果什么时候需要小时
        return DateUtility.getYearMonthDateString(initCalendar(data.getCreateTimeCalendar()));
    }

    /**
     * Only stores the delegate; the listener installed in the constructor keeps handling the click
     * and forwards to it.
     */
    @Override
    public void setOnItemClickListener(@Nullable BaseQuickAdapter.OnItemClickListener listener) {
        this.delegateOnItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener listener) {
        this.delegateOnItemLongClickListener = listener;
    }

    /**
     * Works on a clone, so the caller's Calendar is not changed. Null gives null. For example,
     * 14:35:20.123 becomes 00:00:00.000 on the same date.
     */
    static Calendar initCalendar(Calendar c) {
        final Calendar ret;
        if (c == null) {
            ret = null;
        } else {
            ret = (Calendar) c.clone();
            ret.set(Calendar.MILLISECOND, 0);
            ret.set(Calendar.SECOND, 0);
            ret.set(Calendar.MINUTE, 0);
            ret.set(Calendar.HOUR_OF_DAY, 0);
        }
        return ret;
    }

}
