/*
 * Shows MediaInfo items in SmallGalleryItem views and highlights at most one of them, the item at
 * selectPos, through each bound view's selected state.
 */
package com.lorrito.lockpri3.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrito.lockpri3.adapters.base.impls.CommonBaseAdapter;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.views.impls.SmallGalleryItem;
import com.lorrito.lockpri3.views.interfaces.IPhotoView;

import java.util.List;

public class SmallGalleryAdapter extends CommonBaseAdapter<MediaInfo> {

    /**
     * -1 means no item is highlighted.
     */
    private int selectPos = -1;

    public SmallGalleryAdapter(Context context, @Nullable List<MediaInfo> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaInfo item) {
        if(helper.itemView instanceof IPhotoView){
            ((IPhotoView) helper.itemView).setMediaInfo(item);
            // The position comes from indexOf, so when items are equal the first match decides
            // which views are highlighted.
            int pos = getData().indexOf(item);
            helper.itemView.setSelected(pos == selectPos);
        }
    }

    public void setSelectPos(int selectPos) {
        int old = this.selectPos;
        this.selectPos = selectPos;
        // Refreshes the old row and then the new one so only one stays highlighted; the old row is
        // skipped when it was -1. For example, moving from 2 to 5 rebinds rows 2 and 5.
        if(old >= 0){
            notifyItemChanged(old);
        }
        notifyItemChanged(selectPos);
    }

    public int getSelectPos() {
        return selectPos;
    }

    @Override
    public View onCreateCustomItemView() {
        return new SmallGalleryItem(context);
    }
}
