package com.lorrito.lockpri3;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.SystemGalleryRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.LoginPage;
import com.lorrito.lockpri3.tasks.IJobProgressCallback;
import com.lorrito.lockpri3.tasks.JobManagerHelper;
import com.lorrito.lockpri3.tasks.singletask.TaskFactory;
import com.lorrito.lockpri3.tasks.singletask.TaskType;

import host.media.MediaStoreProvider;
import in.arjsna.passcodeview.PassCodeView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would (storage mounted, the stand-in media store registered, the real
 * LpApplication from the manifest, then MainActivity) and drives it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Mounts the storage and registers the media store, then creates the application. Tests that
     * need files on the device before the start call this first.
     */
    protected void prepareDevice() {
        if (mediaStore == null) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            RuntimeEnvironment.getApplication();
        }
    }

    private MediaStoreProvider mediaStore;

    /**
     * Starts MainActivity and waits until the login page takes a passcode. The clean-master tips,
     * shown after a login until they are closed, are marked as seen (their own test uses launch).
     */
    protected MainActivity start() {
        launch();
        UserConfig.setShownCleanMasterTips();
        return activity;
    }

    protected MainActivity launch() {
        prepareDevice();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the login page", () -> page() instanceof LoginPage && passCodeView() != null
                && passCodeView().getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The user leaves the app and comes back to it.
     */
    protected void leaveAndComeBack() {
        controller.pause().stop();
        idle();
        controller.restart().resume();
        waitFor("the page back", () -> !(page() instanceof LoginPage) || passCodeView().getVisibility() == View.VISIBLE);
    }

    protected Fragment page() {
        return activity.getCurrentPage();
    }

    protected PassCodeView passCodeView() {
        View root = page() == null ? null : page().getView();
        return root == null ? null : root.findViewById(R.id.passCodeView);
    }

    /**
     * Taps the digits on the passcode view's keypad (see the key geometry in PassCodeView).
     */
    protected void typeCode(PassCodeView view, String digits) {
        for (char c : digits.toCharArray()) {
            int key = c == '0' ? 10 : c - '1';
            float x = (key % 3 + 0.5f) * view.getWidth() / 3;
            float y = view.getHeight() / 4f + (key / 3 + 0.5f) * 3 * view.getHeight() / 16;
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }

    /**
     * Enters the code on the login page twice (first start) or once, and waits for the page that
     * follows.
     */
    protected void login(String code) {
        typeCode(passCodeView(), code);
        if (page() instanceof LoginPage && passCodeView() != null && passCodeView().getPassCodeText().isEmpty()) {
            typeCode(passCodeView(), code);
        }
        waitFor("the page after login", () -> !(page() instanceof LoginPage));
    }

    /**
     * Runs the main looper, waiting for background threads (tasks, jobs) and moving the clock,
     * until the condition holds.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs an action that opens blocking modal dialogs (doModal) and answers each new one in turn
     * from a helper thread: the answer runs on the main thread, inside the dialog's loop. The
     * clock moves on until the action returns, so the dialogs' delayed steps run.
     */
    @SafeVarargs
    protected final void answerDialogs(Runnable action, Consumer<Dialog>... answers) {
        final boolean[] done = {false};
        final Dialog[] latest = {ShadowDialog.getLatestDialog()};
        Thread helper = new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            for (Consumer<Dialog> answer : answers) {
                Dialog dialog = null;
                long end = System.currentTimeMillis() + 20000;
                while (dialog == null && System.currentTimeMillis() < end) {
                    Dialog d = ShadowDialog.getLatestDialog();
                    if (d != null && d != latest[0] && !(d instanceof ProgressDialog) && d.isShowing()) {
                        dialog = d;
                    } else {
                        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                        sleep(10);
                    }
                }
                if (dialog == null) {
                    return;
                }
                latest[0] = dialog;
                Dialog shown = dialog;
                main.post(() -> answer.accept(shown));
            }
            while (!done[0]) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                sleep(10);
            }
        });
        helper.start();
        try {
            action.run();
        } finally {
            done[0] = true;
        }
        try {
            helper.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A click answer for answerDialogs.
     */
    protected static Consumer<Dialog> click(int viewId) {
        return dialog -> dialog.findViewById(viewId).performClick();
    }

    /**
     * Writes a real file on the device's storage and returns it.
     */
    protected File deviceFile(String relativePath, byte[] content) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(), relativePath), content);
    }

    /**
     * Writes the content to the file, making its folder if missing.
     */
    protected static File write(File file, byte[] content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * Adds a media store row for the file (images or video table).
     */
    protected Uri addToMediaStore(Uri table, File file, ContentValues extra) {
        prepareDevice();
        ContentValues values = extra == null ? new ContentValues() : extra;
        values.put("_data", file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /**
     * A real JPEG picture of the given colour on the device, in the media store.
     */
    protected File addPicture(String relativePath, int color) throws IOException {
        File file = deviceFile(relativePath, jpeg(color));
        addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, null);
        return file;
    }

    /**
     * A 64x48 JPEG picture of one colour.
     */
    protected static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A video file on the device with its media store row (the duration in ms is the row's).
     */
    protected File addVideo(String relativePath, long durationMs) throws IOException {
        File file = deviceFile(relativePath, ("video " + relativePath).getBytes());
        ContentValues values = new ContentValues();
        values.put("duration", durationMs);
        addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, values);
        return file;
    }

    /**
     * Imports the whole gallery's pictures or videos for the current account through the import
     * task, as SelectFromGalleryPage does, and waits for the result.
     */
    protected boolean importFromGallery(boolean videos) {
        List<MediaInfo> items = videos ? SystemGalleryRequest.queryVideos(activity, true, false, true)
                : SystemGalleryRequest.queryImages(activity, true, false, true);
        return runJobs(TaskFactory.create("", TaskType.TASK_TYPE_IMPORT, items, AccountRequest.getUserInfo()));
    }

    /**
     * Runs the jobs through the app's job manager and waits for their result.
     */
    protected boolean runJobs(List<Job> jobs) {
        final Boolean[] result = {null};
        JobManagerHelper.doJobs(jobs).callback(new IJobProgressCallback.IJobProgressListener() {
            @Override
            public void notifyCurrentProgress(int current, int total) {
            }

            @Override
            public void notifyResult(boolean succeed) {
                result[0] = succeed;
            }
        });
        waitFor("the jobs", () -> result[0] != null);
        return result[0];
    }

    /**
     * The views of the type in root's tree, root included, in drawing order; the children of a
     * view of the type are not searched.
     */
    protected static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The page's title: the first TextView of its action bar, the page root's first child.
     */
    protected static String title(Fragment page) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                return String.valueOf(((TextView) bar.getChildAt(i)).getText());
            }
        }
        return null;
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
