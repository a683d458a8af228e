/*
 * Tests the settings tab, the accounts page and the account rules under them. The settings tab
 * shows used space, the account count and the stored switches. The accounts page adds, changes,
 * moves, deletes and hands on the master role through row menu dialogs. Further tests cover the
 * about page's fallback dialog, the clean master tips and the size text of the used space. Dialogs
 * are answered through answerDialogs from the base class or detected by showsDialog, and rows are
 * reached through tapRowButton, which opens a row's swipe menu first.
 */
package com.lorrito.lockpri3;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.model.beans.UserInfo;
import com.lorrito.lockpri3.pages.AboutPage;
import com.lorrito.lockpri3.pages.MainPage;
import com.lorrito.lockpri3.pages.UserInfosPage;
import com.lorrito.lockpri3.pages.fragments.ConfigFragment;
import com.lorrito.lockpri3.utils.FileUtils2;
import com.lorrito.lockpri3.utils.LprStrorageHelper;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import in.arjsna.passcodeview.PassCodeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndAccountsTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingsTabShowsSpaceCountAndStoredSwitches() {
        // Logs in with the single default account 1234 and checks no dialog appears at login.
        loginAsMaster();
        UserConfig.setAutoDeleteMode(true);
        View settings = openSettings();
        // The expected text is computed with the same helper over the same folder, so only the
        // text shown is checked.
        String space = FileUtils2.getFileSizeStr(LprStrorageHelper.getAppHome());
        TextView usedSpace = settings.findViewById(R.id.usedSpaceTv);
        waitFor("the used space", () -> space.equals(String.valueOf(usedSpace.getText())));
        assertEquals("1个账户,点击查看", text(settings, R.id.countTv));

        SwitchView autoDelete = settings.findViewById(R.id.autoDeleteSwitchView);
        assertTrue(autoDelete.isOpened());
        autoDelete.performClick();
        assertFalse(autoDelete.isOpened());
        assertFalse(UserConfig.isAutoDeleteOn());

        SwitchView multi = settings.findViewById(R.id.multiPasswdSwitchView);
        View manage = settings.findViewById(R.id.multiPasswdManageLayout);
        // The multi password row is visible to the master; the manage row shows only while the
        // switch is on.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.multiPasswdLayout).getVisibility());
        assertFalse(multi.isOpened());
        assertEquals(View.GONE, manage.getVisibility());
        multi.performClick();
        assertTrue(multi.isOpened());
        assertTrue(UserConfig.isMultiPasswdOn());
        assertEquals(View.VISIBLE, manage.getVisibility());
        multi.performClick();
        assertFalse(UserConfig.isMultiPasswdOn());
        assertEquals(View.GONE, manage.getVisibility());
    }

    @Test
    public void accountsPageAddsModifiesAndHandsOnTheMasterRole() {
        loginAsMaster();
        openAccounts();
        assertEquals(1, list().getAdapter().getItemCount());

        String[] toasts = new String[2];
        answerDialogs(() -> page().getView().findViewById(R.id.addCountTv).performClick(), dialog -> {
            type(dialog, "1234");
            // Captures the refusal toast for the duplicate 1234 before the next code replaces it.
            toasts[0] = lastToast();
            type(dialog, "5678");
        });
        assertEquals("该账户密码已经存在! 请重新设置! ", toasts[0]);
        assertEquals("新账户创建成功! ", lastToast());
        assertEquals(2, list().getAdapter().getItemCount());
        // Only the first and last digits are shown, so 5678 appears as 5**8.
        assertEquals("5**8", text(row(1), R.id.passWdTv));

        tapRowButton(1, R.id.modifyView, dialog -> {
            type(dialog, "1234");
            toasts[1] = lastToast();
            type(dialog, "4321");
        });
        assertEquals("该账户密码已经存在! 请重新输入! ", toasts[1]);
        assertEquals("密码修改成功, 下次登录生效! ", lastToast());
        assertEquals("4**1", text(row(1), R.id.passWdTv));
        int second = UserInfo.Utils.findByPasswd("4321").getUserId();

        // The positive button of the confirm dialog hands the master role to row 1's account.
        tapRowButton(1, R.id.setAsMasterView, click(R.id.positiveButton));
        assertEquals("成功切换主账户!", lastToast());
        waitFor("the main page", () -> page() instanceof MainPage);
        assertTrue(DataSupport.find(UserInfo.class, second, false).isMaster());
        assertFalse(UserInfo.Utils.findByPasswd("1234").isMaster());
        // The role moves at once: the settings hide the account rows from the former master.
        assertEquals(View.GONE, openSettings().findViewById(R.id.multiPasswdLayout).getVisibility());

        // The old passcode no longer logs in; the new one logs in to the same account.
        start();
        // 5678 was replaced by 4321 on the same account, so it must now be refused.
        typeCode(passCodeView(), "5678");
        assertEquals("密码错误!", lastToast());
        login("4321");
        assertEquals(second, AccountRequest.getUserInfo().getUserId());
    }

    @Test
    public void accountsPageMovesMediaAndDeletesOnlyEmptyNonMasterAccounts() throws IOException {
        addPicture("DCIM/Camera/red.jpg", Color.RED);
        loginAsMaster();
        assertTrue(importFromGallery(false));
        UserInfo.Utils.constructNewUserByPasswd("5678", false);
        UserInfo.Utils.constructNewUserByPasswd("9012", false);
        openAccounts();
        assertEquals("账户下存储照片1张, 视频0个", text(row(0), R.id.infoTv));

        List<String> seen = new ArrayList<>();
        tapRowButton(0, R.id.moveView, dialog -> {
            ViewGroup targets = dialog.findViewById(R.id.radioGroup);
            for (int i = 0; i < targets.getChildCount(); i++) {
                seen.add(text(targets.getChildAt(i), R.id.nameTv));
            }
            // Child 1 is the third account, shown in row 2 afterwards.
            targets.getChildAt(1).performClick();
            dialog.findViewById(R.id.moveView).performClick();
        });
        assertEquals(Arrays.asList("账户2", "账户3"), seen);
        assertEquals("成功转移!", lastToast());
        assertEquals("账户下存储照片0张, 视频0个", text(row(0), R.id.infoTv));
        assertEquals("账户下存储照片1张, 视频0个", text(row(2), R.id.infoTv));

        // The master's delete button is hidden, and its handler refuses too.
        assertEquals(View.GONE, row(0).findViewById(R.id.deleteView).getVisibility());
        // Four delete attempts in order: the master (refused), row 2 holding the moved picture
        // (refused, not empty), row 1 cancelled, row 1 confirmed. Each dialog's text is noted.
        tapRowButton(0, R.id.deleteView, note(seen, R.id.positiveButton));
        tapRowButton(2, R.id.deleteView, note(seen, R.id.positiveButton));
        tapRowButton(1, R.id.deleteView, note(seen, R.id.negativeButton));
        assertEquals(3, DataSupport.count(UserInfo.class));
        tapRowButton(1, R.id.deleteView, note(seen, R.id.positiveButton));
        assertEquals(Arrays.asList("不能删除主账号!", "不能删除非空的账户, 请先删除, 或者转移该账户下所有照片或视频再试!",
                "是否确定要删除该账户?", "是否确定要删除该账户?"), seen.subList(2, 6));
        assertEquals("成功删除账户!", lastToast());
        assertEquals(2, DataSupport.count(UserInfo.class));
        assertNull(UserInfo.Utils.findByPasswd("5678"));
        assertEquals(2, list().getAdapter().getItemCount());
        // Back to the main page, whose settings count now shows two accounts.
        activity.onBackPressed();
        assertEquals("2个账户,点击查看", text(openSettings(), R.id.countTv));
    }

    @Test
    public void addingStopsAtEightAccounts() {
        loginAsMaster();
        for (int i = 2; i <= 7; i++) {
            UserInfo.Utils.constructNewUserByPasswd("100" + i, false);
        }
        openAccounts();
        View add = page().getView().findViewById(R.id.addCountTv);
        answerDialogs(add::performClick, dialog -> type(dialog, "2000"));
        assertEquals(8, list().getAdapter().getItemCount());

        assertFalse(showsDialog(add::performClick));
        assertEquals("账户数已经达到上限, 无法继续创建!", lastToast());
        assertEquals(8, DataSupport.count(UserInfo.class));
    }

    @Test
    public void aboutPageShowsTheVersionAndTheNumberWhenNoAppTakesTheLink() {
        loginAsMaster();
        openSettings().findViewById(R.id.aboutLayout).performClick();
        waitFor("the about page", () -> page() instanceof AboutPage && page().getView() != null);
        assertEquals("版本号: 3.0", text(page().getView(), R.id.verTv));

        // With activity checking on, starting an activity no app handles fails, which brings the
        // dialog with the contact number.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        List<String> seen = new ArrayList<>();
        answerDialogs(() -> page().getView().findViewById(R.id.suggestButton).performClick(),
                note(seen, R.id.positiveButton));
        assertEquals(Collections.singletonList("启动与客服的QQ对话失败, 请添加QQ:\n123456789\n, 再描述您的问题, 谢谢您的理解!"), seen);
    }

    @Test
    public void cleanMasterTipsShowAfterLoginUntilClosedOnTheirLastPage() {
        // Dismissed with the back key, the tips are not recorded and show again at the next login.
        launch();
        answerDialogs(() -> login("1234"), Dialog::onBackPressed);
        assertTrue(page() instanceof MainPage);
        assertFalse(UserConfig.isShownCleanMasterTips());

        launch();
        List<String> steps = new ArrayList<>();
        answerDialogs(() -> login("1234"), dialog -> {
            ViewPager pages = dialog.findViewById(R.id.viewPager);
            TextView next = dialog.findViewById(R.id.nextStepView);
            View close = dialog.findViewById(R.id.closeView);
            // Records the page index, the label of the next button and whether the close button is
            // showing.
            Runnable note = () -> steps.add(pages.getCurrentItem() + " " + next.getText()
                    + (close.getVisibility() == View.VISIBLE ? " close" : ""));
            // Four taps run pages 0, 1, 2 and back to 1 then 0: on page 2 the button's label
            // changes and it goes backwards. Two more taps return to page 2, where close is
            // tapped.
            for (int i = 0; i < 4; i++) {
                note.run();
                next.performClick();
            }
            note.run();
            next.performClick();
            next.performClick();
            close.performClick();
        });
        assertEquals(Arrays.asList("0 下一步", "1 下一步", "2 上一步 close", "1 上一步", "0 下一步"), steps);
        assertTrue(UserConfig.isShownCleanMasterTips());

        launch();
        assertFalse(showsDialog(() -> login("1234")));
        assertTrue(page() instanceof MainPage);
    }

    @Test
    public void masterRoleMovesOnlyFromTheLoggedInMaster() {
        loginAsMaster();
        UserInfo master = AccountRequest.getUserInfo();
        UserInfo second = UserInfo.Utils.constructNewUserByPasswd("5678", false);
        UserInfo third = UserInfo.Utils.constructNewUserByPasswd("9012", false);

        AccountRequest.setUserInfo(second);
        assertFalse(UserInfo.Utils.setAsMaster(third));
        assertEquals(Arrays.asList(true, false, false), masterFlags());

        AccountRequest.setUserInfo(master);
        assertTrue(UserInfo.Utils.setAsMaster(second));
        assertFalse(master.isMaster());
        assertEquals(Arrays.asList(false, true, false), masterFlags());
    }

    @Test
    public void moveHandsOnOnlyTheSourceAccountsMedia() {
        loginAsMaster();
        UserInfo first = AccountRequest.getUserInfo();
        UserInfo second = UserInfo.Utils.constructNewUserByPasswd("5678", false);
        UserInfo third = UserInfo.Utils.constructNewUserByPasswd("9012", false);
        saveMedia(first, MediaInfo.IMAGE);
        saveMedia(first, MediaInfo.VIDEO);
        saveMedia(third, MediaInfo.IMAGE);

        // Moving to the same account moves nothing and returns 0; moving to the second moves the
        // image and the video, 2, and the third keeps its 1.
        assertEquals(0, UserInfo.Utils.moveUserInfo(first.getUserId(), first.getUserId()));
        assertEquals(2, UserInfo.Utils.moveUserInfo(first.getUserId(), second.getUserId()));
        assertEquals(Arrays.asList(0, 2, 1), Arrays.asList(mediaCount(first), mediaCount(second), mediaCount(third)));
    }

    @Test
    public void usedSpaceAddsUpTheWholeFolderTree() throws IOException {
        File home = folder.newFolder("home");
        assertEquals("0B", FileUtils2.getFileSizeStr(home.getPath()));
        write(new File(home, "datas/a"), new byte[1000]);
        write(new File(home, "datas/deeper/b"), new byte[23]);
        assertEquals("1023B", FileUtils2.getFileSizeStr(home.getPath()));
        write(new File(home, "thumbnails/c"), new byte[513]);
        assertEquals("1.5KB", FileUtils2.getFileSizeStr(home.getPath()));
        write(new File(home, "datas/big"), new byte[3 * 1024 * 1024]);
        assertEquals("3.0MB", FileUtils2.getFileSizeStr(home.getPath()));
    }

    private void loginAsMaster() {
        start();
        assertFalse(showsDialog(() -> login("1234")));
    }

    private View openSettings() {
        ((ViewPager) page().getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor("the settings tab", () -> configFragment() != null && configFragment().getView() != null
                && configFragment().getUserVisibleHint());
        return configFragment().getView();
    }

    private Fragment configFragment() {
        for (Fragment child : page().getChildFragmentManager().getFragments()) {
            if (child instanceof ConfigFragment) {
                return child;
            }
        }
        return null;
    }

    private void openAccounts() {
        View settings = openSettings();
        ((SwitchView) settings.findViewById(R.id.multiPasswdSwitchView)).performClick();
        settings.findViewById(R.id.multiPasswdManageLayout).performClick();
        waitFor("the accounts page", () -> page() instanceof UserInfosPage && list() != null);
    }

    private RecyclerView list() {
        return page().getView().findViewById(R.id.recylerView);
    }

    private View row(int position) {
        // Rows are bound by the RecyclerView after layout, so the wait covers a row that is not
        // yet bound.
        waitFor("row " + position, () -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the row's swipe menu with its manage button, then taps one of the menu's buttons.
     */
    @SafeVarargs
    private final void tapRowButton(int position, int buttonId, Consumer<Dialog>... answers) {
        View row = row(position);
        // The swipe layout's view cache holds the row whose menu is open; the manage button is
        // tapped only when another row, or none, is open.
        if (SwipeMenuLayout.getViewCache() != row) {
            row.findViewById(R.id.manageView).performClick();
        }
        assertSame(row, SwipeMenuLayout.getViewCache());
        answerDialogs(() -> row.findViewById(buttonId).performClick(), answers);
    }

    /**
     * Types the code on the dialog's keypad once the dialog is laid out.
     */
    private void type(Dialog dialog, String code) {
        PassCodeView keypad = dialog.findViewById(R.id.passCodeView);
        // A zero width means the keypad is not laid out yet, and typeCode would miss its keys.
        waitFor("the dialog's keypad", () -> keypad.getWidth() > 0);
        typeCode(keypad, code);
    }

    /**
     * An answer that notes the dialog's description, then taps the button.
     */
    private static Consumer<Dialog> note(List<String> seen, int buttonId) {
        return dialog -> {
            seen.add(text(dialog.getWindow().getDecorView(), R.id.descTextView));
            dialog.findViewById(buttonId).performClick();
        };
    }

    /**
     * Runs the action; a dialog it shows (other than a progress dialog) is dismissed. Tells
     * whether one was shown.
     */
    private boolean showsDialog(Runnable action) {
        // The latest dialog before the action is excluded, so a dialog left from earlier is not
        // counted as shown.
        Dialog before = ShadowDialog.getLatestDialog();
        AtomicBoolean done = new AtomicBoolean();
        AtomicBoolean shown = new AtomicBoolean();
        // The action blocks the test thread while it waits for the app, so a second thread polls
        // every 10 ms for a newly shown dialog.
        Thread guard = new Thread(() -> {
            while (!done.get()) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != before && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                    shown.set(true);
                    // Dismissal is posted to the main looper, since the dialog belongs to the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(dialog::dismiss);
                    return;
                }
                sleep(10);
            }
        });
        guard.start();
        action.run();
        done.set(true);
        // Progress dialogs are skipped, so a progress dialog alone yields false.
        return shown.get();
    }

    private static List<Boolean> masterFlags() {
        List<Boolean> flags = new ArrayList<>();
        for (UserInfo info : DataSupport.findAll(UserInfo.class)) {
            flags.add(info.isMaster());
        }
        return flags;
    }

    private static void saveMedia(UserInfo owner, int type) {
        assertTrue(new MediaInfo("m", "", "/h", "/o", "m.jpg", "/t", type, 0, 0, owner).save());
    }

    private static int mediaCount(UserInfo owner) {
        // Loads the account with its media eagerly (the true argument) and counts both images and
        // videos.
        return DataSupport.find(UserInfo.class, owner.getUserId(), true).getMediaInfos().size();
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
