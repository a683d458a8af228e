/*
 * Hosts the main screen as three tabs, for pictures, videos and settings, in a ViewPager fed by a
 * nested FragmentPagerAdapter. On the first resume it also builds a MagicIndicator tab bar for
 * that pager. The page subscribes to the event bus for as long as it is on the page stack. A
 * selection-mode event then blocks tab clicks and, when the pager is an UnscrollableViewPager,
 * blocks swiping as well. TABS sets the tab count for both the navigator and the pager adapter,
 * and ICONS and getItem are matched to it by index.
 */
package com.lorrito.lockpri3.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lorrito.androidquickdevlib.gui.page.PageFragmentation;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.androidquickdevlib.utils.ResUtils;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.pages.fragments.ConfigFragment;
import com.lorrito.lockpri3.pages.fragments.PictureFragment;
import com.lorrito.lockpri3.pages.fragments.VideoFragment;
import com.lorrito.lockpri3.utils.EventBusUtils;
import com.lorrito.lockpri3.views.dialog.CleanMasterTipsDialog;
import com.lorrito.lockpri3.views.impls.SimpleOnPagerTitleChangeListener;
import com.lorrito.lockpri3.views.impls.UnscrollableViewPager;
import com.lorrito.lockpri3.views.impls.ViewCommonNavItem_;
import com.lorrito.lockpri3.views.interfaces.IViewCommonNavItemOperator;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class MainPage extends PageFragmentation {
    @ViewById
    MagicIndicator magicIndicator;
    final int NAV_BAR_HEIGHT_IN_DP = 40;
    /**
     * Thickness of the indicator line in dp; getIndicator converts it to pixels.
     */
    final int NAV_BAR_INDICATOR_HEIGHT_IN_DP = 2;
    @DimensionPixelSizeRes(R.dimen.text_size)
    int textSize;
    @ViewById
    ViewPager viewPager;
    @ColorRes(R.color.text_color)
    int textColor;
    @ColorRes(R.color.green_color)
    int greenColor;

    /**
     * ICONS must keep the same length and order as TABS, because getTitleView indexes both arrays
     * with the same position, and getItem follows the same order.
     */
    public static final String[] TABS = {"图片", "视频", "设置"};
    private static final int[] ICONS = {
            R.drawable.ic_image_selector,
            R.drawable.ic_video_selector,
            R.drawable.ic_config_selector,
    };
    /**
     * Set from the selection-mode event; while it is true, tab clicks do nothing.
     */
    boolean isInSelectionMode = false;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_page, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {

    }

    @Override
    public void onAddedToStack() {
        super.onAddedToStack();
        // Registering here and unregistering in onRemoveFromStack ties the event subscription to
        // the page's time on the stack, so each add is paired with one removal.
        EventBusUtils.safeResister(this);
    }

    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        EventBusUtils.safeUnresister(this);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        if (firstVisibility) {

            if (viewPager != null) {
                // A limit of 4 is more than the three tabs, so every tab is within range of any
                // current page. All three fragments are therefore created up front and kept
                // instead of being torn down when off screen.
                viewPager.setOffscreenPageLimit(4);
                viewPager.setAdapter(new VideoPkgListFragmentsPagerAdapter(getChildFragmentManager()));
            }

            if (magicIndicator != null) {
                magicIndicator.setNavigator(constructNavigatorBar());
                // The binding happens after both the navigator and the adapter are set, so the
                // indicator follows the pager's scrolls and page changes.
                ViewPagerHelper.bind(magicIndicator, viewPager);
            }

            // The tips show once, after the page transaction, until closed on their last page.
            if (!UserConfig.isShownCleanMasterTips()) {
                ThreadUtility.postOnUiThreadNonReuse(() -> new CleanMasterTipsDialog(getSafeActivity()).doModal());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterSelectionMode(Events.EnterOrExitSelectModeEvent event) {
        // Both the click guard and the swipe lock follow this event: entering selection freezes
        // the current tab, and exiting releases both.
        isInSelectionMode = event.isEnter();
        setViewPagerStatus(event.isEnter());
    }

    private void setViewPagerStatus(boolean unscroll) {
        // A plain ViewPager skips this call, leaving only the click guard to hold the tab in
        // place.
        if (viewPager instanceof UnscrollableViewPager) {
            ((UnscrollableViewPager) viewPager).setUnscrollable(unscroll);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 不使用切换动画
        return new FragmentAnimator(0, 0, 0, 0);
    }

    protected CommonNavigator constructNavigatorBar() {
        CommonNavigator commonNavigator = new CommonNavigator(getSafeActivity());
        // Adjust mode spreads the three titles evenly across the bar width instead of making the
        // bar scroll.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // Each title gets its own nav item. The listener below checks the item when its
                // tab is selected and unchecks it when the tab is deselected.
                final IViewCommonNavItemOperator operator = ViewCommonNavItem_.build(getSafeActivity());
                operator.setText(TABS[index]);
                operator.setImageDrawable(ResUtils.getDrawable(ICONS[index]));

                commonPagerTitleView.setContentView(operator.asView());
                commonPagerTitleView.setOnPagerTitleChangeListener(new SimpleOnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        operator.setChecked(true);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        operator.setChecked(false);
                    }
                });

                // Clicks change tabs only outside selection mode, matching the swipe lock set by
                // setViewPagerStatus.
                commonPagerTitleView.setOnClickListener(v -> {
                    if (viewPager != null && !isInSelectionMode) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                indicator.setStartInterpolator(new AccelerateInterpolator());
                // The two ends of the line use different interpolators, so the line stretches and
                // then shrinks as it slides between tabs.
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // The offset is measured up from the bottom edge. In a 40 dp bar, a 34 dp offset
                // with the 2 dp line places the line between 4 and 6 dp below the top.
                indicator.setYOffset(UIUtil.dip2px(context, 34));
                indicator.setLineHeight(UIUtil.dip2px(context, NAV_BAR_INDICATOR_HEIGHT_IN_DP));
                indicator.setColors(greenColor);

                return indicator;
            }
        });

        return commonNavigator;
    }

    /**
     * The pager asks this adapter for a fragment by position. FragmentPagerAdapter keeps each
     * fragment it creates in the FragmentManager and reattaches it, so getItem runs once per
     * position.
     */
    public static class VideoPkgListFragmentsPagerAdapter extends FragmentPagerAdapter {
        private static final String TAG = VideoPkgListFragmentsPagerAdapter.class.getCanonicalName();

        public VideoPkgListFragmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past 2 return null. getCount limits positions to TABS.length, which is 3,
            // so the pager never requests them.
            if (position == 0) {
                return PictureFragment.newInstance();
            } else if (position == 1) {
                return VideoFragment.newInstance();
            } else if (position == 2) {
                return ConfigFragment.newInstance();
            }


            return null;
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the same label the tab bar shows, looked up in TABS by position.
            return TABS[position];
        }
    }
}
