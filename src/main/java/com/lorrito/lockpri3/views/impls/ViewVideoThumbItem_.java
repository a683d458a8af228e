/*
 * Concrete ViewVideoThumbItem that inflates view_video_thumb_item into itself, binding the image
 * and duration views by id before refreshing the content. Constructors register this view with its
 * own notifier and load the selection cover drawable; build creates an instance and triggers
 * inflation, which notifies the listener and thereby calls onViewChanged.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lorrito.lockpri3.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewVideoThumbItem_
        extends ViewVideoThumbItem
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the video layout is inflated into this view only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewVideoThumbItem_(Context context) {
        super(context);
        init_();
    }

    public ViewVideoThumbItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewVideoThumbItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewVideoThumbItem build(Context context) {
        ViewVideoThumbItem_ instance = new ViewVideoThumbItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * super reaches FrameLayout's onFinishInflate, as the parent classes here do not override it.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_thumb_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded after the parent constructors so the selection cover is ready before use; on
        // pre-M devices updateContent later swaps it for the checked-mark drawable.
        thumbCover = ContextCompat.getDrawable(getContext(), R.drawable.ic_thumb_cover);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T  internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewVideoThumbItem build(Context context, AttributeSet attrs) {
        ViewVideoThumbItem_ instance = new ViewVideoThumbItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewVideoThumbItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewVideoThumbItem_ instance = new ViewVideoThumbItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are bound before refreshing, since updateContent needs imageView for the
        // picture and videoDuration for the label.
        imageView = hasViews.internalFindViewById(R.id.imageView);
        videoDuration = hasViews.internalFindViewById(R.id.videoDuration);
        updateContent();
        updateContent();
    }

}
