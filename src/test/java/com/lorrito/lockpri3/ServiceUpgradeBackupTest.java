/*
 * Tests three kinds of background work end to end under Robolectric: the auto import task that
 * copies new gallery pictures into the app, the first-start upgrade of an old database and its
 * files, and the backup of the database file with its restore when the database is missing. Each
 * test starts from the AppTestBase helpers (start, login, waitFor, addPicture). The import test
 * runs the import task itself on the rounds thread, polling its private lastId field and the
 * thread state to tell rounds apart. The cleanup after each test stops the service, ends that
 * thread and removes any backup placed in the old data folder.
 */
package com.lorrito.lockpri3;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.lorrito.androidquickdevlib.preference.impls.PreferenceUtil;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.db.DataBaseProfile;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.MediaInfoRequest;
import com.lorrito.lockpri3.model.SystemGalleryRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.MainPage;
import com.lorrito.lockpri3.pages.ValidPasswordPage;
import com.lorrito.lockpri3.services.AutoImportServiceManeger;
import com.lorrito.lockpri3.utils.LprStrorageHelper;
import com.lorrito.lockpri3.views.impls.ViewNormalThumbItem;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.junit.After;
import org.junit.Test;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background jobs: the auto import service, the upgrade from the old version's database and
 * files, and the database backup with its restore.
 */
public class ServiceUpgradeBackupTest extends AppTestBase {
    /** DBScheduleBackupManager's file name and preference key (package-private there). */
    private static final String BACKUP_NAME = "faca141cf66b88529f0e9f67ef83fc2c00c69aa2";
    private static final String LAST_BACKUP_TIME = "last_backup_time";

    /**
     * Thread that runs the auto import task in place of the service's own thread; null in tests
     * that do not start it.
     */
    private Thread rounds;
    /**
     * Backup written into the old app's data folder by the fallback test, kept here so the cleanup
     * can delete it.
     */
    private File oldBackup;

    @After
    public void stopTheBackgroundWork() throws InterruptedException {
        // Stops the service first, then interrupts and joins the rounds thread, so no import round
        // can run against the next test's data.
        AutoImportServiceManeger.singleton.stop();
        if (rounds != null) {
            rounds.interrupt();
            rounds.join();
        }
        // The old data folder is computed once a process, so later tests would find it there.
        if (oldBackup != null) {
            oldBackup.delete();
        }
    }

    /**
     * Walks the switch through on, background import and off. A picture added while the main
     * screen is in front is not imported until the screen is paused, and both pictures then arrive
     * in one background round.
     */
    @Test
    public void autoImportServiceImportsNewPicturesWhileTheMainScreenIsAway() throws Exception {
        addPicture("DCIM/old.jpg", Color.RED);
        // The service's thread sleeps 20 s before each round, so two rounds after a start take
        // 40 s. The test drives the same task on its own thread at the task's shortest interval
        // (10 s a round), started here so that its first round overlaps the start and login.
        Runnable task = autoImportTask();
        rounds = new Thread(task);
        rounds.start();
        // The rounds thread is already sleeping or in its first round while the app starts and
        // logs in.
        start();
        login("1234");
        // Tab index 2 is the tab whose page holds the auto import switch.
        openTab(2);

        SwitchView autoImport = activity.findViewById(R.id.autoImportSwitchView);
        assertFalse(autoImport.isOpened());
        autoImport.performClick();
        idle();
        assertTrue(autoImport.isOpened());
        assertTrue(AutoImportServiceManeger.singleton.isRunning());
        // Turning the switch on posts exactly one notification, checked by its title, which stays
        // up while the service runs.
        List<Notification> shown = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("锁相册后台运行中", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // The first round only notes the newest picture; the next one finds the main screen in
        // front and imports nothing, so its picture waits for a round in the background.
        waitForRound(task, 0);
        // Added after the first round has noted the newest id, so a later round finds it as new.
        File shownPicture = addPicture("DCIM/shown.jpg", Color.GREEN);
        // One round takes 10 s, so 10.5 s from now plus the thread sleeping again means a full
        // round has run with the activity still in front.
        long roundInFront = System.currentTimeMillis() + 10500;
        waitFor("a round in front", () -> System.currentTimeMillis() > roundInFront && rounds.getState() == Thread.State.TIMED_WAITING);
        assertTrue(activity.isForegound());
        // Pausing takes the main screen out of the foreground, so the next round imports both
        // waiting pictures.
        controller.pause();
        File newPicture = addPicture("DCIM/new.jpg", Color.BLUE);
        int userId = AccountRequest.getUserInfo().getUserId();
        waitFor("the background import", () -> MediaInfoRequest.getImageListByUserId(userId, false, false).size() == 2);
        List<MediaInfo> imported = MediaInfoRequest.getImageListByUserId(userId, false, false);
        // Order follows the gallery ids: shown.jpg was added before new.jpg, so it is first.
        assertEquals(shownPicture.getPath(), imported.get(0).getOriginalHighResPath());
        assertEquals(newPicture.getPath(), imported.get(1).getOriginalHighResPath());
        // The imported copy lives under the app's data home, while both gallery originals are left
        // in place.
        assertTrue(imported.get(0).getHighResPath().startsWith(LprStrorageHelper.getAppDataHome()));
        assertTrue(shownPicture.exists() && newPicture.exists());

        // Back in front behind the password page, the switch shows the running service.
        controller.resume();
        // Resuming after the pause shows the password page before the main page comes back.
        waitFor("the password page", () -> page() instanceof ValidPasswordPage && passCodeView().isShown());
        typeCode(passCodeView(), "1234");
        waitFor("the main page", () -> page() instanceof MainPage);
        autoImport = activity.findViewById(R.id.autoImportSwitchView);
        assertTrue(autoImport.isOpened());
        autoImport.performClick();
        idle();
        assertFalse(autoImport.isOpened());
        assertFalse(AutoImportServiceManeger.singleton.isRunning());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    /**
     * Checks the id bookkeeping of the gallery query directly. A last id of 0 only returns the
     * newest id and adds nothing, the same id comes back when nothing is new, and a later call
     * adds pictures in id order.
     */
    @Test
    public void galleryQueryTracksTheNewestIdBetweenRounds() throws IOException {
        prepareDevice();
        Context context = RuntimeEnvironment.getApplication();
        List<MediaInfo> found = new ArrayList<>();
        // An empty gallery gives 0, so the next round is a first round again.
        assertEquals(0, SystemGalleryRequest.queryGalleryNewImages(context, found, 0));
        addPicture("DCIM/a.jpg", Color.RED);
        // With last id 0 this is a first round: it returns the newest id, here a.jpg's, without
        // listing a.jpg.
        int first = SystemGalleryRequest.queryGalleryNewImages(context, found, 0);
        assertTrue(first > 0);
        assertTrue(found.isEmpty());
        // Nothing new keeps the id.
        assertEquals(first, SystemGalleryRequest.queryGalleryNewImages(context, found, first));
        assertTrue(found.isEmpty());

        File b = addPicture("DCIM/b.jpg", Color.GREEN);
        File c = addPicture("DCIM/c.jpg", Color.BLUE);
        int next = SystemGalleryRequest.queryGalleryNewImages(context, found, first);
        assertEquals(2, found.size());
        assertEquals(b.getPath(), found.get(0).getOriginalHighResPath());
        assertEquals(c.getPath(), found.get(1).getOriginalHighResPath());
        // The returned id is the id of the last picture found, c.jpg, so the next round starts
        // after it.
        assertEquals(found.get(1).getIdOfSystemGallery(), next);
    }

    /**
     * Builds the old version's data before the first start: a preferences flag, a database with a
     * PWD table of two passcodes and a DATA table of three pictures, and the picture and thumbnail
     * files. It then checks the upgrade moved all of them into the new layout and accounts.
     */
    @Test
    public void firstStartMigratesTheOldVersionsAccountsAndFiles() throws Exception {
        prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        // The old app's home as LprStrorageHelper computes it (LockPri at the storage root), its
        // settings and its version-5 database, made before the first start.
        File oldData = new File(LprStrorageHelper.getOldAppDataHome());
        // The old thumbnails sit next to the old data folder, not inside it.
        File oldThumbnails = new File(oldData.getParentFile(), "thumbnails");
        // Old settings flag, expected to come through as the multi password setting after the
        // upgrade.
        app.getSharedPreferences("lockpri3", Context.MODE_PRIVATE).edit()
                .putBoolean("MultiPasswdEnable", true).commit();

        File dbFile = app.getDatabasePath(DataBaseProfile.DATABASE_NAME);
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase v5 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        v5.execSQL("create table DATA (_id integer primary key autoincrement, ownerid integer, "
                + "name nvarchar(255), type integer, info nvarchar(255), thumbnailpath nvarchar(255), "
                + "originalhighpath nvarchar(255), originalname nvarchar(255), suffix nvarchar(20), "
                + "createtime long, highpath nvarchar(255))");
        v5.execSQL("create table PWD (_id integer primary key autoincrement, createtime long, "
                + "pwd char(4), ismaster integer)");
        // Passcode 2468 is marked as master and becomes user 1; 1357 is the second account.
        v5.execSQL("insert into PWD (createtime, pwd, ismaster) values (?, ?, ?)", new Object[]{1000L, "2468", 1});
        v5.execSQL("insert into PWD (createtime, pwd, ismaster) values (?, ?, ?)", new Object[]{2000L, "1357", 0});
        String[] names = {"old1", "old2", "old3"};
        // Owners per picture: old1 and old2 belong to user 1, old3 to user 2, so user 1 later sees
        // two thumbnails and user 2 holds one picture.
        int[] owners = {1, 1, 2};
        List<byte[]> contents = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Each picture gets a different red value (0, 40, 80), so the byte comparison after
            // the move tells the three files apart.
            contents.add(jpeg(Color.rgb(40 * i, 80, 120)));
            File file = write(new File(oldData, names[i]), contents.get(i));
            File thumbnail = write(new File(oldThumbnails, names[i]), jpeg(Color.GRAY));
            ContentValues row = new ContentValues();
            row.put(DataBaseProfile.USER_TABLE_OWNER_COLUMN_NAME, owners[i]);
            row.put(DataBaseProfile.DATA_TABLE_NAME_COLUMN_NAME, names[i]);
            row.put(DataBaseProfile.DATA_TABLE_TYPE_COLUMN_NAME, DataBaseProfile.DATA_TYPE_IMAGE);
            row.put(DataBaseProfile.DATA_TABLE_INFO_COLUMN_NAME, "");
            row.put(DataBaseProfile.DATA_TABLE_THUMBNAIL_PATH_COLUMN_NAME, thumbnail.getPath());
            row.put(DataBaseProfile.DATA_TABLE_ORIGINAL_HIGH_PATH_COLUMN_NAME, "/sdcard/DCIM/" + names[i] + ".jpg");
            row.put(DataBaseProfile.DATA_TABLE_ORIGINAL_NAME_COLUMN_NAME, names[i] + ".jpg");
            row.put(DataBaseProfile.DATA_TABLE_ORIGINAL_SUFFIX_COLUMN_NAME, "jpg");
            row.put(DataBaseProfile.DATA_TABLE_CREATION_TIME_COLUMN_NAME, 1500000000000L + i);
            row.put(DataBaseProfile.DATA_TABLE_HIGH_PATH_COLUMN_NAME, file.getPath());
            v5.insert(DataBaseProfile.DATA_TABLE_NAME, null, row);
        }
        // Marks the file with the old schema's version, which is what makes the first start run
        // the upgrade.
        v5.setVersion(DataBaseProfile.LAST_DATABASE_VERSION_CODE);
        v5.close();

        // The login page's text is watched from before the database check starts (at resume).
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        activity = controller.get();
        List<String> progress = new ArrayList<>();
        ((TextView) page().getView().findViewById(R.id.infoTextView)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps only the first line of the info text, which carries the progress count.
                progress.add(s.toString().split("\n")[0]);
            }
        });
        controller.postCreate(null).resume().visible();
        waitFor("the login page", () -> passCodeView() != null && passCodeView().getVisibility() == View.VISIBLE);

        assertTrue(ShadowToast.showedToast("数据库升级完毕!"));
        assertTrue(ShadowToast.showedToast("备份完成!"));
        // One entry per file moved, 1/3 to 3/3, then the empty text once the progress is cleared.
        assertEquals(Arrays.asList("正在备份照片数据文件(1/3 )", "正在备份照片数据文件(2/3 )",
                "正在备份照片数据文件(3/3 )", ""), progress);
        assertTrue(UserConfig.isMultiPasswdOn());
        for (int i = 0; i < names.length; i++) {
            assertFalse(new File(oldData, names[i]).exists());
            assertFalse(new File(oldThumbnails, names[i]).exists());
            assertArrayEquals(contents.get(i), Files.readAllBytes(
                    new File(LprStrorageHelper.getAppDataHome(), names[i]).toPath()));
            assertTrue(new File(LprStrorageHelper.getAppThumbnailHome(), names[i]).exists());
        }

        // Marks the clean master tips as shown, so no tips dialog appears after the login below.
        UserConfig.setShownCleanMasterTips();
        login("2468");
        assertEquals(1, AccountRequest.getUserInfo().getUserId());
        assertTrue(AccountRequest.getUserInfo().isMaster());
        waitFor("the old pictures", () -> views(page().getView(), ViewNormalThumbItem.class).size() == 2);
        List<MediaInfo> second = MediaInfoRequest.getImageListByUserId(2, false, false);
        assertEquals(1, second.size());
        // User 2's picture now points at the moved file under the new data home.
        assertEquals(new File(LprStrorageHelper.getAppDataHome(), "old3").getPath(), second.get(0).getHighResPath());
    }

    /**
     * Checks the timing of backups and the restore. The first save is backed up at once; a save
     * within a minute of the last backup waits for that minute; a start with no database file
     * restores the backup, including the imported picture.
     */
    @Test
    public void savesAreBackedUpAndAMissingDatabaseIsRestoredAtStart() throws Exception {
        start();
        login("1234");
        // No backup yet: the account's save is backed up at once.
        waitFor("the first backup", () -> PreferenceUtil.getHelper().getLong(LAST_BACKUP_TIME) != 0);
        long firstBackup = PreferenceUtil.getHelper().getLong(LAST_BACKUP_TIME);
        byte[] first = Files.readAllBytes(backup().toPath());
        // A backup starts with the 8-byte header lockpri3, checked here by decoding the first 8
        // bytes.
        assertEquals("lockpri3", new String(first, 0, 8));

        // Saves within a minute of that backup wait for the minute.
        File picture = addPicture("DCIM/kept.jpg", Color.RED);
        assertTrue(importFromGallery(false));
        // 55 s is inside the minute since the first backup, so the backup file must still match
        // the first one byte for byte.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        // Lets any backup already queued on AsyncTask's serial executor finish before comparing,
        // so the unchanged file is not a matter of timing.
        afterBackgroundTasks();
        assertArrayEquals(first, Files.readAllBytes(backup().toPath()));
        // 55 + 6 = 61 s passes the minute, so the delayed backup now runs and updates the stored
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("the second backup", () -> PreferenceUtil.getHelper().getLong(LAST_BACKUP_TIME) != firstBackup);

        restartWithoutTheDatabase();
        assertTrue(ShadowToast.showedToast("数据库加载成功!"));
        login("1234");
        assertTrue(ShadowToast.showedToast("登录成功!"));
        waitFor("the restored picture", () -> views(page().getView(), ViewNormalThumbItem.class).size() == 1);
        List<MediaInfo> restored = MediaInfoRequest.getImageListByUserId(AccountRequest.getUserInfo().getUserId(), false, false);
        assertEquals(picture.getPath(), restored.get(0).getOriginalHighResPath());
    }

    /**
     * Checks that a backup is rejected by its header and that the old app's data folder is
     * searched when the data home has none.
     */
    @Test
    public void aBackupWithoutTheHeaderIsIgnoredAndTheOldDataFolderIsTheFallback() throws Exception {
        start();
        login("1234");
        waitFor("the backup", () -> PreferenceUtil.getHelper().getLong(LAST_BACKUP_TIME) != 0);
        byte[] backup = Files.readAllBytes(backup().toPath());

        // The same database behind a damaged header is not restored: the app starts as new.
        byte[] damaged = backup.clone();
        // Changing only the first byte breaks the lockpri3 header while the rest of the database
        // stays intact.
        damaged[0] = 'L';
        write(backup(), damaged);
        restartWithoutTheDatabase();
        // The first-login prompt shows that nothing was restored and the app started with no
        // accounts.
        assertEquals("第一次登录请设置您的密码:", ((TextView) page().getView().findViewById(R.id.infoTextView)).getText().toString());

        // Without one in the data folder, the backup in the old app's data folder is restored.
        assertTrue(backup().delete());
        // The undamaged backup bytes, so a login with 1234 succeeds only if this copy is restored.
        oldBackup = write(new File(LprStrorageHelper.getOldAppDataHome(), BACKUP_NAME), backup);
        restartWithoutTheDatabase();
        login("1234");
        assertTrue(ShadowToast.showedToast("登录成功!"));
    }

    /**
     * Ends the activity and the process's database handle, deletes the database file and starts
     * again.
     */
    private void restartWithoutTheDatabase() {
        controller.pause().stop().destroy();
        // Closes the process-wide database handle, so the next start opens a new file instead of
        // keeping the deleted one.
        Connector.getDatabase().close();
        File db = RuntimeEnvironment.getApplication().getDatabasePath(DataBaseProfile.DATABASE_NAME);
        assertTrue(db.delete());
        // Removes any leftover SQLite journal, so the new start does not find one beside the
        // missing database.
        new File(db.getPath() + "-journal").delete();
        // Clears recorded toasts, so later checks see only the toasts of the new start.
        ShadowToast.reset();
        start();
    }

    /**
     * Waits until the tasks queued on AsyncTask's serial executor (the backups) before now have
     * run.
     */
    private void afterBackgroundTasks() {
        boolean[] done = {false};
        // AsyncTask.execute runs on the serial executor, so this task runs only after every task
        // queued before it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                done[0] = true;
                return null;
            }
        }.execute();
        waitFor("the earlier background tasks", () -> done[0]);
    }

    private File backup() {
        return new File(LprStrorageHelper.getAppDataHome(), BACKUP_NAME);
    }

    private Runnable autoImportTask() throws ReflectiveOperationException {
        // The task class is looked up by name and its int constructor made accessible, so the test
        // can build and run it on its own thread.
        Constructor<?> constructor = Class.forName("com.lorrito.lockpri3.services.AutoImportServicesTask")
                .getDeclaredConstructor(int.class);
        constructor.setAccessible(true);
        // The argument 0 is what gives the 10 s round the tests time their waits by.
        return (Runnable) constructor.newInstance(0);
    }

    /**
     * Waits until a round of the task on the rounds thread has moved its last seen id on from the
     * given one and the thread sleeps again, and returns the new id.
     */
    private int waitForRound(Runnable task, int lastId) throws ReflectiveOperationException {
        Field field = task.getClass().getDeclaredField("lastId");
        field.setAccessible(true);
        waitFor("a round of the import task", () -> {
            try {
                // The thread must also be back in TIMED_WAITING, so the round has finished writing
                // before the test goes on.
                return field.getInt(task) != lastId && rounds.getState() == Thread.State.TIMED_WAITING;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return field.getInt(task);
    }

    private void openTab(int index) {
        // Tabs are the indicator's title views, counted in order across the decor view.
        views(activity.getWindow().getDecorView(), CommonPagerTitleView.class).get(index).performClick();
        idle();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
