/*
 * Companion of ViewSystemGalleryListViewItem that inflates the gallery row layout into itself,
 * finds its thumbnail, title and description views by id and stores them in the parent's fields,
 * then refreshes the row. The view registers on its own notifier at construction; the first
 * onFinishInflate inflates the layout and fires that notifier, which runs onViewChanged. Each
 * build method constructs an instance and calls onFinishInflate so a view made in code is ready to
 * use.
 */
package com.lorrito.lockpri3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorrito.lockpri3.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSystemGalleryListViewItem_ extends ViewSystemGalleryListViewItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewSystemGalleryListViewItem_(Context context) {
        super(context);
        init_();
    }

    public ViewSystemGalleryListViewItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewSystemGalleryListViewItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewSystemGalleryListViewItem build(Context context) {
        ViewSystemGalleryListViewItem_ instance_ = new ViewSystemGalleryListViewItem_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's views as children of this row.
            inflate(getContext(), R.layout.view_system_gallery_list_view_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier, so this view's notifier is made current only
        // for the call and the previous one put back.
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The type is not checked. A layout view of another type throws ClassCastException when it
        // is assigned.
        return findViewById(id);
    }

    public static ViewSystemGalleryListViewItem build(Context context, AttributeSet attrs) {
        ViewSystemGalleryListViewItem_ instance_ = new ViewSystemGalleryListViewItem_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewSystemGalleryListViewItem build(Context context, AttributeSet attrs,
                                                      int defStyleAttr) {
        ViewSystemGalleryListViewItem_ instance_ =
                new ViewSystemGalleryListViewItem_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        thumnnaiIcon = hasViews.internalFindViewById(R.id.thumnnaiIcon);
        titleTextView = hasViews.internalFindViewById(R.id.titleTextView);
        descTextView = hasViews.internalFindViewById(R.id.descTextView);
        // Refreshes with whatever list is already held; with none set it does nothing.
        updateUis();
    }

}
