/*
 * Builds and wires up a FailedTaskListItem: it inflates the row layout into itself once, looks up
 * the child views by id, assigns them to the parent's fields, then lets the parent refresh its
 * content. Construction registers this view as the listener of its own notifier, and
 * onFinishInflate fires that notifier, which leads to onViewChanged. The static build methods
 * create an instance and trigger onFinishInflate directly.
 */
package com.lorrito.lockpri3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorrito.lockpri3.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FailedTaskListItem_ extends FailedTaskListItem
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FailedTaskListItem_(Context context) {
        super(context);
        init_();
    }

    public FailedTaskListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FailedTaskListItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate itself so that a view made in code gets its layout and bound fields.
     */
    public static FailedTaskListItem build(Context context) {
        FailedTaskListItem_ instance_ = new FailedTaskListItem_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_failed_tasks_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier, registers on it, then restores the previous one;
        // registration goes to whichever notifier is current, so the order matters.
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The type is not checked: the target field's type must match the view with that id, or
        // the assignment throws ClassCastException.
        return findViewById(id);
    }

    public static FailedTaskListItem build(Context context, AttributeSet attrs) {
        FailedTaskListItem_ instance_ = new FailedTaskListItem_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static FailedTaskListItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        FailedTaskListItem_ instance_ = new FailedTaskListItem_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        thumb = hasViews.internalFindViewById(R.id.thumb);
        taskTypeTv = hasViews.internalFindViewById(R.id.taskTypeTv);
        titleTv = hasViews.internalFindViewById(R.id.titleTv);
        logTv = hasViews.internalFindViewById(R.id.logTv);
        dateTimeTv = hasViews.internalFindViewById(R.id.dateTimeTv);
        updateUis();
    }

}
