/*
 * Contract for a view animation that can be played forward or in reverse, asked whether it is
 * running, and asked which of three positions it is at.
 */
package com.lorrito.lockpri3.utils;

import android.animation.ObjectAnimator;

public interface IViewAnimatorHelper {

    /**
     * These three constants are the values getCurPos reports for start, middle and end.
     */
    int POS_START = 0;
    int POS_MIDDLE = 1;
    int POS_END = 2;

    int DEFAULT_DURATION = 300;

    /**
     * 动画执行
     */
    void play();

    /**
     * 动画反向执行(倒播)
     */
    void reverse();

    /**
     * 动画是否已经在执行了
     */
    boolean isRunning();

    /**
     * 当前的状态(在开始，中间，还是结束)
     */
    int getCurPos();

    ObjectAnimator getAnimator();
}
