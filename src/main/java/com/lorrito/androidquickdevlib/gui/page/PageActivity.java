package com.lorrito.androidquickdevlib.gui.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Activity holding a stack of pages (support Fragments) in its own content container.
 *
 * Every page of the stack, the root included, is one entry of the support FragmentManager's back
 * stack (the entry name is the page's tag), so getBackStackEntryCount() is the number of pages:
 * a page pushed over the main page gives 2. A pushed page is added over the current one, which is
 * hidden (it stays in the stack). Transactions run at once (executePendingTransactions) and are
 * committed allowing state loss, so they also work from onPause.
 *
 * The static setPage / popToPage / goPreviousPage act on the current PageActivity (the one most
 * recently created or resumed).
 */
public class PageActivity extends AppCompatActivity {
    /**
     * Id of the page container: outside the ranges of aapt (0x7f...), framework (0x01...) and
     * View.generateViewId (below 0x01000000), and fixed so restored pages find their container.
     */
    private static final int CONTAINER_ID = 0x0F0A0001;

    private static WeakReference<PageActivity> sCurrent;

    /**
     * The pages as last reported through onAddedToStack / onRemoveFromStack.
     */
    private final List<Fragment> mTrackedPages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = new WeakReference<>(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        // The manager reports each change of the back stack at once, popBackStackImmediate and
        // executePendingTransactions included.
        getSupportFragmentManager().addOnBackStackChangedListener(this::syncStack);
        // Pages restored from a saved state enter the stack here.
        syncStack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrent = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        // The page instances end with the activity.
        for (int i = mTrackedPages.size() - 1; i >= 0; i--) {
            notifyRemoved(mTrackedPages.get(i));
        }
        mTrackedPages.clear();
        if (sCurrent != null && sCurrent.get() == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }

    /**
     * Enter / exit / popEnter / popExit animations of page transitions; a page's own
     * onCreateFragmentAnimator wins over this one. null (or 0 ids) = no animation.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    /**
     * System back: the current page may consume it (onGoPreviousPage), otherwise
     * onBackPressedSupport runs.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getCurrentPage();
        if (current instanceof ActionBarPage && ((ActionBarPage) current).onGoPreviousPage()) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Pops the current page, or finishes the activity at the root page.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popPage(getCurrentPage());
        } else {
            finish();
        }
    }

    /**
     * Clears the stack and makes the page its only (root) page, without animation.
     */
    public void loadRootPage(Fragment page) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        pushPage(page, false);
    }

    /**
     * Whether a page of the class (or of a subclass, such as its X_ class) is in the stack.
     */
    public boolean hasPage(Class<?> pageClass) {
        for (Fragment page : getPages()) {
            if (pageClass.isInstance(page)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The top page of the stack, or null when it is empty.
     */
    public Fragment getCurrentPage() {
        List<Fragment> pages = getPages();
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * Shows a new page on the current PageActivity, animated.
     *
     * @param keepCurrent true: the current page stays in the stack under the new one;
     *                    false: the new page replaces the current one
     */
    public static void setPage(Fragment page, boolean keepCurrent) {
        setPage(page, keepCurrent, true);
    }

    /**
     * @param keepCurrent true: push over the current page; false: replace the current page
     * @param animated    true: the transition (and the later pop of this page) plays the
     *                    FragmentAnimator; false: no animation
     */
    public static void setPage(Fragment page, boolean keepCurrent, boolean animated) {
        PageActivity activity = current();
        if (activity == null) {
            return;
        }
        if (!keepCurrent && activity.getCurrentPage() != null) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        activity.pushPage(page, animated);
    }

    /**
     * Pops the pages above the topmost page of the class (or of a subclass), and that page too
     * when includeIt; then runs afterwards (if not null). Without such a page nothing is popped.
     */
    public static void popToPage(Class<?> pageClass, boolean includeIt, Runnable afterwards) {
        PageActivity activity = current();
        if (activity != null) {
            List<Fragment> pages = activity.getPages();
            for (int i = pages.size() - 1; i >= 0; i--) {
                if (pageClass.isInstance(pages.get(i))) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    fm.popBackStackImmediate(fm.getBackStackEntryAt(i).getName(),
                            includeIt ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                    break;
                }
            }
        }
        if (afterwards != null) {
            afterwards.run();
        }
    }

    /**
     * @param force true: the current page is popped (the activity finishes at the root page)
     *              without asking it; false: the same as the system back key, where the current
     *              page's onGoPreviousPage may consume it
     */
    public static void goPreviousPage(boolean force) {
        PageActivity activity = current();
        if (activity == null) {
            return;
        }
        if (force) {
            activity.onBackPressedSupport();
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Pops the page, with any page above it.
     */
    void popPage(Fragment page) {
        FragmentManager fm = getSupportFragmentManager();
        if (page != null && page.getTag() != null && getPages().contains(page)) {
            fm.popBackStackImmediate(page.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private static PageActivity current() {
        return sCurrent == null ? null : sCurrent.get();
    }

    private void pushPage(Fragment page, boolean animated) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = getCurrentPage();
        FragmentTransaction transaction = fm.beginTransaction();
        if (animated) {
            FragmentAnimator animator = null;
            if (page instanceof ActionBarPage) {
                animator = ((ActionBarPage) page).onCreateFragmentAnimator();
            }
            if (animator == null) {
                animator = onCreateFragmentAnimator();
            }
            if (animator != null) {
                transaction.setCustomAnimations(animator.getEnter(), animator.getExit(),
                        animator.getPopEnter(), animator.getPopExit());
            }
        }
        if (current != null) {
            transaction.hide(current);
        }
        String tag = page.getClass().getName() + "#" + UUID.randomUUID();
        transaction.add(CONTAINER_ID, page, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * The pages of the stack, bottom to top, read from the back stack.
     */
    private List<Fragment> getPages() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            Fragment page = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
            if (page != null) {
                pages.add(page);
            }
        }
        return pages;
    }

    /**
     * Reports the pages that left the stack (top first), then those that entered it.
     */
    private void syncStack() {
        List<Fragment> pages = getPages();
        for (int i = mTrackedPages.size() - 1; i >= 0; i--) {
            if (!pages.contains(mTrackedPages.get(i))) {
                notifyRemoved(mTrackedPages.get(i));
            }
        }
        for (Fragment page : pages) {
            if (!mTrackedPages.contains(page) && page instanceof ActionBarPage) {
                ((ActionBarPage) page).onAddedToStack();
            }
        }
        mTrackedPages.clear();
        mTrackedPages.addAll(pages);
    }

    private static void notifyRemoved(Fragment page) {
        if (page instanceof ActionBarPage) {
            ((ActionBarPage) page).onRemoveFromStack();
        }
    }
}
