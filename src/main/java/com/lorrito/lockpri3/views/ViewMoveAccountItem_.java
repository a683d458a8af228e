/*
 * Companion of ViewMoveAccountItem that inflates the account row layout into itself, finds its
 * three child views by id, stores them in the parent's fields and then refreshes the row. Each
 * constructor registers the view on its own notifier; onFinishInflate inflates once and fires that
 * notifier, which calls onViewChanged. The build methods construct an instance and call
 * onFinishInflate directly.
 */
package com.lorrito.lockpri3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorrito.lockpri3.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMoveAccountItem_ extends ViewMoveAccountItem
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so repeat onFinishInflate calls do not add the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewMoveAccountItem_(Context context) {
        super(context);
        init_();
    }

    public ViewMoveAccountItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewMoveAccountItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ViewMoveAccountItem build(Context context) {
        ViewMoveAccountItem_ instance_ = new ViewMoveAccountItem_(context);
        // Views built in code are not inflated from XML, so this call is what adds the layout and
        // binds the fields.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_move_account_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets the current notifier, so this view's own notifier is made current
        // just for the call and the previous one restored.
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the view with this id must match the type of the field it is assigned
        // to.
        return findViewById(id);
    }

    public static ViewMoveAccountItem build(Context context, AttributeSet attrs) {
        ViewMoveAccountItem_ instance_ = new ViewMoveAccountItem_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewMoveAccountItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewMoveAccountItem_ instance_ = new ViewMoveAccountItem_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameTv = hasViews.internalFindViewById(R.id.nameTv);
        masterMark = hasViews.internalFindViewById(R.id.masterMark);
        passWdTv = hasViews.internalFindViewById(R.id.passWdTv);
        updateUis();
    }

}
