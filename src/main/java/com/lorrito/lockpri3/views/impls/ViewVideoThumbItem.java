/*
 * Video variant of the picture thumbnail item: it uses its own layout and, after the picture is
 * requested, shows the video's duration text in a styled label.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.lorrito.lockpri3.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_video_thumb_item)
public class ViewVideoThumbItem extends ViewNormalThumbItem {

    /**
     * Bound by ViewVideoThumbItem_ along with imageView; null before inflation.
     */
    @ViewById
    TextView videoDuration;

    public ViewVideoThumbItem(@NonNull Context context) {
        super(context);
    }

    public ViewVideoThumbItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewVideoThumbItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @AfterViews
    protected void updateContent() {
        super.updateContent();
        // Both the item and the label must exist; a MediaInfo set before inflation is shown when
        // binding calls this again.
        if (mediaInfo != null && videoDuration != null) {
            TypefaceHelper.typeface(videoDuration);
            videoDuration.setText(mediaInfo.getVideoDurationStr());
        }
    }
}
