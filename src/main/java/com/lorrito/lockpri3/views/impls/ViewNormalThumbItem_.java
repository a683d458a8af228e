/*
 * Concrete ViewNormalThumbItem that inflates view_normal_thumb_item, binds imageView by id and
 * then refreshes content, so a MediaInfo assigned before inflation is loaded once the ImageView
 * exists. The cover drawable is loaded during construction. Instances created in code must come
 * from build, which triggers inflation.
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

public final class ViewNormalThumbItem_
        extends ViewNormalThumbItem
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated into this view more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewNormalThumbItem_(Context context) {
        super(context);
        init_();
    }

    public ViewNormalThumbItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewNormalThumbItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewNormalThumbItem build(Context context) {
        ViewNormalThumbItem_ instance = new ViewNormalThumbItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_normal_thumb_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier; the previously current notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded here, after the parent constructor has run, so thumbCover is ready before
        // setIsSelected can be called.
        thumbCover = ContextCompat.getDrawable(getContext(), R.drawable.ic_thumb_cover);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T  internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewNormalThumbItem build(Context context, AttributeSet attrs) {
        ViewNormalThumbItem_ instance = new ViewNormalThumbItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewNormalThumbItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewNormalThumbItem_ instance = new ViewNormalThumbItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = hasViews.internalFindViewById(R.id.imageView);
        // Content is refreshed now that imageView is bound, since getThumbnailView returned null
        // before this point.
        updateContent();
    }

}
