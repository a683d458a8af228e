/*
 * Asks for a pass code and logs in the account it matches, reusing LoginPage's pass code view. On
 * the first resume the view is reset and a listener looks up each completed code. Re-entering the
 * current account's code just pops this page when there is a page beneath it. Any other match
 * replaces the current account, posts OnNewUserLoggedInEvent and returns to MainPage_.
 */
package com.lorrito.lockpri3.pages;

import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.androidquickdevlib.utils.T;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.UserInfo;
import com.lorrito.lockpri3.pages.interfaces.impls.PassCodeViewHelper;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;

@EFragment
public class ValidPasswordPage extends LoginPage {

    @Override
    public String onSetupPageTitle() {
        return "";
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        if (firstVisibility) {
            doValidPasswd();
        }
    }

    private void doValidPasswd() {
        setPassCodeViewVisibility(true);
        // When passCodeView is absent, no listener is attached and no code can be entered.
        if (passCodeView != null) {
            passCodeView.reset();
            passCodeView.setOnTextChangeListener(new PassCodeViewHelper((passCode) -> {
                UserInfo userInfo = UserInfo.Utils.findByPasswd(passCode);
                if (userInfo != null) {
                    try {
                        //如果登录相同用户不重新登录, 直接退出该界面!
                        if (AccountRequest.getUserInfo().getUserId() == userInfo.getUserId()
                                && getFragmentManager().getBackStackEntryCount() > 1) {
                            pop();
                            T.showLong("登录成功!");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loginByUserInfo(userInfo);
                    T.showLong("登录成功!");
                } else {
                    T.showLong("密码错误!");
                    if (passCodeView != null) {
                        // Marks the entry as wrong; the listener stays attached, so another code
                        // can be tried.
                        passCodeView.setError(true);
                    }
                }
            }));
        }
    }

    @Override
    protected void loginByUserInfo(UserInfo userInfo) {
        // The account is stored before the event is posted, so it is already current when
        // subscribers receive the event.
        AccountRequest.setUserInfo(userInfo);
        // 重新登录后发出登录成功事件!
        EventBus.getDefault().post(new Events.OnNewUserLoggedInEvent());
        PageActivity.popToPage(MainPage_.class, false, null);
    }

    /**
     * 竖直的滑动动画!
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.v_fragment_enter, R.anim.v_fragment_exit, R.anim.v_fragment_pop_enter, R.anim.v_fragment_pop_exit);
    }

}
