/*
 * Robolectric tests drive imports from the device gallery into the app's own store, then check the
 * results. Most tests seed gallery files, start the app and log in, then move through the tabs,
 * the select-from-gallery page and its right-hand drawer, answering dialogs along the way. They
 * then check the database rows, the header and bytes of each stored file, the thumbnails, and
 * which gallery files and MediaStore rows remain. Other tests call the import parts directly:
 * header copying with FileUtils2 and EncryptHelp, ThumbnailUtils2, TaskFactory's type-to-task
 * table, and JobManagerHelper.doJobs. startWithGallery fills the shared file fields that the UI
 * tests later read.
 */
package com.lorrito.lockpri3;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;
import com.lorrito.lockpri3.constants.UserConfig;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.MediaInfoRequest;
import com.lorrito.lockpri3.model.SystemGalleryRequest;
import com.lorrito.lockpri3.model.TasksRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.FailedTasksPage;
import com.lorrito.lockpri3.pages.MainPage;
import com.lorrito.lockpri3.pages.SelectFromGalleryPage;
import com.lorrito.lockpri3.pages.fragments.ConfigFragment;
import com.lorrito.lockpri3.pages.fragments.PictureFragment;
import com.lorrito.lockpri3.pages.fragments.VideoFragment;
import com.lorrito.lockpri3.picasso.thumb.ThumbnailUtils2;
import com.lorrito.lockpri3.tasks.IJobProgressCallback;
import com.lorrito.lockpri3.tasks.JobManagerHelper;
import com.lorrito.lockpri3.tasks.singletask.DeleteTask;
import com.lorrito.lockpri3.tasks.singletask.ExportTask;
import com.lorrito.lockpri3.tasks.singletask.ImportTask;
import com.lorrito.lockpri3.tasks.singletask.TaskFactory;
import com.lorrito.lockpri3.tasks.singletask.TaskType;
import com.lorrito.lockpri3.tasks.singletask.TransferTask;
import com.lorrito.lockpri3.utils.FileUtils2;
import com.lorrito.lockpri3.utils.LprStrorageHelper;
import com.lorrito.lockpri3.views.FailedTaskListItem;
import com.lorrito.lockpri3.views.ViewSystemGalleryListViewItem;
import com.lorrito.lockpri3.views.interfaces.IViewThumbItemOperator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ImportTest extends AppTestBase {
    /**
     * Number of leading bytes that assertStored skips before comparing content. It must equal
     * EncryptHelp.getHeaderLength(): storedFilesCarryTheHeaderThatReadersSkip checks that the
     * first HEADER bytes of a stored file read back as the generated header, whose length it
     * checks against getHeaderLength.
     */
    private static final int HEADER = 147;

    /**
     * Set by startWithGallery; tests compare stored bytes and paths against these files and check
     * whether they still exist after auto-delete.
     */
    private File red, green, blue, video;

    /**
     * Two albums (Camera: red and green, Screenshots: blue) and a video in Camera, then the app
     * started and logged in.
     */
    private void startWithGallery() throws Exception {
        // The gallery is seeded before start() and login, so the files and their rows exist by the
        // time the app first runs.
        red = addPicture("DCIM/Camera/red.jpg", Color.RED);
        green = addPicture("DCIM/Camera/green.jpg", Color.GREEN);
        blue = addPicture("Pictures/Screenshots/blue.jpg", Color.BLUE);
        video = addVideo("DCIM/Camera/clip.mp4", 4321);
        start();
        login("1234");
    }

    /**
     * A full picture import with the auto-delete question answered yes. In picture mode both
     * albums are listed, because Screenshots has a picture and Camera has two. Import stays
     * disabled until something is selected, and the title counts the selection.
     */
    @Test
    public void importPicturesFromTheGallery() throws Exception {
        startWithGallery();
        openImportPage(0);
        SelectFromGalleryPage select = (SelectFromGalleryPage) page();
        ListView albums = select.getView().findViewById(R.id.systemGalleryAlbumListView);
        assertEquals(2, albums.getAdapter().getCount());
        openAlbum("Camera");
        assertEquals(2, thumbItems(select.getView()).size());
        TextView importView = select.getView().findViewById(R.id.importTextView);
        assertFalse(importView.isEnabled());
        tapItem(0);
        tapItem(1);
        assertEquals("选择图片(2张)", title(select));
        assertTrue(importView.isEnabled());

        // Read before the import, because accepting auto-delete removes the originals;
        // autoDeleteRemovesTheOriginalsOnlyWhenOn shows that red and green are gone afterwards.
        byte[] redBytes = Files.readAllBytes(red.toPath());
        byte[] greenBytes = Files.readAllBytes(green.toPath());
        // The positive button answers the question dialog that comes before the importing one; the
        // asserts below show that this answer turns auto-delete on and marks its intro as shown.
        Dialog importing = importWith(importView, click(R.id.positiveButton));
        assertTrue(UserConfig.isAutoDeleteOn());
        assertTrue(UserConfig.isAutoDeleteIntroShown());
        assertEquals("2/2", ((TextView) importing.findViewById(R.id.statusTextView)).getText().toString());
        assertEquals(100, ((ProgressBar) importing.findViewById(R.id.progressBar)).getProgress());
        assertFalse(importing.isShowing());
        waitFor("the main page", () -> page() instanceof MainPage);

        List<MediaInfo> stored = MediaInfoRequest.getImageListByUserId(AccountRequest.getUserInfo().getUserId(), false, false);
        assertEquals(2, stored.size());
        for (MediaInfo info : stored) {
            // Matches each row to its source by original path; anything that is not red counts as
            // green, which holds because exactly two were imported.
            byte[] original = info.getOriginalHighResPath().equals(red.getPath()) ? redBytes : greenBytes;
            assertStored(info.getHighResPath(), LprStrorageHelper.getAppDataHome(), original);
            // Thumbnails are generated rather than copied, so only the folder and the mark are
            // checked (null skips the byte comparison).
            assertStored(info.getThumbnailPath(), LprStrorageHelper.getAppThumbnailHome(), null);
        }
        PictureFragment pictures = tabFragment(PictureFragment.class);
        waitFor("the two pictures", () -> thumbItems(pictures.getView()).size() == 2);
        assertEquals("我的图片", title(pictures));
        RecyclerView grid = pictures.getView().findViewById(R.id.recylerView);
        // The grid's first child is the date header; formatting in the calendar's own time zone
        // keeps the expected day the same as the one stored.
        Calendar day = stored.get(0).getCreateTimeCalendar();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(day.getTimeZone());
        assertEquals(format.format(day.getTime()),
                ((TextView) grid.getChildAt(0).findViewById(R.id.dateTimeTextie)).getText().toString());
    }

    /**
     * The file starts with the app's header ("lockpri3" first), then holds the original bytes.
     */
    private static void assertStored(String path, String folder, byte[] original) throws Exception {
        // The parent folder must be exactly the given one. Everything from byte HEADER to the end
        // must equal the original: for example, a 1000-byte picture is stored as 1147 bytes, and
        // bytes 147 to 1146 must match it.
        File file = new File(path);
        assertEquals(new File(folder), file.getParentFile());
        byte[] content = Files.readAllBytes(file.toPath());
        // The first 8 bytes are decoded with the default charset; only the mark at the start of
        // the header is checked here.
        assertEquals("lockpri3", new String(content, 0, 8));
        if (original != null) {
            assertArrayEquals(original, Arrays.copyOfRange(content, HEADER, content.length));
        }
    }

    /**
     * Video tab import: only Camera holds a video, so one album is listed. Answering no leaves
     * auto-delete off, and the 4321 given to addVideo must come back as the stored duration.
     */
    @Test
    public void importVideosKeepsTheirDuration() throws Exception {
        startWithGallery();
        // A frame for the video read from its start (offset 0), as the import's thumbnail reads it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "video@" + offset);
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        // The frame is registered at time 1 under the key the transform gives for offset 0;
        // galleryThumbnailsAreCopiedOrMayBeMissing registers none and gets no thumbnail file.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video@0"), 1, frame);
        openImportPage(1);
        SelectFromGalleryPage select = (SelectFromGalleryPage) page();
        assertEquals(1, ((ListView) select.getView().findViewById(R.id.systemGalleryAlbumListView)).getAdapter().getCount());
        openAlbum("Camera");
        tapItem(0);
        assertEquals("选择视频(1张)", title(select));
        importWith(select.getView().findViewById(R.id.importTextView), click(R.id.negativeButton));
        assertFalse(UserConfig.isAutoDeleteOn());
        waitFor("the main page", () -> page() instanceof MainPage);

        List<MediaInfo> stored = MediaInfoRequest.getVideoListByUserId(AccountRequest.getUserInfo().getUserId(), false, false);
        assertEquals(1, stored.size());
        assertEquals(4321, stored.get(0).getDuration());
        assertStored(stored.get(0).getHighResPath(), LprStrorageHelper.getAppDataHome(), Files.readAllBytes(video.toPath()));
        assertStored(stored.get(0).getThumbnailPath(), LprStrorageHelper.getAppThumbnailHome(), null);
        VideoFragment videos = tabFragment(VideoFragment.class);
        waitFor("the video", () -> thumbItems(videos.getView()).size() == 1);
    }

    /**
     * The first import, answered no, leaves blue's file and its MediaStore row (matched on its
     * _data path). Once the settings switch is on, the next import asks nothing and removes red
     * and green.
     */
    @Test
    public void autoDeleteRemovesTheOriginalsOnlyWhenOn() throws Exception {
        startWithGallery();
        openImportPage(0);
        openAlbum("Screenshots");
        tapItem(0);
        importWith(page().getView().findViewById(R.id.importTextView), click(R.id.negativeButton));
        waitFor("the main page", () -> page() instanceof MainPage);
        assertTrue(blue.exists());
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, blue));

        // On in the settings tab; the next import asks nothing.
        tabTitle(2).performClick();
        idle();
        // Tapping the switch view sets the config flag directly; no dialog comes between the tap
        // and the assert.
        tabFragment(ConfigFragment.class).getView().findViewById(R.id.autoDeleteSwitchView).performClick();
        assertTrue(UserConfig.isAutoDeleteOn());
        openImportPage(0);
        openAlbum("Camera");
        tapItem(0);
        tapItem(1);
        // No answers are given, so the first dialog goes to importWith's catch-all; a question
        // would be dismissed and have no progress bar, so the next line checks that no question
        // was asked.
        Dialog importing = importWith(page().getView().findViewById(R.id.importTextView));
        assertNotNull(importing.findViewById(R.id.progressBar));
        waitFor("the main page", () -> page() instanceof MainPage);
        assertEquals(3, MediaInfoRequest.getImageListByUserId(AccountRequest.getUserInfo().getUserId(), false, false).size());
        // Only blue's row is left in the image table, since the rows of red and green went with
        // their files.
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertFalse(red.exists());
        assertFalse(green.exists());
    }

    /**
     * Checks the empty failed-tasks page first, then runs an import in which one file fails. The
     * app moves to the failed-tasks page on its own, the good file is still stored, and the same
     * entry shows again when the page is reopened later from settings.
     */
    @Test
    public void failedImportIsListedOnTheFailedTasksPage() throws Exception {
        startWithGallery();
        openFailedTasksFromSettings();
        waitFor("the empty view", () -> texts(page()).contains("没有失败任务"));
        activity.onBackPressed();
        waitFor("the main page", () -> page() instanceof MainPage);

        openImportPage(0);
        openAlbum("Camera");
        tapItem(0);
        tapItem(1);
        // Deleted after it is selected but before the import starts, so its job finds no file
        // while green's job succeeds.
        assertTrue(red.delete());
        importWith(page().getView().findViewById(R.id.importTextView), click(R.id.negativeButton));
        waitFor("the failed tasks page", () -> page() instanceof FailedTasksPage);
        assertFailedImportListed();
        List<MediaInfo> stored = MediaInfoRequest.getImageListByUserId(AccountRequest.getUserInfo().getUserId(), false, false);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getOriginalHighResPath().endsWith("green.jpg"));

        activity.onBackPressed();
        waitFor("the main page", () -> page() instanceof MainPage);
        openFailedTasksFromSettings();
        assertFailedImportListed();
    }

    private void openFailedTasksFromSettings() {
        // Tab index 2 is settings; idle() runs before the ConfigFragment view is used.
        tabTitle(2).performClick();
        idle();
        tabFragment(ConfigFragment.class).getView().findViewById(R.id.failedTaskView).performClick();
        waitFor("the failed tasks page", () -> page() instanceof FailedTasksPage);
    }

    private void assertFailedImportListed() {
        // Exactly one row: the type label for import, the log text for an unreadable gallery file,
        // and a date equal to the first failed task record's create-time string.
        waitFor("the failed task", () -> views(page().getView(), FailedTaskListItem.class).size() == 1);
        View row = views(page().getView(), FailedTaskListItem.class).get(0);
        assertEquals("导入", ((TextView) row.findViewById(R.id.taskTypeTv)).getText().toString());
        assertEquals("相册文件无法访问!", ((TextView) row.findViewById(R.id.logTv)).getText().toString());
        assertEquals(TasksRequest.getFailedTasks().get(0).getCreateTimeStr(),
                ((TextView) row.findViewById(R.id.dateTimeTv)).getText().toString());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void storedFilesCarryTheHeaderThatReadersSkip() throws Exception {
        // Checks the stored-file format without the UI. A copy with the header counts as encrypted
        // and the source does not. A copy that skips the header length gives back the exact bytes.
        // A skip longer than the source fails, and the thumbnail reader decodes past the header.
        prepareDevice();
        File picture = addPicture("DCIM/Camera/red.jpg", Color.RED);
        String header = EncryptHelp.generateHeader();
        assertEquals(EncryptHelp.getHeaderLength(), header.length());
        assertTrue(header.startsWith(EncryptHelp.APP_NAME_MARK));

        File stored = new File(picture.getParent(), "stored");
        assertTrue(FileUtils2.copyFile(picture.getPath(), stored.getPath(), header, null));
        assertTrue(EncryptHelp.isEncrypted(stored.getPath()));
        assertFalse(EncryptHelp.isEncrypted(picture.getPath()));
        byte[] content = Files.readAllBytes(stored.toPath());
        // Compared as a string over the first HEADER bytes, which is why HEADER must match
        // getHeaderLength.
        assertEquals(header, new String(content, 0, HEADER));

        // Export's way back: the header skipped gives the original bytes.
        File back = new File(picture.getParent(), "back.jpg");
        // The five-argument copy takes a skip count; skipping getHeaderLength bytes of the stored
        // file leaves only the picture's bytes.
        assertTrue(FileUtils2.copyFile(stored.getPath(), back.getPath(), "", EncryptHelp.getHeaderLength(), null));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(back.toPath()));
        // Asking to skip one byte more than the source holds, for example 501 bytes of a 500-byte
        // file, makes the copy return false.
        assertFalse(FileUtils2.copyFile(picture.getPath(), back.getPath(), "", picture.length() + 1, null));

        // The thumbnail reader skips it too.
        Bitmap thumbnail = ThumbnailUtils2.createThumbnail(stored.getPath(), false);
        // The centre pixel is checked with loose bounds rather than exact equality: the red
        // channel must be high and the green channel low.
        int pixel = thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
        assertEquals(64, thumbnail.getWidth());
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
    }

    @Test
    public void taskFactoryBuildsATaskForEachType() {
        MediaInfo info = new MediaInfo("Camera", "", "/a.jpg", "/a.jpg", "a.jpg", "", 1, 0, 0, null);
        // Each row gives a type, the expected task class and the type label on its record.
        Object[][] expected = {
                {TaskType.TASK_TYPE_IMPORT, ImportTask.class, "导入"},
                {TaskType.TASK_TYPE_IMPORT_AND_DELETE, ImportTask.class, "导入"},
                {TaskType.TASK_TYPE_EXPORT, ExportTask.class, "导出"},
                {TaskType.TASK_TYPE_DELETE, DeleteTask.class, "删除"},
                {TaskType.TASK_TYPE_TRANSFER, TransferTask.class, "迁移"}};
        for (Object[] row : expected) {
            // Each result is cast to ImportTask, so the export, delete and transfer tasks must be
            // ImportTask subclasses or the cast throws.
            ImportTask task = (ImportTask) TaskFactory.create("", (int) row[0], info, null);
            assertEquals(row[1], task.getClass());
            assertEquals(row[2], task.getTaskRecord().getTypeStr());
            // deleteAfterSuccess is true for the import-and-delete type only.
            assertEquals((int) row[0] == TaskType.TASK_TYPE_IMPORT_AND_DELETE, task.deleteAfterSuccess());
        }
        // The value 5 gives null instead of a task.
        assertNull(TaskFactory.create("", 5, info, null));
    }

    @Test
    public void aSetOfJobsIsJudgedByItsOwnJobsAlone() throws Exception {
        // Starts a batch holding one job delayed by 500 ms that does nothing, then runs a second
        // batch whose import fails while the first is still waiting. The first batch's listener
        // must get exactly one result, success, so the second batch's failure is not reported to
        // it.
        start();
        Job later = new Job(new Params(1).delayInMs(500)) {
            @Override
            public void onAdded() {
            }

            @Override
            public void onRun() {
            }

            @Override
            protected void onCancel(int cancelReason, Throwable throwable) {
            }

            @Override
            protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
                // Any throwable cancels without a retry; onRun never throws, so this path is not
                // taken here.
                return RetryConstraint.CANCEL;
            }
        };
        // Collects each notifyResult; the final check needs exactly one entry.
        List<Boolean> results = new ArrayList<>();
        JobManagerHelper.doJobs(Collections.singletonList(later)).callback(new IJobProgressCallback.IJobProgressListener() {
            @Override
            public void notifyCurrentProgress(int current, int total) {
            }

            @Override
            public void notifyResult(boolean succeed) {
                results.add(succeed);
            }
        });
        // An import of a missing file, queued after that job, fails while it waits.
        MediaInfo missing = new MediaInfo("Camera", "", "/missing.jpg", "/missing.jpg", "missing.jpg", "", 1, 0, 0, null);
        assertFalse(runJobs(TaskFactory.create("", TaskType.TASK_TYPE_IMPORT, Collections.singletonList(missing), null)));
        waitFor("the first set's result", () -> !results.isEmpty());
        assertEquals(Collections.singletonList(true), results);
    }

    @Test
    public void selectionCountFollowsTheTapsAndEnablesImport() throws Exception {
        startWithGallery();
        openImportPage(0);
        SelectFromGalleryPage select = (SelectFromGalleryPage) page();
        TextView importView = select.getView().findViewById(R.id.importTextView);
        openAlbum("Camera");
        // grid.getChildAt(0) is the album group's header, while thumbItems only returns thumb
        // items, so index 0 there is the first picture.
        RecyclerView grid = select.getView().findViewById(R.id.recylerView);
        // The group's header selects all of it, then none.
        grid.getChildAt(0).performClick();
        idle();
        assertEquals("选择图片(2张)", title(select));
        assertTrue(importView.isEnabled());
        // A second tap on the header clears the whole group, and the count falls to 0 with import
        // disabled again.
        grid.getChildAt(0).performClick();
        idle();
        assertEquals("选择图片(0张)", title(select));
        assertFalse(importView.isEnabled());
        // Single taps toggle one item: the first selects it and the second clears it.
        tapItem(0);
        assertEquals("选择图片(1张)", title(select));
        tapItem(0);
        assertEquals("选择图片(0张)", title(select));
        assertFalse(importView.isEnabled());
    }

    @Test
    public void galleryThumbnailsAreCopiedOrMayBeMissing() throws Exception {
        // The picture gets a gallery thumbnail file and a thumbnail row pointing at it. Importing
        // with delete copies that thumbnail and then removes the picture, the thumbnail and both
        // rows. A video with no registered frame is then imported with its duration and no
        // thumbnail file.
        prepareDevice();
        File picture = addPicture("DCIM/Camera/red.jpg", Color.RED);
        byte[] galleryThumbBytes = "the gallery's thumbnail".getBytes();
        File galleryThumb = deviceFile("DCIM/.thumbnails/1.jpg", galleryThumbBytes);
        ContentValues thumbRow = new ContentValues();
        thumbRow.put("image_id", 1); // the picture's row, the first one
        addToMediaStore(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, galleryThumb, thumbRow);
        addVideo("DCIM/Camera/clip.mp4", 1000);
        start();
        login("1234");

        // The gallery's own thumbnail is copied; with auto-delete the original, its thumbnail and
        // both their rows go.
        List<MediaInfo> pictures = SystemGalleryRequest.queryImages(activity, true, false, true);
        // queryImages reports the gallery's own thumbnail path, which the import then copies
        // instead of generating one.
        assertEquals(galleryThumb.getPath(), pictures.get(0).getThumbnailPath());
        List<Job> jobs = TaskFactory.create("", TaskType.TASK_TYPE_IMPORT_AND_DELETE, pictures, AccountRequest.getUserInfo());
        assertTrue(runJobs(jobs));
        // The importing dialog reads the list after doJobs, so finished jobs stay in it.
        assertEquals(1, jobs.size());
        MediaInfo stored = MediaInfoRequest.getImageListByUserId(AccountRequest.getUserInfo().getUserId(), false, false).get(0);
        // The stored thumbnail holds the header followed by the gallery thumbnail's exact bytes.
        assertStored(stored.getThumbnailPath(), LprStrorageHelper.getAppThumbnailHome(), galleryThumbBytes);
        assertFalse(picture.exists());
        assertFalse(galleryThumb.exists());
        // Both counts are non-negative, so a sum of 0 means both tables are empty.
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + rows(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI));

        // A video without a frame (none registered) imports without a thumbnail.
        assertTrue(importFromGallery(true));
        MediaInfo clip = MediaInfoRequest.getVideoListByUserId(AccountRequest.getUserInfo().getUserId(), false, false).get(0);
        assertEquals(1000, clip.getDuration());
        // The row still has a thumbnail path, but no file exists there.
        assertFalse(new File(clip.getThumbnailPath()).exists());
    }

    // ---- helpers ----

    private static int rows(Uri table) {
        // Counts every row in the table.
        return rows(table, null);
    }

    /**
     * Counts the table's rows, filtered to those whose _data equals the file's path when a file is
     * given; try-with-resources closes the cursor.
     */
    private static int rows(Uri table, File file) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null,
                file == null ? null : "_data=?", file == null ? null : new String[]{file.getPath()}, null)) {
            return c.getCount();
        }
    }

    private View tabTitle(int index) {
        // Title views in layout order; the tests use 0 for pictures, 1 for videos and 2 for
        // settings.
        return views(page().getView(), CommonPagerTitleView.class).get(index);
    }

    private static List<String> texts(Fragment page) {
        // Text of every TextView under the page, used to find the empty-list message.
        List<String> texts = new ArrayList<>();
        for (View v : views(page.getView(), TextView.class)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /**
     * Taps import, answers the dialogs before the importing dialog, and returns that one once the
     * import has ended.
     */
    @SafeVarargs
    private final Dialog importWith(View importView, Consumer<Dialog>... answers) {
        // A one-element array so the catch-all lambda can hand back the dialog it saw.
        Dialog[] importing = {null};
        List<Consumer<Dialog>> all = new ArrayList<>(Arrays.asList(answers));
        // Appended after the given answers, so it handles the first dialog they do not cover,
        // which is expected to be the importing dialog.
        all.add(dialog -> {
            importing[0] = dialog;
            if (dialog.findViewById(R.id.progressBar) == null) {
                dialog.dismiss(); // a question not expected: the check after the import fails
            }
        });
        // The tap is passed as the action, and the answers are listed in the order the dialogs are
        // expected to appear.
        answerDialogs(importView::performClick, all.toArray(new Consumer[0]));
        return importing[0];
    }

    /**
     * waitFor, drawing the window at each step as a device's frames do: the drawer slides open
     * only in computeScroll, which drawing calls.
     */
    private void waitDrawn(String what, BooleanSupplier condition) {
        // One bitmap the size of the decor view is reused for every draw while waiting.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(what, () -> {
            decor.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /**
     * Taps the tab, then the action bar's import, and waits for the album list.
     */
    private void openImportPage(int tab) {
        // The tab is tapped and idle() runs before its fragment is looked up; tab 0 maps to
        // pictures and any other value to videos.
        tabTitle(tab).performClick();
        idle();
        Fragment fragment = tab == 0 ? tabFragment(PictureFragment.class) : tabFragment(VideoFragment.class);
        fragment.getView().findViewById(R.id.importTextView).performClick();
        // Waits until the album list has laid-out children, because openAlbum only goes through
        // the children that are on screen.
        waitFor("the album list", () -> page() instanceof SelectFromGalleryPage
                && ((ListView) page().getView().findViewById(R.id.systemGalleryAlbumListView)).getChildCount() > 0);
    }

    private <T extends Fragment> T tabFragment(Class<T> type) {
        // Only classes whose direct superclass is the requested type match; an exact-class
        // fragment or a deeper subclass is skipped.
        for (Fragment f : page().getChildFragmentManager().getFragments()) {
            if (f.getClass().getSuperclass() == type) {
                return type.cast(f);
            }
        }
        // Fails the test when no tab fragment matches.
        throw new AssertionError("no tab " + type);
    }

    /**
     * Taps the album row and waits for its items in the open right-hand drawer.
     */
    private void openAlbum(String name) {
        // Goes through on-screen children only; each child index is used as the click position,
        // which matches the adapter position while the list is scrolled to its top.
        ListView albums = page().getView().findViewById(R.id.systemGalleryAlbumListView);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            // Rows of other view types are skipped, and only a row whose title matches the name is
            // clicked.
            if (row instanceof ViewSystemGalleryListViewItem
                    && name.equals(((TextView) row.findViewById(R.id.titleTextView)).getText().toString())) {
                albums.performItemClick(row, i, 0);
                DrawerLayout drawer = page().getView().findViewById(R.id.drawerLayout);
                View root = page().getView();
                // waitDrawn is used here because the drawer only moves while the window is drawn;
                // plain waiting would never see it open.
                waitDrawn("the album's items", () -> drawer.isDrawerOpen(Gravity.RIGHT) && !thumbItems(root).isEmpty());
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /**
     * Taps the grid's item at the index as shown now; the selection changes once the main looper
     * has run.
     */
    private void tapItem(int index) {
        // The index counts thumb items only, in their current on-screen order, so group headers
        // are not counted.
        thumbItems(page().getView()).get(index).performClick();
        idle();
    }

    private static List<View> thumbItems(View root) {
        // Views under the grid that implement IViewThumbItemOperator, which leaves out date and
        // group headers.
        return views(root.findViewById(R.id.recylerView), IViewThumbItemOperator.class);
    }
}
