/*
 * Wires the picture grid fragment to its view. onCreate makes the fragment's own notifier current
 * while init_ registers the fragment with it, then restores the previous one. onCreateView keeps
 * the inflated root, and onViewCreated fires the notifier so onViewChanged finds the grid under
 * that root. onDestroyView clears the root and the grid.
 */
package com.lorrito.lockpri3.pages.fragments;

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
 * This subclass binds the picture grid by id once the page view exists. newInstance creates this
 * class, so the binding applies.
 */
public final class PictureFragment_
        extends PictureFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current; it is restored after onCreate so
        // other fragments register with their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so a lookup then yields null.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before onViewCreated, which needs it for the lookup.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropped with the view so no reference outlives the layout; the next onViewCreated binds
        // it again.
        recylerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PictureFragment_.FragmentBuilder_ builder() {
        return new PictureFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.recylerView = hasViews.internalFindViewById(R.id.recylerView);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PictureFragment_.FragmentBuilder_, PictureFragment> {

        @Override
        public PictureFragment build() {
            PictureFragment_ fragment_ = new PictureFragment_();
            // Hands the builder's bundle to this subclass, whose onCreate and view binding then
            // run.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
