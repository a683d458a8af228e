/*
 * Gates the app behind a passcode. On first show it checks and upgrades the old database, then
 * starts a photo backup transfer, and a static listener routes that transfer's progress to the
 * current page. When the transfer ends, or on a later resume with no transfer running, the page
 * picks first-run password setup if no UserInfo row exists, and normal passcode login otherwise. A
 * successful login stores the user in AccountRequest, detaches the page from the listener and
 * switches to MainPage_.
 */
package com.lorrito.lockpri3.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrito.androidquickdevlib.gui.page.ActionBarPage;
import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.androidquickdevlib.task.listener.DefaultTaskEndListener;
import com.lorrito.androidquickdevlib.utils.T;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.db.DBUtils;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.UserInfo;
import com.lorrito.lockpri3.pages.interfaces.impls.NewPasswdSetupHelper;
import com.lorrito.lockpri3.pages.interfaces.impls.PassCodeViewHelper;
import com.lorrito.lockpri3.tasks.DBTask;
import com.lorrito.lockpri3.tasks.IJobProgressCallback;
import com.lorrito.lockpri3.tasks.TransferTaskHelper;

import in.arjsna.passcodeview.PassCodeView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

@EFragment
public class LoginPage extends ActionBarPage {

    @ViewById
    PassCodeView passCodeView;
    @ViewById
    TextView infoTextView;
    /**
     * Static so that the transfer flag and the page reference outlive any single LoginPage
     * instance; setLoginPage points callbacks at whichever page is current.
     */
    static TransferTaskListenerWrapper listenerWrapper = new TransferTaskListenerWrapper();

    private static class TransferTaskListenerWrapper implements IJobProgressCallback.IJobProgressListener {
        LoginPage loginPage;
        /**
         * Becomes true only when TransferTaskHelper.start reports a start, and is cleared in
         * notifyResult. While it is true, resumes skip login and wait for the result.
         */
        private boolean isTransferring = false;

        public void setLoginPage(LoginPage loginPage) {
            this.loginPage = loginPage;
        }

        @Override
        public void notifyCurrentProgress(int current, int total) {
            // Progress that arrives after loginByUserInfo has cleared the page is dropped.
            if (loginPage != null) {
                loginPage.setTransferInfo(current, total);
            }
        }

        @Override
        public void notifyResult(boolean succeed) {
            isTransferring = false;

            if (loginPage != null) {
                loginPage.setTransferFinish();
                loginPage.tryToLoginOrInit();
            }
        }
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLeftImageButtonResourceId = 0;
        mActionBarLayoutId = R.layout.action_bar_login;
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    public String onSetupPageTitle() {
        return "";
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        super.onResumePage(firstVisibility);

        if (firstVisibility) {
            // The message is cast to int, so this listener expects an Integer holding the database
            // version found before any upgrade.
            DBTask.checkAndUpdateOldDbIfNeed(getSafeActivity(), new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    int dbVerCode = (int) message;
                    int curLitePalDbVerCode = DBUtils.getDBVersion();

                    // Example with a current version of 3: an old version of 2 means an upgrade
                    // ran, so the LitePal database is opened and the user config is migrated. An
                    // old version of 3 is a plain load. An old version of 4, or a current version
                    // of 0, counts as a failure and returns without starting a transfer or
                    // entering any login mode.
                    if (dbVerCode < curLitePalDbVerCode) {
                        T.showLong("数据库升级完毕!");
                        Connector.getDatabase();
                        UserConfig.updateFromOldIfNeed(LoginPage.this.getSafeActivity());
                    } else if (dbVerCode != curLitePalDbVerCode || curLitePalDbVerCode == 0) {
                        T.showLong("数据库加载失败!");
                        return;
                    } else {
                        T.showLong("数据库加载成功!");
                    }

                    // The page is attached before start so that even the first progress callback
                    // can reach it.
                    listenerWrapper.setLoginPage(LoginPage.this);

                    // A transfer still running from an earlier instance is not started again; its
                    // result will call into this page instead.
                    if (!listenerWrapper.isTransferring) {
                        listenerWrapper.isTransferring = TransferTaskHelper.start(listenerWrapper);
                    }
                }
            });
        } else if (!listenerWrapper.isTransferring) {
            tryToLoginOrInit();
        }
    }

    protected void setTransferInfo(int current, int total) {
        // Example: current 3 and total 10 produce the text "(3/10 )" in the notice.
        String infoText = "正在备份照片数据文件(" + current + "/" + total + " )\n请勿关闭程序否则可能会造成照片损坏!";

        if (infoTextView != null) {
            infoTextView.setText(infoText);
            infoTextView.setVisibility(View.VISIBLE);
        }
    }

    protected void setTransferFinish() {
        T.showLong("备份完成!");
        if (infoTextView != null) {
            infoTextView.setText("");
            infoTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void tryToLoginOrInit() {
        // No UserInfo rows means no password exists yet, so the setup flow runs. Otherwise, an
        // entered code is matched against the stored users.
        if (DataSupport.count(UserInfo.class) == 0) {
            firstLoginMode();
        } else {
            normalLoginMode();
        }
    }

    private void normalLoginMode() {
        setPassCodeViewVisibility(true);

        if (passCodeView != null) {
            // reset clears the previous entry before the new listener is attached, so a failed
            // attempt from before does not carry over.
            passCodeView.reset();
            passCodeView.setOnTextChangeListener(new PassCodeViewHelper(passCode -> {
                // A code with no matching user sets the view's error state and leaves the page
                // open for another try.
                UserInfo userInfo = UserInfo.Utils.findByPasswd(passCode);

                if (userInfo != null) {
                    loginByUserInfo(userInfo);
                    T.showLong("登录成功!");
                } else {
                    T.showLong("密码错误!");

                    if (passCodeView != null) {
                        passCodeView.setError(true);
                    }
                }
            }));
        }
    }

    private void firstLoginMode() {
        setPassCodeViewVisibility(true);
        NewPasswdSetupHelper newPasswdSetupHelper = new NewPasswdSetupHelper(infoTextView, passCodeView);
        // When the helper reports the new password, a user is built from it and logged in straight
        // away.
        newPasswdSetupHelper.setOnNewPasswdSetupListener(newPasswd -> {
            UserInfo userInfo = UserInfo.Utils.constructNewUserByPasswd(newPasswd, true);
            loginByUserInfo(userInfo);
            T.showLong("新密码设置成功");
        });
        newPasswdSetupHelper.enterNewPasswdSetMode();
    }

    protected void loginByUserInfo(UserInfo userInfo) {
        // The user is stored before switching pages, so the account is set by the time MainPage_
        // is created.
        AccountRequest.setUserInfo(userInfo);
        // The transfer has ended before any login, so the wrapper lets go of this page.
        listenerWrapper.setLoginPage(null);
        PageActivity.setPage(new MainPage_(), false);
    }

    /**
     * Shows or hides the passcode view and the info text together. Hiding uses INVISIBLE, so both
     * keep their layout space.
     */
    protected void setPassCodeViewVisibility(boolean visible) {
        if (passCodeView != null) {
            passCodeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        if (infoTextView != null) {
            infoTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
