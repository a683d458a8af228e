/*
 * Turns PassCodeView text changes into one callback that fires only when exactly four characters
 * are present. Empty, shorter or longer text is ignored, and so is input when the listener is
 * null.
 */
package com.lorrito.lockpri3.pages.interfaces.impls;

import android.text.TextUtils;

import in.arjsna.passcodeview.PassCodeView;

public class PassCodeViewHelper implements PassCodeView.TextChangeListener {
    public interface OnPassCodeInputListener {
        void onPassCodeInput(String password);
    }

    OnPassCodeInputListener onPassCodeInputListener;

    public PassCodeViewHelper(OnPassCodeInputListener onPassCodeInputListener) {
        this.onPassCodeInputListener = onPassCodeInputListener;
    }

    @Override
    public void onTextChanged(String s) {
        if (!TextUtils.isEmpty(s) && s.length() == 4) {
            if (null != onPassCodeInputListener)
                onPassCodeInputListener.onPassCodeInput(s);
        }
    }
}
