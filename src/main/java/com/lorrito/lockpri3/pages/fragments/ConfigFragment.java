/*
 * Settings page that shows and edits user preferences. The multi-password and auto-delete switches
 * write through UserConfig, and the auto-import switch starts or stops AutoImportServiceManeger's
 * singleton. Master users also see the account count and the disk space used under the app home
 * directory. Each time the page becomes visible, and whenever a new-user-login event arrives while
 * it is resumed, updateUis re-reads these values and re-attaches the switch listeners. The space
 * figure is computed off the main thread and handed back through setupUserSpaceValue, and the view
 * fields and click bindings are filled in by ConfigFragment_.
 */
package com.lorrito.lockpri3.pages.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.lorrito.androidquickdevlib.gui.page.PageActivity;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.UserInfo;
import com.lorrito.lockpri3.pages.AboutPage_;
import com.lorrito.lockpri3.pages.FailedTasksPage_;
import com.lorrito.lockpri3.pages.UserInfosPage_;
import com.lorrito.lockpri3.pages.base.toolbarpage.impls.ToolbarPage;
import com.lorrito.lockpri3.services.AutoImportServiceManeger;
import com.lorrito.lockpri3.utils.EventBusUtils;
import com.lorrito.lockpri3.utils.FileUtils2;
import com.lorrito.lockpri3.utils.LprStrorageHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

@EFragment
public class ConfigFragment extends ToolbarPage {

    @ViewById
    SwitchView multiPasswdSwitchView;
    @ViewById
    SwitchView autoImportSwitchView;
    @ViewById
    SwitchView autoDeleteSwitchView;
    @ViewById
    View multiPasswdLayout;
    @ViewById
    View multiPasswdManageLayout;
    @ViewById
    View userSpaceLayout;
    @ViewById
    TextView usedSpaceTv;
    @ViewById
    TextView countTv;

    /**
     * Returns the ConfigFragment_ subclass, because that subclass binds the view fields and click
     * handlers; a plain ConfigFragment would leave them null.
     */
    public static Fragment newInstance() {
        return new ConfigFragment_();
    }

    @Nullable
    @Override
    public View onCreatePageView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLeftImageButtonResourceId = 0;
        // Inflating with a null root means the layout's root layout params are not resolved
        // against container.
        return inflater.inflate(R.layout.fragment_config, null);
    }

    @Override
    public String onSetupPageTitle() {
        return "设置";
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        updateUis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserLoggedInEvent(Events.OnNewUserLoggedInEvent event) {
        updateUis();
    }

    /**
     * Every block is null-guarded because the fields are null before the view exists and after
     * ConfigFragment_.onDestroyView clears them. Calling setOnStateChangedListener again on each
     * refresh replaces the previous listener rather than adding another.
     */
    private void updateUis() {
        if (multiPasswdLayout != null) {
            // Only a master user sees the multi-password section.
            multiPasswdLayout.setVisibility(AccountRequest.getUserInfo().isMaster() ? View.VISIBLE : View.GONE);
            boolean isOn = UserConfig.isMultiPasswdOn();
            multiPasswdSwitchView.setOpened(isOn);
            multiPasswdManageLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
            // Each handler sets the switch's opened state itself after saving the value, so the
            // shown state follows what the handler decides.
            multiPasswdSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    setMultiPasswdOn(true);
                    view.setOpened(true);
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    setMultiPasswdOn(false);
                    view.setOpened(false);
                }
            });
        }
        if (autoDeleteSwitchView != null) {
            boolean isOn = UserConfig.isAutoDeleteOn();
            autoDeleteSwitchView.setOpened(isOn);
            autoDeleteSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    setAutoDeleteOn(true);
                    view.setOpened(true);
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    setAutoDeleteOn(false);
                    view.setOpened(false);
                }
            });
        }
        if (autoImportSwitchView != null) {
            autoImportSwitchView.setOpened(AutoImportServiceManeger.singleton.isRunning());
            autoImportSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    // The switch shows on only if start() reports success.
                    view.setOpened(AutoImportServiceManeger.singleton.start());
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    // Opened becomes the negation of stop(), so a failed stop leaves the switch
                    // showing on.
                    view.setOpened(!AutoImportServiceManeger.singleton.stop());
                }
            });
        }
        if (userSpaceLayout != null) {
            // The size is still computed for a non-master user even though the row is hidden.
            userSpaceLayout.setVisibility(!AccountRequest.getUserInfo().isMaster() ? View.GONE : View.VISIBLE);
            updateUserSpacedValue();
        }
        // For non-master users the text is left as the layout or an earlier call set it. For
        // example, with 3 UserInfo rows stored, a master sees "3个账户,点击查看".
        if (countTv != null) {
            if (AccountRequest.getUserInfo().isMaster()) {
                countTv.setText(DataSupport.count(UserInfo.class) + "个账户,点击查看");
            }
        }
    }

    @Background
    protected void updateUserSpacedValue() {
        String str = FileUtils2.getFileSizeStr(LprStrorageHelper.getAppHome());
        setupUserSpaceValue(str);
    }

    @UiThread
    protected void setupUserSpaceValue(String str) {
        // The view may have been destroyed before the background measurement finished, so the
        // result is dropped when the field is null.
        if (usedSpaceTv != null) {
            usedSpaceTv.setText(str);
        }
    }

    @Click(R.id.multiPasswdManageLayout)
    protected void onMultiPasswdManageLayout() {
        PageActivity.setPage(new UserInfosPage_(), true);
    }

    @Click(R.id.aboutLayout)
    protected void onAboutLayout() {
        PageActivity.setPage(new AboutPage_(), true);
    }

    @Click(R.id.failedTaskView)
    protected void onFailedTaskView() {
        PageActivity.setPage(new FailedTasksPage_(), true);
    }

    /**
     * Persists the flag first, then shows or hides the row that opens UserInfosPage_.
     */
    protected void setMultiPasswdOn(boolean onOff) {
        UserConfig.setMultiPasswdOn(onOff);
        if (multiPasswdManageLayout != null) {
            multiPasswdManageLayout.setVisibility(onOff ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means login events that arrive while paused are not
        // delivered here; onSupportVisible refreshes the page when it is shown again.
        EventBusUtils.safeResister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusUtils.safeUnresister(this);
    }

    protected void setAutoDeleteOn(boolean onOff) {
        UserConfig.setAutoDeleteMode(onOff);
    }
}
