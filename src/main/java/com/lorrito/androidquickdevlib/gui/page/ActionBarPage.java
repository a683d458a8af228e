package com.lorrito.androidquickdevlib.gui.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrito.androidquickdevlib.app.BaseApplication;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A page: a support Fragment whose view is an action bar built in code above the page's own view.
 *
 * Hook order: onCreatePageView (assigns the m* fields) -> the bar is built -> onSetuptActionBar(bar)
 * -> onViewCreated -> onResumePage(first) on every onResume (first is true once per view) ->
 * onSupportVisible / onSupportInvisible whenever the page becomes / stops being the one the user
 * sees. PageActivity calls onAddedToStack / onRemoveFromStack when the page enters / leaves its
 * stack.
 *
 * The bar (a FrameLayout) holds a left ImageButton when mLeftImageButtonResourceId != 0, a centered
 * title (onSetupPageTitle, updatePageTitle) and, when mActionBarLayoutId != 0, that layout
 * (at the end side unless it gives its own layout_gravity).
 */
public abstract class ActionBarPage extends Fragment implements IActionBarPage {
    private static final String TAG = "ActionBarPage";

    /**
     * When true, a click on the action bar logs the page stack.
     */
    public static boolean sShowFragmentStackWhenClickActionBar = true;

    /**
     * Drawable of the left button; 0 = no left button. Defaults to a back arrow.
     */
    protected int mLeftImageButtonResourceId = android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;
    /**
     * Layout inflated into the action bar; 0 = none.
     */
    protected int mActionBarLayoutId;

    /**
     * False for pages without an action bar (PageFragmentation).
     */
    boolean mHasActionBar = true;

    private TextView mTitleTextView;
    private boolean mResumed;
    private boolean mFirstResumeDone;
    private boolean mSupportVisible;

    public abstract View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * The title shown in the action bar when the page is built.
     */
    public String onSetupPageTitle() {
        return "";
    }

    /**
     * Called with the built action bar, before the first onResumePage.
     */
    public void onSetuptActionBar(ViewGroup actionBarView) {
    }

    /**
     * Called from every onResume, after onViewCreated.
     *
     * @param firstVisibility true on the first resume after the view was created
     */
    public void onResumePage(boolean firstVisibility) {
    }

    public void onAddedToStack() {
    }

    public void onRemoveFromStack() {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /**
     * Asked first when the user goes back from this page.
     *
     * @return true when the page consumed the back action
     */
    public boolean onGoPreviousPage() {
        return false;
    }

    /**
     * The page's own transition animations; null means those of the activity.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    /**
     * Default: goes back as the system back key does.
     */
    protected void onActionBarLeftButtonClicked(View v) {
        Activity activity = getSafeActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    protected void onAciontBarRightButtonClicked(View v) {
    }

    public void updatePageTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * Removes this page from its PageActivity's stack (with the pages above it, if any).
     */
    public void pop() {
        if (getActivity() instanceof PageActivity) {
            ((PageActivity) getActivity()).popPage(this);
        }
    }

    /**
     * The activity, or the application's current activity while this page is detached.
     */
    public Activity getSafeActivity() {
        Activity activity = getActivity();
        return activity != null ? activity : BaseApplication.getCurrentActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pageView = onCreatePageView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The activity may draw no window background, so each page is opaque.
        root.setBackgroundColor(themeColor(context, android.R.attr.colorBackground, 0xFFFAFAFA));
        // Touches must not fall through to a page underneath.
        root.setClickable(true);

        ViewGroup actionBar = null;
        if (mHasActionBar) {
            actionBar = buildActionBar(inflater, context, root);
            root.addView(actionBar);
        }
        if (pageView != null) {
            root.addView(pageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (actionBar != null) {
            onSetuptActionBar(actionBar);
        }
        return root;
    }

    private ViewGroup buildActionBar(LayoutInflater inflater, Context context, ViewGroup root) {
        FrameLayout bar = new FrameLayout(context);
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                themeDimension(context, android.support.v7.appcompat.R.attr.actionBarSize, dp(context, 48))));
        bar.setBackgroundColor(0xFFFFFFFF);
        ViewCompat.setElevation(bar, dp(context, 2));
        bar.setOnClickListener(v -> {
            if (sShowFragmentStackWhenClickActionBar) {
                logPageStack();
            }
        });

        if (mLeftImageButtonResourceId != 0) {
            ImageButton leftButton = new ImageButton(context);
            leftButton.setImageResource(mLeftImageButtonResourceId);
            leftButton.setScaleType(ImageView.ScaleType.CENTER);
            leftButton.setBackgroundColor(0);
            leftButton.setOnClickListener(this::onActionBarLeftButtonClicked);
            bar.addView(leftButton, new FrameLayout.LayoutParams(dp(context, 48),
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTextView.setTextColor(themeColor(context, android.R.attr.textColorPrimary, 0xFF333333));
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setText(onSetupPageTitle());
        bar.addView(mTitleTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (mActionBarLayoutId != 0) {
            View custom = inflater.inflate(mActionBarLayoutId, bar, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) custom.getLayoutParams();
            if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }
            bar.addView(custom, lp);
        }
        return bar;
    }

    private void logPageStack() {
        FragmentManager fm = getFragmentManager();
        StringBuilder sb = new StringBuilder("page stack (bottom to top):");
        if (fm != null) {
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                sb.append("\n  ").append(fm.getBackStackEntryAt(i).getName());
            }
        }
        sb.append("\n  clicked: ").append(getClass().getName());
        Log.d(TAG, sb.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        boolean first = !mFirstResumeDone;
        mFirstResumeDone = true;
        onResumePage(first);
        updateSupportVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateSupportVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitleTextView = null;
        mFirstResumeDone = false;
    }

    /**
     * Visible = resumed, not hidden, user-visible hint set (a ViewPager's selected tab) and, for a
     * child page, its parent page visible too. Changes are passed on to child pages.
     */
    void updateSupportVisibility() {
        Fragment parent = getParentFragment();
        boolean visible = mResumed && isAdded() && !isHidden() && getUserVisibleHint()
                && (parent == null || (parent instanceof ActionBarPage
                ? ((ActionBarPage) parent).mSupportVisible
                : parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint()));
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof ActionBarPage) {
                    ((ActionBarPage) child).updateSupportVisibility();
                }
            }
        }
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static int themeColor(Context context, int attr, int defColor) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defColor);
        } finally {
            a.recycle();
        }
    }

    private static int themeDimension(Context context, int attr, int defValue) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, defValue);
        } finally {
            a.recycle();
        }
    }
}
