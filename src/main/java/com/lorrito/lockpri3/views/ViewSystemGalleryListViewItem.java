/*
 * List row for one group of media items: the first item gives the title and thumbnail, and the
 * item count fills the description line. ViewSystemGalleryListViewItem_ binds the views and calls
 * updateUis; setMediaInfo stores a new list and refreshes the row.
 */
package com.lorrito.lockpri3.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.picasso.LprPicassoHelp;
import com.lorrito.lockpri3.picasso.thumb.ThumbRequest;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_system_gallery_list_view_item)
public class ViewSystemGalleryListViewItem extends FrameLayout {

    @ViewById
    ImageView thumnnaiIcon;

    @ViewById
    TextView titleTextView;

    @ViewById
    TextView descTextView;


    List<MediaInfo> mediaInfos;

    /**
     * Filled with the list size, so 3 items give "3个文件".
     */
    static final String FILE_COUNT_FORMAT = "%d个文件";

    public ViewSystemGalleryListViewItem(@NonNull Context context) {
        super(context);
    }

    public ViewSystemGalleryListViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSystemGalleryListViewItem(@NonNull Context context, @Nullable AttributeSet attrs,
                                         @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateUis() {
        // Does nothing until the thumbnail view is bound and a list is set; the other two views
        // are assumed bound along with it.
        if (thumnnaiIcon != null && mediaInfos != null) {
            int count = mediaInfos.size();
            // An empty list, or a null first element, clears the title and shows the default
            // thumbnail, while the count still shows 0 or the list size.
            MediaInfo mediaInfo = count > 0 ? mediaInfos.get(0) : null;
            if (mediaInfo != null) {
                titleTextView.setText(mediaInfo.getName());
                ThumbRequest thumbRequest = ThumbRequest.from(mediaInfo).build();
                LprPicassoHelp.fetchBitmapForImageView(thumbRequest, thumnnaiIcon);
            } else {
                titleTextView.setText("");
                thumnnaiIcon.setImageResource(R.drawable.ic_default_thumbnail);
            }
            String desc = String.format(Locale.getDefault(), FILE_COUNT_FORMAT, count);
            descTextView.setText(desc);
        }
    }

    public void setMediaInfo(List<MediaInfo> mediaInfo) {
        this.mediaInfos = mediaInfo;
        updateUis();
    }

    /**
     * Returns the list reference passed to setMediaInfo, or null before one is set.
     */
    public List<MediaInfo> getMediaInfo() {
        return mediaInfos;
    }

}
