package com.lorrito.lockpri3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrito.androidquickdevlib.app.exceptionhandler.CrashHandler;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.UserInfo;
import com.lorrito.lockpri3.pages.AboutPage;
import com.lorrito.lockpri3.pages.LoginPage;
import com.lorrito.lockpri3.pages.MainPage;
import com.lorrito.lockpri3.pages.ValidPasswordPage;
import com.lorrito.lockpri3.pages.fragments.PictureFragment_;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestBase {

    private static final String SESSION_EXPIRED = "Attempt to invoke virtual method "
            + "'int com.lorrito.lockpri3.model.beans.UserInfo.getUserId()' on a null object reference";

    @Test
    public void startShowsTheLoginPageAfterTheDatabaseCheck() {
        start();
        assertTrue(ShadowToast.showedToast("数据库升级完毕!"));
        assertEquals("第一次登录请设置您的密码:", info());

        // The next start finds the database at the current version.
        ShadowToast.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the second check", () -> ShadowToast.showedToast("数据库加载成功!"));
    }

    @Test
    public void firstPasscodeCreatesTheMasterAccount() {
        start();
        typeCode(passCodeView(), "1234");
        assertEquals("请再次确认您的密码:", info());
        login("1234");
        assertTrue(page() instanceof MainPage);
        assertTrue(ShadowToast.showedToast("新密码设置成功"));

        // The one account is the master, logged in, and its code is stored encrypted.
        List<UserInfo> all = DataSupport.findAll(UserInfo.class);
        assertEquals(1, all.size());
        assertTrue(all.get(0).isMaster());
        assertEquals(all.get(0).getUserId(), AccountRequest.getUserInfo().getUserId());
        assertFalse(all.get(0).getPassWd().contains("1234"));
        assertEquals(all.get(0).getUserId(), UserInfo.Utils.findByPasswd("1234").getUserId());
    }

    @Test
    public void aDifferentConfirmationStartsThePasscodeOver() {
        start();
        typeCode(passCodeView(), "1234");
        typeCode(passCodeView(), "4321");
        assertEquals("您两次输入的密码不符!请重新输入!", lastToast());
        assertEquals("第一次登录请设置您的密码:", info());
        assertEquals("", passCodeView().getPassCodeText());
        assertEquals(0, DataSupport.count(UserInfo.class));

        // The first entry was dropped: the new one is confirmed against itself.
        typeCode(passCodeView(), "5678");
        assertEquals("请再次确认您的密码:", info());
        login("5678");
        assertTrue(page() instanceof MainPage);
        assertNull(UserInfo.Utils.findByPasswd("1234"));
        assertNotNull(UserInfo.Utils.findByPasswd("5678"));
    }

    @Test
    public void logInTakesOnlyTheCodeOfAnAccount() {
        start();
        login("1234");
        UserInfo second = UserInfo.Utils.constructNewUserByPasswd("5670", false);
        restart();

        typeCode(passCodeView(), "9999");
        assertEquals("密码错误!", lastToast());
        assertTrue(page() instanceof LoginPage);
        // In the error state the next tap starts a new code instead of being ignored.
        typeCode(passCodeView(), "5");
        assertEquals("5", passCodeView().getPassCodeText());

        typeCode(passCodeView(), "670");
        waitFor("the main page", () -> page() instanceof MainPage);
        assertEquals("登录成功!", lastToast());
        assertEquals(second.getUserId(), AccountRequest.getUserInfo().getUserId());
    }

    @Test
    public void leavingLocksTheAppUntilACodeIsGiven() throws Exception {
        start();
        // Leaving the login page does not lock it: it still takes the first passcode.
        leaveAndComeBack();
        assertTrue(page() instanceof LoginPage && !(page() instanceof ValidPasswordPage));
        login("1234");
        Fragment mainPage = page();
        addPicture("DCIM/first.jpg", Color.RED);
        assertTrue(importFromGallery(false));
        // As SelectFromGalleryPage does after its import.
        EventBus.getDefault().post(new Events.OnFileImportedEvent(true));
        waitFor("the first account's picture", () -> pictures(mainPage) > 0);
        UserInfo second = UserInfo.Utils.constructNewUserByPasswd("5678", false);
        activity.findViewById(R.id.aboutLayout).performClick();
        Fragment aboutPage = page();
        assertTrue(aboutPage instanceof AboutPage);

        // Leaving twice stacks one password page; the same account's code returns to the page.
        leaveAndComeBack();
        assertTrue(page() instanceof ValidPasswordPage);
        leaveAndComeBack();
        typeCode(passCodeView(), "1234");
        waitFor("the page it left", () -> page() == aboutPage);
        assertEquals("登录成功!", lastToast());

        // Another account's code goes to the main page, now that account's.
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        leaveAndComeBack();
        typeCode(passCodeView(), "5678");
        waitFor("the main page", () -> page() instanceof MainPage);
        EventBus.getDefault().unregister(events);
        assertEquals(1, events.received.size());
        assertSame(mainPage, page());
        assertEquals(second.getUserId(), AccountRequest.getUserInfo().getUserId());
        waitFor("the second account's pictures", () -> pictures(mainPage) == 0);

        // Back on the password page closes the app.
        leaveAndComeBack();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredSessionRestartsTheApp() {
        start();
        login("1234");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new RuntimeException("in a page", new NullPointerException(SESSION_EXPIRED)));

        waitFor("the restart", () -> app.peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("需要重新登录"));
        Intent restart = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Under Robolectric the kill is only recorded; this JVM goes on.
        waitFor("the kill", () -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void otherCrashesGoOnToThePreviousHandler() throws Exception {
        // A fresh CrashHandler, installed by this start over a recording handler.
        Field instance = CrashHandler.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        start();
        login("1234");

        // An NPE naming another class's getUserId() is not an expired session, nor is any other.
        NullPointerException other = new NullPointerException(SESSION_EXPIRED.replace("UserInfo", "MediaInfo"));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), other);
        IllegalStateException plain = new IllegalStateException("broken");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), plain);
        // Passed on means not taken: the session handler takes only what it restarts for.
        assertEquals(List.of(other, plain), passedOn);
    }

    @Test
    public void passcodeLookupEncryptsOldPlainCodesAndFindsEachAccount() {
        prepareDevice();
        // A code stored in plain by an older version.
        UserInfo old = new UserInfo();
        old.setPassWd("0900");
        old.save();
        UserInfo.Utils.constructNewUserByPasswd("9999", false);
        UserInfo.Utils.constructNewUserByPasswd("0000", true);

        assertEquals(old.getUserId(), UserInfo.Utils.findByPasswd("0900").getUserId());
        String stored = DataSupport.find(UserInfo.class, old.getUserId(), false).getPassWd();
        assertNotEquals("0900", stored);
        assertEquals("0**0", UserInfo.Utils.decryptPassWdHint(stored));

        assertFalse(UserInfo.Utils.findByPasswd("9999").isMaster());
        assertTrue(UserInfo.Utils.findByPasswd("0000").isMaster());
        assertNull(UserInfo.Utils.findByPasswd("9990"));
        // The same code again gives the existing account, not a second one.
        assertEquals(old.getUserId(), UserInfo.Utils.constructNewUserByPasswd("0900", true).getUserId());
        assertEquals(3, DataSupport.count(UserInfo.class));
    }

    private String info() {
        return String.valueOf(((TextView) page().getView().findViewById(R.id.infoTextView)).getText());
    }

    /**
     * The items (with date headers) of the main page's picture list.
     */
    private static int pictures(Fragment mainPage) {
        for (Fragment f : mainPage.getChildFragmentManager().getFragments()) {
            if (f instanceof PictureFragment_ && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recylerView);
                return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
            }
        }
        return 0;
    }

    /**
     * Ends the activity and starts the app's activity again, up to the login page.
     */
    private void restart() {
        controller.pause().stop().destroy();
        idle();
        start();
    }

    public static class LoginEvents {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onLoggedIn(Events.OnNewUserLoggedInEvent event) {
            received.add(event);
        }
    }
}
