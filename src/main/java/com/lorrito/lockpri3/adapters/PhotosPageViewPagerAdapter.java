package com.lorrito.lockpri3.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.lockpri3.adapters.base.ChildItemClickablePagerAdapter;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.views.impls.DefaultPhotoView;
import com.lorrito.lockpri3.views.interfaces.IPhotoView;

import java.util.List;

/**
 * Pager with one DefaultPhotoView page per MediaInfo. The list is the caller's own, so removals
 * made elsewhere show after notifyDataSetChanged.
 */
public class PhotosPageViewPagerAdapter extends ChildItemClickablePagerAdapter {

    protected final Context context;
    protected final List<MediaInfo> photoInfos;
    /**
     * Page shown last; its zoom is dropped when another page becomes primary.
     */
    protected Object currentItem;

    public PhotosPageViewPagerAdapter(Context context, List mediaInfos) {
        this.context = context;
        this.photoInfos = mediaInfos;
    }

    @Override
    public Object getItem(int pos) {
        return photoInfos.get(pos);
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DefaultPhotoView photoView = new DefaultPhotoView(context);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setMediaInfo(photoInfos.get(position));
        // The listener is read at click time, since it may be set after the first pages exist.
        photoView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (currentItem == object) {
            currentItem = null;
        }
    }

    @Override
    public int getCount() {
        return photoInfos.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentItem != object) {
            if (currentItem instanceof IPhotoView) {
                ((IPhotoView) currentItem).resetScale();
            }
            currentItem = object;
        }
    }
}
