/*
 * Extends AboutPage with view lookup and click wiring tied to the fragment lifecycle. onCreate
 * temporarily installs this instance's notifier so init_ registers on it, onCreateView keeps the
 * root view, and onViewCreated fires the notifier, which calls onViewChanged to assign fields by
 * id, attach the click and call updateUis. onDestroyView clears the references, and the builder
 * creates instances carrying its arguments.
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
 * This subclass binds views by id, wires the suggest button, then runs updateUis.
 */
public final class AboutPage_
        extends AboutPage
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier in place during onCreate receives registrations; the previous one is
        // restored afterwards so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView the root is null, so every lookup returns
        // null.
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
        // Views are dropped with the root so a destroyed view tree is not held while the fragment
        // itself lives on.
        container = null;
        titleTv = null;
        verTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are assigned only after super.onViewCreated returns, so the parent's code there
        // still sees them null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutPage_.FragmentBuilder_ builder() {
        return new AboutPage_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.container = hasViews.internalFindViewById(R.id.container);
        this.titleTv = hasViews.internalFindViewById(R.id.titleTv);
        this.verTv = hasViews.internalFindViewById(R.id.verTv);
        View view_suggestButton = hasViews.internalFindViewById(R.id.suggestButton);
        // No listener when the layout has no such button.
        if (view_suggestButton != null) {
            view_suggestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutPage_.this.suggestButton();
                }
            });
        }
        updateUis();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AboutPage_.FragmentBuilder_, AboutPage> {

        @Override
        public AboutPage build() {
            AboutPage_ fragment_ = new AboutPage_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
