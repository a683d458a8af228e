/*
 * Hosts the app's page stack and enforces a password lock. It starts on LoginPage_. Whenever the
 * activity pauses on any other page, it sets ValidPasswordPage_, so returning to the app requires
 * the password again. Pressing back on that password page runs ExitAppTask instead of going back.
 * onStart and onStop start and stop the job manager and analytics sessions, while onResume and
 * onPause keep the foreground flag.
 */
package com.lorrito.lockpri3;

import android.os.Bundle;

import com.lorrito.androidquickdevlib.gui.page.ActionBarPage;
import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.lockpri3.analytics.UmengAnalyticsEngine;
import com.lorrito.lockpri3.pages.LoginPage;
import com.lorrito.lockpri3.pages.LoginPage_;
import com.lorrito.lockpri3.pages.MainPage_;
import com.lorrito.lockpri3.pages.ValidPasswordPage;
import com.lorrito.lockpri3.pages.ValidPasswordPage_;
import com.lorrito.lockpri3.tasks.ExitAppTask;
import com.lorrito.lockpri3.tasks.JobManagerHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class MainActivity extends PageActivity {

    private boolean isForegound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // On a fresh launch the login page becomes the root. On a restore, if MainPage_ is in the
        // stack, the activity first pops to it and then loads the login page as root in the
        // callback; otherwise it loads the login page directly.
        if (savedInstanceState == null) {
            loadRootPage(new LoginPage_());
        } else {
            if (hasPage(MainPage_.class)) {
                popToPage(MainPage_.class, true, () -> {
                    loadRootPage(new LoginPage_());
                });
            } else {
                loadRootPage(new LoginPage_());
            }
        }
        // This is a static flag, so it changes the behavior of every ActionBarPage in the process,
        // not just this activity's pages.
        ActionBarPage.sShowFragmentStackWhenClickActionBar = false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 默认Horizontal
        return new FragmentAnimator(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JobManagerHelper.stop();
        UmengAnalyticsEngine.onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JobManagerHelper.start();
        UmengAnalyticsEngine.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForegound = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForegound = false;
        // Any playing video is stopped through the player's back-press handling before the lock
        // page is shown.
        JCVideoPlayer.backPress();
        // The login page is skipped so the password page is not stacked on top of it.
        if (!(getCurrentPage() instanceof LoginPage)) {
            setPage(new ValidPasswordPage_(), true, true);
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (getCurrentPage() instanceof ValidPasswordPage) {
            // Back on the lock page exits the app, so the user cannot step back past the lock to
            // the pages behind it.
            new ExitAppTask(this).doTask();
        } else {
            super.onBackPressedSupport();
        }
    }

    public boolean isForegound() {
        return isForegound;
    }
}
