/*
 * Concrete ViewCommonNavItem that inflates its layout and binds the image and text fields. Each
 * constructor registers the instance as listener on its own notifier; onFinishInflate inflates
 * once and fires that notifier, which calls onViewChanged to look up the children by id. Code
 * creating the view directly must use build, which calls onFinishInflate itself.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorrito.lockpri3.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewCommonNavItem_
    extends ViewCommonNavItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated into this view more than once, even if onFinishInflate
     * is called repeatedly.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewCommonNavItem_(Context context) {
        super(context);
        init_();
    }

    public ViewCommonNavItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewCommonNavItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewCommonNavItem build(Context context) {
        ViewCommonNavItem_ instance = new ViewCommonNavItem_(context);
        // No XML inflater is involved here, so onFinishInflate is called by hand to inflate the
        // layout and bind the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_common_nav_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped for this instance's one only while registering and then
        // restored, so the listener lands on this view's notifier without disturbing whichever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewCommonNavItem build(Context context, AttributeSet attrs) {
        ViewCommonNavItem_ instance = new ViewCommonNavItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewCommonNavItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewCommonNavItem_ instance = new ViewCommonNavItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = hasViews.internalFindViewById(R.id.image);
        text = hasViews.internalFindViewById(R.id.text);
    }

}
