package com.lorrito.lockpri3.views.impls;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Title change listener with empty bodies, so users override only the callbacks they need.
 */
public class SimpleOnPagerTitleChangeListener implements CommonPagerTitleView.OnPagerTitleChangeListener {

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
