/*
 * The lifecycle drives the injection: onCreate swaps in this instance's notifier so init_
 * registers on it and copies the argument into the field before super.onCreate runs; onViewCreated
 * fires the notifier, whose onViewChanged looks both views up on the stored root; onDestroyView
 * clears them.
 */
package com.lorrito.lockpri3.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.lockpri3.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This subclass reads the startPos argument in onCreate and binds the pager and the thumbnail
 * strip by id once the page view exists. builder().startPos(p).build() passes the argument.
 */
public final class PhotoViewerPage_
        extends PhotoViewerPage
        implements HasViews, OnViewChangedListener {

    /**
     * One key shared by the builder's writer and the injection reader, so both must use this
     * constant.
     */
    public static final String START_POS_ARG = "startPos";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier comes back so later registrations elsewhere do not land on this
        // one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null before onCreateView and after onDestroyView.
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
        viewPager = null;
        // References are dropped so the old views can be freed while the fragment lives on.
        smallGalleryRecylerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the view exists, so pages can use them from the start.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding follows the parent's onViewCreated, which therefore sees the views unset.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhotoViewerPage_.FragmentBuilder_ builder() {
        return new PhotoViewerPage_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // No arguments at all, as when the fragment is created without the builder, leaves
        // startPos untouched.
        if (args_ != null) {
            // The key check keeps the field's existing value when startPos was never set, instead
            // of getInt's default 0.
            if (args_.containsKey(START_POS_ARG)) {
                this.startPos = args_.getInt(START_POS_ARG);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.viewPager = hasViews.internalFindViewById(R.id.viewPager);
        this.smallGalleryRecylerView = hasViews.internalFindViewById(R.id.smallGalleryRecylerView);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PhotoViewerPage_.FragmentBuilder_, PhotoViewerPage> {

        @Override
        public PhotoViewerPage build() {
            PhotoViewerPage_ fragment_ = new PhotoViewerPage_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PhotoViewerPage_.FragmentBuilder_ startPos(int startPos) {
            // Stored in the builder's bundle; build hands that bundle to the fragment as its
            // arguments.
            args.putInt(START_POS_ARG, startPos);
            return this;
        }
    }

}
