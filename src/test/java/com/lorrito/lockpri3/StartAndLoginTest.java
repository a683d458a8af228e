package com.lorrito.lockpri3;

import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.pages.MainPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void startShowsTheLoginPageAfterTheDatabaseCheck() {
        start();
        assertTrue(ShadowToast.showedToast("数据库升级完毕!"));
        assertEquals("第一次登录请设置您的密码:", String.valueOf(
                ((android.widget.TextView) page().getView().findViewById(R.id.infoTextView)).getText()));

        // The next start finds the database at the current version.
        ShadowToast.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the second check", () -> ShadowToast.showedToast("数据库加载成功!"));
    }

    @Test
    public void firstPasscodeCreatesTheMasterAccount() {
        start();
        // The clean-master tips would show after this login (SettingsAndAccountsTest covers them).
        UserConfig.setShownCleanMasterTips();
        login("1234");
        assertTrue(page() instanceof MainPage);
        assertTrue(ShadowToast.showedToast("新密码设置成功"));
    }
}
