/*
 * Extends MainPage with resource values read at creation and views bound once the page's view
 * exists. onCreate installs this instance's notifier while init_ registers on it and loads the
 * text size and two colours, so they are set before super.onCreate runs; onViewCreated later fires
 * the notifier, and onViewChanged finds the indicator and pager through internalFindViewById on
 * the stored root. onDestroyView clears the view references but keeps the resource values.
 */
package com.lorrito.lockpri3.pages;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.lockpri3.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This subclass reads the text size and colours in onCreate, and binds the indicator and the
 * pager by id once the page view exists.
 */
public final class MainPage_
        extends MainPage
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the view's lifetime, so lookups then return null.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        magicIndicator = null;
        viewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds while the fragment is attached during
        // onCreate.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelSize converts to pixels and rounds to a whole number, at least 1 for a
        // non-zero size.
        this.textSize = resources_.getDimensionPixelSize(R.dimen.text_size);
        // ContextCompat.getColor resolves the colour against the activity, on older API levels
        // too.
        this.textColor = ContextCompat.getColor(getActivity(), R.color.text_color);
        this.greenColor = ContextCompat.getColor(getActivity(), R.color.green_color);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound after the parent's onViewCreated, which still sees them null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainPage_.FragmentBuilder_ builder() {
        return new MainPage_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.magicIndicator = hasViews.internalFindViewById(R.id.magicIndicator);
        this.viewPager = hasViews.internalFindViewById(R.id.viewPager);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MainPage_.FragmentBuilder_, MainPage> {

        @Override
        public MainPage build() {
            MainPage_ fragment_ = new MainPage_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
