/*
 * Changes an existing account's password through a four-digit PassCodeView in a popup dialog. The
 * entry is mirrored into passwdTextView. At four characters, the new password is checked against
 * all accounts with UserInfo.Utils.findByPasswd, and modifyUserPasswd then stores it for the
 * account given to the constructor.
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

public class ModifyAccountDialog extends PopupDialog {
    TextView infoTextView;
    TextView passwdTextView;
    PassCodeView passCodeView;
    final UserInfo userInfo;

    public ModifyAccountDialog(@NonNull Context context, UserInfo userInfo) {
        super(context, R.layout.dialog_modify_account);
        this.userInfo = userInfo;
    }

    @Override
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        super.onDialogCreate(dialog, savedInstanceState);
        infoTextView = dialog.findViewById(R.id.infoTextView);
        passwdTextView = dialog.findViewById(R.id.passwdTextView);
        TypefaceHelper.typeface(infoTextView);
        TypefaceHelper.typeface(passwdTextView);
        passCodeView = dialog.findViewById(R.id.passCodeView);

        passCodeView.setOnTextChangeListener(text -> {
            if (TextUtils.isEmpty(text)) {
                passwdTextView.setText("");
            } else {
                passwdTextView.setText(text);
                if (text.length() == 4) {
                    UserInfo passwdOwner = UserInfo.Utils.findByPasswd(text);
                    // Accepted when no account holds the password or the holder has this same
                    // userId, so re-entering the current password still passes. A different holder
                    // clears the entry.
                    if (passwdOwner == null || passwdOwner.getUserId() == userInfo.getUserId()) {
                        // On success the dialog closes with result 0 after 300 ms. On failure a
                        // message goes to T.showLong and the typed digits stay in the view.
                        if (UserInfo.Utils.modifyUserPasswd(userInfo, text)) {
                            ThreadUtility.postOnUiThreadDelayed(() -> {
                                endModal(0);
                                T.showLong("密码修改成功, 下次登录生效! ");
                            }, 300);
                        } else {
                            T.showLong("密码修改失败! ");
                        }
                    } else {
                        T.showLong("该账户密码已经存在! 请重新输入! ");
                        passCodeView.reset();
                        passwdTextView.setText("");
                    }
                }
            }
        });
    }
}
