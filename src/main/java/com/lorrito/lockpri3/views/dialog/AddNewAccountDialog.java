/*
 * Creates a new account from a four-digit passcode typed into a PassCodeView inside a popup
 * dialog. Each text change mirrors the entry into passwdTextView. Once four characters are
 * present, UserInfo.Utils is asked whether any account already has that password. The entry is
 * then either cleared for a retry or used to create the user before the dialog closes.
 */
package com.lorrito.lockpri3.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.lorrito.androidquickdevlib.task.ThreadUtility;
import com.lorrito.androidquickdevlib.utils.T;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.UserInfo;
import com.lorrito.modaldialog.dialog.impl.PopupDialog;

import in.arjsna.passcodeview.PassCodeView;

public class AddNewAccountDialog extends PopupDialog {
    TextView infoTextView;
    TextView passwdTextView;
    PassCodeView passCodeView;

    public AddNewAccountDialog(@NonNull Context context) {
        super(context, R.layout.dialog_add_new_account);
    }

    @Override
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        super.onDialogCreate(dialog, savedInstanceState);
        infoTextView = dialog.findViewById(R.id.infoTextView);
        passwdTextView = dialog.findViewById(R.id.passwdTextView);
        TypefaceHelper.typeface(infoTextView);
        TypefaceHelper.typeface(passwdTextView);
        passCodeView = dialog.findViewById(R.id.passCodeView);

        // The listener runs on every change, including deletions, so the check fires only when the
        // length is exactly 4.
        passCodeView.setOnTextChangeListener(text -> {
            if (TextUtils.isEmpty(text)) {
                passwdTextView.setText("");
            } else {
                passwdTextView.setText(text);
                if (text.length() == 4) {
                    // Password uniqueness is the only check: a match clears both the passcode view
                    // and the mirrored text so the user types again.
                    if (UserInfo.Utils.findByPasswd(text) != null) {
                        T.showLong("该账户密码已经存在! 请重新设置! ");
                        passCodeView.reset();
                        passwdTextView.setText("");
                    } else {
                        UserInfo.Utils.constructNewUserByPasswd(text, false);
                        // The dialog closes with result 0 only after a 300 ms delay, which comes
                        // after the user has been created.
                        ThreadUtility.postOnUiThreadDelayed(() -> {
                            endModal(0);
                            T.showLong("新账户创建成功! ");
                        }, 300);
                    }
                }
            }
        });
    }
}
