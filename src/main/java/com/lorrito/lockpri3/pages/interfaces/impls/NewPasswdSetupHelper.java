/*
 * Runs a two-step entry of a new passcode on a PassCodeView: the first full code is stored, the
 * prompt asks for it again, and a matching second code goes to the registered listener. A mismatch
 * clears the stored code and starts over. firsetPasswd is the only state and picks which prompt is
 * shown. enterNewPasswdSetMode must be called first, because it installs the input listener.
 */
package com.lorrito.lockpri3.pages.interfaces.impls;

import android.text.TextUtils;
import android.widget.TextView;

import com.lorrito.androidquickdevlib.utils.T;

import in.arjsna.passcodeview.PassCodeView;

/**
 * 输入密码验证
 *
 */
public class NewPasswdSetupHelper {

    /**
     * Empty means no first code has been taken yet. Once it is set, a new call to
     * enterNewPasswdSetMode resumes at the confirmation step.
     */
    private String firsetPasswd = "";
    private TextView infoTextView;
    private PassCodeView passCodeView;
    private OnNewPasswdSetupListener onNewPasswdSetupListener;

    public NewPasswdSetupHelper(TextView infoTextView, PassCodeView passCodeView) {
        this.infoTextView = infoTextView;
        this.passCodeView = passCodeView;
        if (null == this.infoTextView || null == this.passCodeView)
            throw new RuntimeException("illegal params!!!");
    }

    public void enterNewPasswdSetMode() {

        if (TextUtils.isEmpty(firsetPasswd)) {
            parseOne();
        } else {
            parseTwo();
        }

        passCodeView.setOnTextChangeListener(new PassCodeViewHelper(passCode -> {
            if (TextUtils.isEmpty(firsetPasswd)) {
                firsetPasswd = passCode;
                parseTwo();
            } else {
                // The comparison ignores case, so codes that differ only in letter case count as a
                // match.
                if (!firsetPasswd.equalsIgnoreCase(passCode)) {
                    parseOne();
                    firsetPasswd = "";
                    passCodeView.setError(false);
                    T.showLong("您两次输入的密码不符!请重新输入!");
                } else {
                    // After a match, firsetPasswd stays set. With no listener registered, the
                    // matched code is dropped.
                    if (null != onNewPasswdSetupListener) {
                        onNewPasswdSetupListener.OnNewPasswdSetup(passCode);
                    }
                }
            }
        }));
    }

    private void parseOne() {
        infoTextView.setText("第一次登录请设置您的密码:");
        passCodeView.reset();
    }

    private void parseTwo() {
        infoTextView.setText("请再次确认您的密码:");
        passCodeView.reset();
    }

    public interface OnNewPasswdSetupListener {
        void OnNewPasswdSetup(String newPasswd);
    }

    public void setOnNewPasswdSetupListener(OnNewPasswdSetupListener onNewPasswdSetupListener) {
        this.onNewPasswdSetupListener = onNewPasswdSetupListener;
    }
}
