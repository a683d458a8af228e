/*
 * List row that shows one user account: its name, a mark shown only for the master account, and a
 * hint text derived from the stored password value. ViewMoveAccountItem_ binds the views and calls
 * updateUis, and setUserInfo refreshes the row for a new account.
 */
package com.lorrito.lockpri3.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.UserInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_move_account_item)
public class ViewMoveAccountItem extends FrameLayout {

    @ViewById
    TextView nameTv;

    @ViewById
    View masterMark;

    @ViewById
    TextView passWdTv;


    UserInfo userInfo;

    public ViewMoveAccountItem(@NonNull Context context) {
        super(context);
    }

    public ViewMoveAccountItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMoveAccountItem(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null account leaves the views as they are; otherwise the bound views are used unchecked,
     * so a non-null account needs them bound first.
     */
    @AfterViews
    protected void updateUis() {
        if (userInfo != null) {
            nameTv.setText(userInfo.getName());
            masterMark.setVisibility(userInfo.isMaster() ? VISIBLE : GONE);

            // The row shows the decoded hint, not the value of getPassWd itself.
            String passWdHint = UserInfo.Utils.decryptPassWdHint(userInfo.getPassWd());
            passWdTv.setText(passWdHint);
        }
    }


    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        updateUis();
    }
}
