/*
 * Subclass of ConfigFragment that binds its @ViewById fields and @Click handlers and routes the
 * @Background and @UiThread methods onto their threads. onCreate registers the fragment with a
 * private OnViewChangedNotifier, and onCreateView keeps the inflated root. onViewCreated then
 * fires the notifier so that onViewChanged can look up each view by id in that root, and
 * onDestroyView drops those views again. updateUserSpacedValue is run by BackgroundExecutor, and
 * its setupUserSpaceValue call is posted to the main thread by UiThreadExecutor.
 */
package com.lorrito.lockpri3.pages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.lockpri3.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfigFragment_
        extends ConfigFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers onto it, then restores the
        // previous one so that later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which the null checks in
        // onViewChanged handle.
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
        // Clearing every bound view stops the destroyed hierarchy from being held, and it makes
        // the parent's null checks skip stale views.
        contentView_ = null;
        multiPasswdLayout = null;
        multiPasswdSwitchView = null;
        autoImportSwitchView = null;
        multiPasswdManageLayout = null;
        userSpaceLayout = null;
        autoDeleteSwitchView = null;
        usedSpaceTv = null;
        countTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so that views are bound once the hierarchy exists, and every view is
        // looked up again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConfigFragment_.FragmentBuilder_ builder() {
        return new ConfigFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.multiPasswdLayout = hasViews.internalFindViewById(R.id.multiPasswdLayout);
        this.multiPasswdSwitchView = hasViews.internalFindViewById(R.id.multiPasswdSwitchView);
        this.autoImportSwitchView = hasViews.internalFindViewById(R.id.autoImportSwitchView);
        this.multiPasswdManageLayout = hasViews.internalFindViewById(R.id.multiPasswdManageLayout);
        this.userSpaceLayout = hasViews.internalFindViewById(R.id.userSpaceLayout);
        this.autoDeleteSwitchView = hasViews.internalFindViewById(R.id.autoDeleteSwitchView);
        this.usedSpaceTv = hasViews.internalFindViewById(R.id.usedSpaceTv);
        this.countTv = hasViews.internalFindViewById(R.id.countTv);
        // These two views are kept only as locals because only click listeners are needed for
        // them.
        View view_aboutLayout = hasViews.internalFindViewById(R.id.aboutLayout);
        View view_failedTaskView = hasViews.internalFindViewById(R.id.failedTaskView);
        if (multiPasswdManageLayout != null) {
            multiPasswdManageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfigFragment_.this.onMultiPasswdManageLayout();
                }
            });
        }
        if (view_aboutLayout != null) {
            view_aboutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfigFragment_.this.onAboutLayout();
                }
            });
        }
        if (view_failedTaskView != null) {
            view_failedTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfigFragment_.this.onFailedTaskView();
                }
            });
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ConfigFragment_.FragmentBuilder_, ConfigFragment> {

        @Override
        public ConfigFragment build() {
            ConfigFragment_ fragment_ = new ConfigFragment_();
            // Attaches the arguments collected by the builder before returning the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void setupUserSpaceValue(final String str) {
        // Posts to the main thread with no delay, so the TextView is touched only on that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConfigFragment_.super.setupUserSpaceValue(str);
            }
        }, 0L);
    }

    @Override
    protected void updateUserSpacedValue() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ConfigFragment_.super.updateUserSpacedValue();
                } catch (Throwable e) {
                    // Hands any failure to the process's default uncaught-exception handler
                    // instead of leaving it inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
