/*
 * Shows the about screen, filling the version label with the app's version name once views are
 * bound. A button opens a chat link, and if that fails it falls back to a dialog that gives the
 * contact number for manual entry.
 */
package com.lorrito.lockpri3.pages;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.pages.base.toolbarpage.impls.ToolbarPage;
import com.lorrito.lockpri3.views.dialog.DefaultDialogHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class AboutPage extends ToolbarPage {

    @ViewById
    View container, titleTv;
    @ViewById
    TextView verTv;

    /**
     * mTitleResId is set during view creation so the ToolbarPage base can use it as the page
     * title.
     */
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitleResId = R.string.about_title;
        return inflater.inflate(R.layout.fragment_about, null);
    }

    @AfterViews
    protected void updateUis() {
        // verTv is null when the layout has no such id, so the label is set only when it is bound.
        // If the version lookup fails, the text shows the prefix followed by nothing.
        if (verTv != null) {
            verTv.setText(String.format("版本号: %s", getAppVersionName()));
        }
    }

    @Click(R.id.suggestButton)
    protected void suggestButton() {
        // Any exception, such as no installed activity handling the mqqwpa scheme, drops to the
        // dialog path.
        try {
            String qqUrl = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", "123456789");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } catch (Exception e) {
            e.printStackTrace();
            DefaultDialogHelper.getDefaultNotifyDialog(getSafeActivity(), "启动与客服的QQ对话失败, 请添加QQ:\n123456789\n, 再描述您的问题, 谢谢您的理解!", "朕知道了").doModal();
        }
    }

    /**
     * Looks up this package's PackageInfo with flags 0. Any exception, such as a missing package
     * or a detached activity, is swallowed and gives the empty string.
     */
    private String getAppVersionName() {
        String pkName = "";
        try {
            pkName = getSafeActivity().getPackageName();
            PackageManager pm = getSafeActivity().getPackageManager(); // 获得PackageManager对象
            PackageInfo info = pm.getPackageInfo(pkName, 0);
            return info.versionName;
        } catch (Exception e) {
        }
        return "";
    }
}
