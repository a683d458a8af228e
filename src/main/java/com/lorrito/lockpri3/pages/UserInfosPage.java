/*
 * Manages the stored UserInfo accounts, listing them in the RecyclerView from the LitePal database
 * with their associations loaded eagerly. Taps on the action bar add button and on each row's
 * child views are routed, by view id, to handlers. Each handler checks its preconditions (account
 * cap, master status, whether the account still holds media) before opening a modal dialog.
 * Because doModal returns only once the dialog is closed, handlers call refreshList right after it
 * to pick up any change. The adapter exists only after the first resume, so earlier refreshes do
 * nothing.
 */
package com.lorrito.lockpri3.pages;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.androidquickdevlib.utils.T;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.adapters.UserInfosAdapter;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.UserInfo;
import com.lorrito.lockpri3.pages.base.toolbarpage.impls.ToolbarPage;
import com.lorrito.lockpri3.views.dialog.AddNewAccountDialog;
import com.lorrito.lockpri3.views.dialog.DefaultDialogHelper;
import com.lorrito.lockpri3.views.dialog.ModifyAccountDialog;
import com.lorrito.lockpri3.views.dialog.MoveAccountDialog;
import com.lorrito.modaldialog.dialog.impl.CommonSelectorDialog;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.litepal.crud.DataSupport;

@EFragment
public class UserInfosPage extends ToolbarPage {

    /**
     * Cap on stored accounts, checked before opening the add dialog: with 7 accounts the check
     * passes, with 8 it fails, so adding stops once 8 exist.
     */
    static final int MAX_ACCOUNT_NUMBER = 8;
    @ViewById
    RecyclerView recylerView;

    UserInfosAdapter userInfosAdapter;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks the action bar layout; it must contain addCountTv, which onSetuptActionBar looks
        // up.
        mActionBarLayoutId = R.layout.action_bar_user_info;
        return inflater.inflate(R.layout.fragment_user_infos, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);
        actionBarView.findViewById(R.id.addCountTv).setOnClickListener((view) -> {
            onAddNewCount();
        });
    }

    protected void onAddNewCount() {
        if (isExceedMaxAccountNumber()) {
            T.showLong("账户数已经达到上限, 无法继续创建!");
        } else {
            // The dialog is modal, so the reload below sees whatever account it saved.
            new AddNewAccountDialog(getSafeActivity()).doModal();
            refreshList();
        }
    }

    private boolean isExceedMaxAccountNumber() {
        // Counts rows in the database rather than the adapter, so the check holds even before the
        // list is first loaded.
        return DataSupport.count(UserInfo.class) >= MAX_ACCOUNT_NUMBER;
    }

    @Override
    public String onSetupPageTitle() {
        return "账户管理";
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        if (firstVisibility) {
            // Built only on the first resume; passing true loads each UserInfo together with its
            // associated records.
            userInfosAdapter = new UserInfosAdapter(DataSupport.findAll(UserInfo.class, true));
            recylerView.setLayoutManager(new LinearLayoutManager(getSafeActivity()));
            recylerView.addItemDecoration(new DividerItemDecoration(getSafeActivity(), DividerItemDecoration.VERTICAL));
            userInfosAdapter.bindToRecyclerView(recylerView);
            // A child click maps its position to the adapter's current item, so positions must
            // match the data last handed to the adapter.
            userInfosAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                onUserInfoItemOperation(userInfosAdapter.getItem(position), view, position);
            });
        }
    }

    private void onUserInfoItemOperation(UserInfo userInfo, View view, int pos) {
        switch (view.getId()) {
            case R.id.moveView:
                onMoveUser(userInfo, pos);
                break;
            case R.id.deleteView:
                onDeleteUser(userInfo, pos);
                break;
            case R.id.setAsMasterView:
                onSetAsMaster(userInfo, pos);
                break;
            case R.id.modifyView:
                onModifyUser(userInfo, pos);
                break;
            case R.id.manageView:
                onManageViewClicked(view);
                break;
        }
    }

    private void onModifyUser(UserInfo userInfo, int pos) {
        new ModifyAccountDialog(getSafeActivity(), userInfo).doModal();
        refreshList();
    }

    private void onManageViewClicked(View view) {
        // 如果当前item被侧滑，则点击事件为闭合侧滑菜单
        try {
            // Assumes the tapped view sits two levels below its SwipeMenuLayout; any other layout
            // makes the cast or parent lookup throw, which is caught below and only logged. The
            // menu is closed when it is the layout cached by SwipeMenuLayout and opened otherwise.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) view.getParent().getParent();
            if (swipeMenuLayout == SwipeMenuLayout.getViewCache()) {
                swipeMenuLayout.smoothClose();
            } else {
                swipeMenuLayout.smoothExpand();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSetAsMaster(UserInfo userInfo, int pos) {
        // Only a logged-in master account may hand over master status; every other case, including
        // no logged-in user, shows a notice instead.
        if (AccountRequest.getUserInfo() != null && AccountRequest.getUserInfo().isMaster()) {
            if (new CommonSelectorDialog.Builder(getSafeActivity())
                    .setDesc("是否确定要切换该账户成为新的主账户(该操作会立即生效)?")
                    .setPositiveButtonString("是")
                    .setNegativeButtonString("否")
                    .build().doModal() == R.id.positiveButton) {
                // On success the page is left, since the switch takes effect immediately; on
                // failure the list is reloaded from the database.
                if (UserInfo.Utils.setAsMaster(userInfo)) {
                    T.showLong("成功切换主账户!");
                    PageActivity.goPreviousPage(true);
                } else {
                    T.showLong("切换主账户失败, 请重新登录后再试!");
                    refreshList();
                }
            }
        } else {
            DefaultDialogHelper
                    .getDefaultNotifyDialog(getSafeActivity(), "只能在主账户下进行该操作, 请退出重新登录主账户!", "知道了")
                    .doModal();
        }

    }

    private void onMoveUser(UserInfo userInfo, int pos) {
        if (userInfo != null) {
            // Re-reads the account by id with eager loading so its media list comes from the
            // database, not the adapter's copy; moving is offered only when that list is
            // non-empty.
            UserInfo dbUserInfo = DataSupport.find(UserInfo.class, userInfo.getUserId(), true);
            if (dbUserInfo.getMediaInfos().size() != 0) {
                new MoveAccountDialog(getSafeActivity(), dbUserInfo).doModal();
                refreshList();
            } else {
                T.showLong("该账户下没有任何图片或视频!");
                refreshList();
            }
        }
    }

    private void onDeleteUser(UserInfo userInfo, int pos) {
        if (userInfo != null) {
            // The master check uses the row's copy, and a master account is never deleted here.
            if (userInfo.isMaster()) {
                DefaultDialogHelper.getDefaultNotifyDialog(getSafeActivity(), "不能删除主账号!", "知道了").doModal();
            } else {
                UserInfo dbUserInfo = DataSupport.find(UserInfo.class, userInfo.getUserId(), true);
                // An account that still holds media must be emptied or moved first; only an empty
                // account reaches the confirmation dialog.
                if (dbUserInfo.getMediaInfos().size() != 0) {
                    DefaultDialogHelper
                            .getDefaultNotifyDialog(getSafeActivity(), "不能删除非空的账户, 请先删除, 或者转移该账户下所有照片或视频再试!", "知道了")
                            .doModal();
                } else {

                    if (new CommonSelectorDialog.Builder(getSafeActivity())
                            .setDesc("是否确定要删除该账户?")
                            .setPositiveButtonString("是")
                            .setNegativeButtonString("否")
                            .build().doModal() == R.id.positiveButton) {
                        UserInfo.Utils.deleteUserInfo(dbUserInfo);
                        T.showLong("成功删除账户!");
                        if (userInfosAdapter != null) {
                            // Removes just the tapped row instead of reloading, so pos must still
                            // index the same account.
                            userInfosAdapter.remove(pos);
                        }
                    }

                }
            }
        }
    }

    protected void refreshList() {
        if (userInfosAdapter != null) {
            // Replaces the adapter's data with a fresh eager query; before the first resume the
            // adapter is null and this does nothing.
            userInfosAdapter.setNewData(DataSupport.findAll(UserInfo.class, true));
        }
    }
}
