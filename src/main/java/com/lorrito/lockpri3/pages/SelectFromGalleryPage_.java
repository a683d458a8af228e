/*
 * Sets up a gallery-selection page in two stages, before its view exists and after. onCreate makes
 * the page's own notifier the current one so init_ can register the page with it, then reads the
 * two titles and the selectVideo argument before the parent's onCreate runs. onCreateView keeps
 * the inflated root, and onViewCreated then fires the notifier, whose onViewChanged callback finds
 * the four views under that root. onDestroyView drops the root and the view fields.
 */
package com.lorrito.lockpri3.pages;

import android.content.res.Resources;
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
 * This subclass reads the selectVideo argument and the two titles in onCreate, and binds views by
 * id once the page view exists. builder().selectVideo(v).build() passes the argument.
 */
public final class SelectFromGalleryPage_
        extends SelectFromGalleryPage
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key written by the builder's selectVideo and read by injectFragmentArguments_, so
     * both sides stay in step.
     */
    public static final String SELECT_VIDEO_ARG = "selectVideo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current; putting it back at the end leaves
        // later pages to register with their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so the titles and selectVideo are already set when
        // that code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so a lookup outside that span leaves
        // the fields null.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so internalFindViewById can search under it; onViewCreated comes later, so the
        // root is set before any binding.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view fields keeps no reference to the destroyed layout; the next
        // onCreateView and onViewCreated bind them again.
        recylerView = null;
        drawerLayout = null;
        systemGalleryAlbumListView = null;
        systemGalleryNotFoundView = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.selectImageTitle = resources_.getString(R.string.str_select_system_image_title);
        this.selectVideoTitle = resources_.getString(R.string.str_select_system_video_title);
        // Arguments are read before the view exists, so pages can use them from the start.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this page, after the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelectFromGalleryPage_.FragmentBuilder_ builder() {
        return new SelectFromGalleryPage_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // With no arguments or no key, selectVideo keeps the parent's value;
            // builder().selectVideo(true).build() gives true here.
            if (args_.containsKey(SELECT_VIDEO_ARG)) {
                this.selectVideo = args_.getBoolean(SELECT_VIDEO_ARG);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.recylerView = hasViews.internalFindViewById(R.id.recylerView);
        this.drawerLayout = hasViews.internalFindViewById(R.id.drawerLayout);
        this.systemGalleryAlbumListView = hasViews.internalFindViewById(R.id.systemGalleryAlbumListView);
        this.systemGalleryNotFoundView = hasViews.internalFindViewById(R.id.systemGalleryNotFoundView);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<SelectFromGalleryPage_.FragmentBuilder_, SelectFromGalleryPage> {

        @Override
        public SelectFromGalleryPage build() {
            SelectFromGalleryPage_ fragment_ = new SelectFromGalleryPage_();
            // Returns this subclass so the setup in onCreate and the view binding run.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SelectFromGalleryPage_.FragmentBuilder_ selectVideo(boolean selectVideo) {
            args.putBoolean(SELECT_VIDEO_ARG, selectVideo);
            return this;
        }
    }

}
