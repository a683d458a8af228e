/*
 * Lets the user pick a target account and moves the source account into it. onDialogCreate loads
 * every UserInfo through LitePal, drops the source account by id, and adds one ViewMoveAccountItem
 * per remaining account to a radio group; the checked index selects targetUserInfo. The move view
 * calls UserInfo.Utils.moveUserInfo and posts an OnUserMovedEvent on EventBus when the returned
 * count is positive.
 */
package com.lorrito.lockpri3.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.androidquickdevlib.gui.views.CheckableViewsRadioGroup;
import com.lorrito.androidquickdevlib.utils.ListUtils;
import com.lorrito.androidquickdevlib.utils.T;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.beans.UserInfo;
import com.lorrito.lockpri3.views.ViewMoveAccountItem;
import com.lorrito.lockpri3.views.ViewMoveAccountItem_;
import com.lorrito.modaldialog.dialog.impl.PopupDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class MoveAccountDialog extends PopupDialog {
    CheckableViewsRadioGroup radioGroup;
    View moveView;
    UserInfo srcUserInfo;
    UserInfo targetUserInfo;

    public MoveAccountDialog(@NonNull Context context, UserInfo srcUserInfo) {
        super(context, R.layout.dialog_move_account);
        this.srcUserInfo = srcUserInfo;
    }

    @Override
    protected void onDialogCreate(Dialog dialog, Bundle savedInstanceState) {
        super.onDialogCreate(dialog, savedInstanceState);
        radioGroup = dialog.findViewById(R.id.radioGroup);
        moveView = dialog.findViewById(R.id.moveView);
        moveView.setOnClickListener(v -> onMoveStart());
        List<UserInfo> userInfos = DataSupport.findAll(UserInfo.class);
        if (srcUserInfo != null) {
            List<UserInfo> self = ListUtils.searchItems(userInfos, object -> object.getUserId() == srcUserInfo.getUserId());
            // Removal matches on userId, so only the source account is excluded; with a null
            // source, every account is listed.
            userInfos.removeAll(self);
        }
        for (UserInfo info : userInfos) {
            ViewMoveAccountItem item = ViewMoveAccountItem_.build(mContext);
            item.setUserInfo(info);
            radioGroup.addView(item, generateDefaultLayoutParams());
            // This is set again on each pass with the same behaviour. With no other accounts, no
            // listener is set and nothing here enables the move view.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                moveView.setEnabled(true);
                // Indexing into userInfos works because items were added in list order after the
                // removal, so checking the second item picks userInfos.get(1).
                targetUserInfo = userInfos.get(radioGroup.getCheckedIndex());
            });
        }
    }

    private void onMoveStart() {
        // Without both accounts, the click does nothing and the dialog stays open. Otherwise the
        // dialog closes with 0 whether or not any record moved.
        if (srcUserInfo != null && targetUserInfo != null) {
            int count = UserInfo.Utils.moveUserInfo(srcUserInfo.getUserId(), targetUserInfo.getUserId());
            if (count > 0) {
                T.showLong("成功转移!");
                EventBus.getDefault().post(new Events.OnUserMovedEvent(srcUserInfo.getUserId(), targetUserInfo.getUserId()));
            }
            endModal(0);
        }
    }

    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
