/*
 * Drives the whole app under Robolectric, as a user would. Most tests start with startWithMedia,
 * which puts two pictures and a video on the device, logs in and imports them through the job
 * manager. The tests then tap, swipe and answer the blocking dialogs, and check the pages, the
 * stored and exported files, the media-store rows and the player state. The helpers find views by
 * walking the current page's tree: tab fragments by their pager tags, grid items by their
 * interface, and viewer pages by their media path. Pictures are compared by colour within a
 * tolerance, not byte by byte.
 */
package com.lorrito.lockpri3;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrito.lockpri3.bitmaparray.encrypt.EncryptHelp;
import com.lorrito.lockpri3.events.Events;
import com.lorrito.lockpri3.model.AccountRequest;
import com.lorrito.lockpri3.model.MediaInfoRequest;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.MainPage;
import com.lorrito.lockpri3.pages.PhotoViewerPage;
import com.lorrito.lockpri3.pages.VideosViewerPage;
import com.lorrito.lockpri3.tasks.singletask.TaskFactory;
import com.lorrito.lockpri3.tasks.singletask.TaskType;
import com.lorrito.lockpri3.video.widgets.LprVideoFileDataSource;
import com.lorrito.lockpri3.views.impls.DefaultPhotoView;
import com.lorrito.lockpri3.views.interfaces.IThumbnailView;
import com.lorrito.lockpri3.views.interfaces.IViewThumbItemOperator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing the vault after login: the tabs, the picture viewer, the video player, export and
 * delete.
 */
public class BrowseTest extends AppTestBase {
    /**
     * Set by startWithMedia. These are the device files that are imported, and that exports are
     * later compared against.
     */
    private File red;
    private File blue;
    private File clip;
    /**
     * Colour of each imported picture, by its original path.
     */
    private final Map<String, Integer> colours = new HashMap<>();

    /**
     * ShadowMediaPlayer only prepares a data source that has registered media info. The app's
     * player gives it a MediaDataSource, whose key is the same value the video test asserts as the
     * player's data source. The info here is a 1000 ms duration with no preparation delay.
     */
    @Before
    public void registerVideoMedia() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("MediaDataSource"), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The current player and the media manager are reached through static calls, so they are
     * released after each test and no playback carries over into the next one.
     */
    @After
    public void releasePlayer() {
        JCVideoPlayer.releaseAllVideos();
    }

    // Jobs

    @Test
    public void tabsSwitchByTapAndSwipeAndSelectionModeLocksThem() throws IOException {
        startWithMedia();
        ViewPager pager = mainPager();
        tabTitles().get(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabTitles().get(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // swipe(pager, false) goes back one page, so two swipes from tab 2 reach tab 0, and
        // swiping forward then reaches tab 1.
        swipe(pager, false);
        swipe(pager, false);
        assertEquals(0, pager.getCurrentItem());
        swipe(pager, true);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, false);

        List<View> items = items(tab(0));
        // A long click starts selection mode with that item ticked. Plain clicks then tick more
        // items, and the tab title shows the count.
        items.get(0).performLongClick();
        waitFor("one ticked", () -> "已选择(1张图片)".equals(title(tab(0))));
        items.get(1).performClick();
        waitFor("two ticked", () -> "已选择(2张图片)".equals(title(tab(0))));
        // While items are ticked, neither the tab tap nor the forward swipe moves the pager: both
        // try to reach tab 1 and the pager stays at 0.
        tabTitles().get(1).performClick();
        swipe(pager, true);
        assertEquals(0, pager.getCurrentItem());

        // Cancelling ends selection mode, so the plain title returns and swiping and tab taps work
        // again.
        tab(0).getView().findViewById(R.id.cancelTextView).performClick();
        idle();
        assertEquals("我的图片", title(tab(0)));
        swipe(pager, true);
        assertEquals(1, pager.getCurrentItem());
        tabTitles().get(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tappingAPictureShowsItDecodedInTheViewerWithTheStripFollowing() throws IOException {
        startWithMedia();
        List<View> items = items(tab(0));
        // The item's media info is read before the tap, so the viewer page for the same item can
        // be found by its stored path.
        MediaInfo second = mediaInfo(items.get(1));
        items.get(1).performClick();
        waitFor("the viewer", () -> page() instanceof PhotoViewerPage);
        ViewPager pager = page().getView().findViewById(R.id.viewPager);
        RecyclerView strip = page().getView().findViewById(R.id.smallGalleryRecylerView);
        waitFor("the pages", () -> pager.getAdapter() != null);
        // The viewer opens at the adapter position of the tapped item, here 1.
        assertEquals(1, pager.getCurrentItem());
        assertColour(colours.get(second.getOriginalHighResPath()), waitForBitmap(photoView(pager, second)));
        // The strip marks a position by its item view's selected state. Only the current page's
        // position may be marked.
        waitFor("the strip", () -> isMarked(strip, 1) && !isMarked(strip, 0));

        swipe(pager, false);
        assertEquals(0, pager.getCurrentItem());
        waitFor("the strip to follow", () -> isMarked(strip, 0) && !isMarked(strip, 1));

        // The page root's first child is the action bar, as title() also assumes. Each tap on the
        // shown photo toggles the bar and the strip between INVISIBLE and VISIBLE.
        View bar = ((ViewGroup) page().getView()).getChildAt(0);
        photoView(pager, mediaInfo(items.get(0))).performClick();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        photoView(pager, mediaInfo(items.get(0))).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void tappingAVideoPlaysTheStoredFileAndHidingThePagePausesItUntilItsButtonIsTapped() throws IOException {
        startWithMedia();
        tabTitles().get(1).performClick();
        List<View> items = items(tab(1));
        MediaInfo video = mediaInfo(items.get(0));
        items.get(0).performClick();
        waitFor("the video viewer", () -> page() instanceof VideosViewerPage);
        waitFor("playback", () -> JCVideoPlayerManager.getCurrentJcvd() != null
                && JCVideoPlayerManager.getCurrentJcvd().currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        // The player gets the vault's stored path, not the original file's path, and reads it
        // through LprVideoFileDataSource, which leaves out the header as the data-source test
        // checks.
        assertEquals(video.getHighResPath(), JCVideoPlayerManager.getCurrentJcvd().url);
        assertEquals(LprVideoFileDataSource.class, JCMediaManager.mediaDataSourceClz);
        ShadowMediaPlayer player = shadowOf(JCMediaManager.instance().mediaPlayer);
        assertEquals(DataSource.toDataSource("MediaDataSource"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        JCVideoPlayer shown = JCVideoPlayerManager.getCurrentJcvd();
        // While the video plays, the start button is hidden; a tap on the video surface shows the
        // controls.
        assertEquals(View.INVISIBLE, shown.startButton.getVisibility());
        shown.textureViewContainer.performClick();
        assertEquals(View.VISIBLE, shown.startButton.getVisibility());

        // Leaving the app locks it. Coming back shows the login page, and for an existing account
        // the code is typed once to return to the viewer.
        leaveAndComeBack();
        typeCode(passCodeView(), "1234");
        waitFor("the video viewer back", () -> page() instanceof VideosViewerPage);
        // The player was paused on leaving and stays paused after the return; after that, each tap
        // on the start button toggles between playing and paused.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, shown.currentState);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(View.VISIBLE, shown.startButton.getVisibility());
        shown.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, shown.currentState);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        shown.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, shown.currentState);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }

    @Test
    public void exportWritesTheOriginalBytesBackAndTellsTheScanner() throws IOException {
        startWithMedia();
        List<View> items = items(tab(0));
        items.get(0).performLongClick();
        items.get(1).performClick();
        waitFor("two ticked", () -> "已选择(2张图片)".equals(title(tab(0))));
        // The more button opens a menu dialog and its export entry is clicked. answerDialogs
        // answers it from inside doModal's nested loop, which is why performClick can block.
        answerDialogs(() -> tab(0).getView().findViewById(R.id.moreButton).performClick(), click(R.id.export));
        // Each export writes one new file beside its original, in the same folder and with the
        // same suffix, as found by exports().
        waitFor("the exports", () -> exports(red).size() == 1 && exports(blue).size() == 1);
        assertArrayEquals(bytes(red), bytes(exports(red).get(0)));
        assertArrayEquals(bytes(blue), bytes(exports(blue).get(0)));
        // Each exported file must appear as exactly one row in the images table, which shows the
        // scanner was told about it.
        waitFor("the scans", () -> inMediaStore(exports(red).get(0)) && inMediaStore(exports(blue).get(0)));
        assertEquals("我的图片", title(tab(0)));

        // The viewer's button exports the picture shown.
        View blueItem = mediaInfo(items.get(0)).getOriginalHighResPath().equals(blue.getAbsolutePath()) ? items.get(0) : items.get(1);
        blueItem.performClick();
        waitFor("the viewer", () -> page() instanceof PhotoViewerPage);
        // The viewer's export asks for a confirmation first. Only the shown picture is exported
        // again, so blue gains a second copy and red keeps one.
        answerDialogs(() -> page().getView().findViewById(R.id.exportButton).performClick(), click(R.id.positiveButton));
        waitFor("the toast", () -> "成功导出!".equals(lastToast()));
        assertEquals(2, exports(blue).size());
        assertEquals(1, exports(red).size());
    }

    @Test
    public void deleteRemovesTheFilesAndRowsAndReloadsTheList() throws IOException {
        startWithMedia();
        List<View> items = items(tab(0));
        MediaInfo first = mediaInfo(items.get(0));
        items.get(0).performLongClick();
        waitFor("one ticked", () -> "已选择(1张图片)".equals(title(tab(0))));
        // The answers are matched in order: the menu's delete entry first, then the positive
        // button of the confirmation that follows.
        answerDialogs(() -> tab(0).getView().findViewById(R.id.moreButton).performClick(),
                click(R.id.delete), click(R.id.positiveButton));
        waitFor("the reload", () -> items(tab(0)).size() == 1);
        // Deleting removes the stored file, its thumbnail and its database row, leaving one
        // picture row for the user.
        assertFalse(new File(first.getHighResPath()).exists());
        assertFalse(new File(first.getThumbnailPath()).exists());
        assertEquals(1, MediaInfoRequest.getImageListByUserId(AccountRequest.getUserInfo().getUserId(), false, false).size());
        assertEquals("我的图片", title(tab(0)));
    }

    // Rules

    @Test
    public void viewerDeleteStaysWhileItemsRemainAndLeavesAfterTheLast() throws IOException {
        startWithMedia();
        List<View> items = items(tab(0));
        MediaInfo first = mediaInfo(items.get(0));
        MediaInfo second = mediaInfo(items.get(1));
        items.get(0).performClick();
        waitFor("the viewer", () -> page() instanceof PhotoViewerPage);
        Fragment viewer = page();
        ViewPager pager = viewer.getView().findViewById(R.id.viewPager);
        waitFor("the pages", () -> pager.getAdapter() != null);

        // Deleting with another item left keeps the same viewer open with one page. photoView
        // throws unless that page shows the second item.
        answerDialogs(() -> viewer.getView().findViewById(R.id.deleteButton).performClick(), click(R.id.positiveButton));
        waitFor("one page left", () -> pager.getAdapter().getCount() == 1 && views(pager, DefaultPhotoView.class).size() == 1);
        assertSame(viewer, page());
        photoView(pager, second);
        waitFor("the first gone", () -> !new File(first.getHighResPath()).exists());

        // Deleting the last item leaves the viewer for the main page, whose picture grid is then
        // reloaded empty.
        answerDialogs(() -> viewer.getView().findViewById(R.id.deleteButton).performClick(), click(R.id.positiveButton));
        waitFor("the main page", () -> page() instanceof MainPage);
        waitFor("the second gone", () -> !new File(second.getHighResPath()).exists());
        waitFor("the list reloaded", () -> items(tab(0)).isEmpty());
    }

    @Test
    public void exportFallsBackToThePublicFolderAndCopiesAFileWithoutHeaderWhole() throws IOException {
        startWithMedia();
        // The originals' bytes are read now, because the files are deleted before the exports are
        // compared with them.
        byte[] redBytes = bytes(red);
        byte[] clipBytes = bytes(clip);
        // The folder of the red picture and the video is gone.
        assertTrue(red.delete() && clip.delete() && red.getParentFile().delete());
        // Every picture and video row of the user is exported in a single job run.
        int user = AccountRequest.getUserInfo().getUserId();
        List<MediaInfo> all = new ArrayList<>(MediaInfoRequest.getImageListByUserId(user, false, false));
        all.addAll(MediaInfoRequest.getVideoListByUserId(user, false, false));
        // A stored file without the header, as moved from the old app's folder, is copied whole.
        for (MediaInfo mediaInfo : all) {
            // Blue's stored copy is overwritten with its plain bytes, so it now has no header.
            if (mediaInfo.getOriginalHighResPath().equals(blue.getAbsolutePath())) {
                Files.write(new File(mediaInfo.getHighResPath()).toPath(), bytes(blue));
            }
        }

        // Red's and the clip's folder is gone, so they land alone in the public Pictures and
        // Movies folders, and the video keeps an .mp4 name. Blue's folder still exists, so its
        // whole file is written beside it.
        assertTrue(runJobs(TaskFactory.create("", TaskType.TASK_TYPE_EXPORT, all, AccountRequest.getUserInfo())));
        assertArrayEquals(redBytes, bytes(onlyFile(Environment.DIRECTORY_PICTURES)));
        assertArrayEquals(clipBytes, bytes(onlyFile(Environment.DIRECTORY_MOVIES)));
        assertTrue(onlyFile(Environment.DIRECTORY_MOVIES).getName().endsWith(".mp4"));
        assertArrayEquals(bytes(blue), bytes(exports(blue).get(0)));
    }

    @Test
    public void videoSourceLeavesOutTheHeaderOnlyWhenTheFileHasOne() throws IOException {
        // Only storage is needed here: the data source is tested without starting the app.
        prepareDevice();
        byte[] video = "0123456789 video".getBytes();
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The stored file is the header followed by the 16 content bytes. getSize leaves the
        // header out, giving 16, and readAt(6, …, 4) reads content offsets 6 to 9, "6789".
        stored.write(EncryptHelp.generateHeader().getBytes());
        stored.write(video);
        byte[] read = new byte[4];

        LprVideoFileDataSource source = new LprVideoFileDataSource(deviceFile("vault/v1", stored.toByteArray()).getPath());
        assertEquals(video.length, source.getSize());
        assertEquals(4, source.readAt(6, read, 0, 4));
        assertArrayEquals("6789".getBytes(), read);
        source.close();

        // A file without a header is read from byte 0: getSize is the whole 16 bytes, and
        // readAt(2, …, 4) gives "2345".
        LprVideoFileDataSource plain = new LprVideoFileDataSource(deviceFile("DCIM/v.mp4", video).getPath());
        assertEquals(video.length, plain.getSize());
        assertEquals(4, plain.readAt(2, read, 0, 4));
        assertArrayEquals("2345".getBytes(), read);
        plain.close();
    }

    // Helpers

    /**
     * Two pictures in two folders and a video on the device, imported after login as the app's
     * import page does (which then tells the lists).
     */
    private void startWithMedia() throws IOException {
        red = addPicture("DCIM/Camera/red.jpg", Color.RED);
        blue = addPicture("Pictures/Shots/blue.jpg", Color.BLUE);
        clip = addVideo("DCIM/Camera/clip.mp4", 3000);
        colours.put(red.getAbsolutePath(), Color.RED);
        colours.put(blue.getAbsolutePath(), Color.BLUE);
        start();
        login("1234");
        // false imports the gallery's pictures, true its videos, each through the import task run
        // by runJobs.
        assertTrue(importFromGallery(false));
        assertTrue(importFromGallery(true));
        // Importing through the task skips the import page, so the event it would post is posted
        // here to make the lists reload.
        EventBus.getDefault().post(new Events.OnFileImportedEvent(true));
        // Tab 0 is the picture grid and tab 1 the video grid.
        waitFor("the grids", () -> items(tab(0)).size() == 2 && items(tab(1)).size() == 1);
    }

    private ViewPager mainPager() {
        return page().getView().findViewById(R.id.viewPager);
    }

    private Fragment tab(int position) {
        // The tab fragments are found by the tag FragmentPagerAdapter gives them,
        // "android:switcher:<pager id>:<position>".
        return page().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private List<View> tabTitles() {
        return views(page().getView().findViewById(R.id.magicIndicator), CommonPagerTitleView.class);
    }

    /**
     * The grid's item views in adapter order (headers left out).
     */
    private List<View> items(Fragment tab) {
        RecyclerView grid = tab.getView().findViewById(R.id.recylerView);
        // views() finds the thumbnail items without entering them, and the sort by adapter
        // position makes index 0 the grid's first item, whatever the child order is.
        List<View> items = new ArrayList<>(views(grid, IViewThumbItemOperator.class));
        items.sort((a, b) -> grid.getChildAdapterPosition(a) - grid.getChildAdapterPosition(b));
        return items;
    }

    private static MediaInfo mediaInfo(View item) {
        return ((IThumbnailView) item).getThumbnailReq().build().getMediaInfo();
    }

    private void swipe(ViewPager pager, boolean toNext) {
        int y = pager.getHeight() / 2;
        // With toNext, the finger moves left from 80% to 10% of the width, which gives the next
        // page; otherwise it moves right from 20% to 90%, which gives the previous page. For a
        // width of 1000, that is 800 to 100 in ten moves of 70 px, 10 ms apart, then up at 110 ms.
        float from = pager.getWidth() * (toNext ? 0.8f : 0.2f);
        float to = pager.getWidth() * (toNext ? 0.1f : 0.9f);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    private static DefaultPhotoView photoView(ViewPager pager, MediaInfo mediaInfo) {
        for (View view : views(pager, DefaultPhotoView.class)) {
            // Pages are matched by stored path rather than by object, because each page's media
            // info is rebuilt from its thumbnail request.
            if (mediaInfo.getHighResPath().equals(((DefaultPhotoView) view).getThumbnailReq().build().getMediaInfo().getHighResPath())) {
                return (DefaultPhotoView) view;
            }
        }
        throw new AssertionError("no page for " + mediaInfo.getHighResPath());
    }

    private Bitmap waitForBitmap(ImageView view) {
        waitFor("the picture", () -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertColour(int expected, Bitmap bitmap) {
        // Only the centre pixel is checked, each channel within 39 of the expected colour, because
        // JPEG changes colours slightly. A pixel of (250, 3, 2) passes for red, and the failure
        // message is the pixel in hex.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 40
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 40);
    }

    private static boolean isMarked(RecyclerView strip, int position) {
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.isSelected();
    }

    /**
     * The files exports wrote beside the original: those of its folder with its suffix, but it.
     */
    private static List<File> exports(File original) {
        // The suffix runs from the last dot, for example ".jpg" for red.jpg. If the folder is
        // missing, listFiles returns null and the result is an empty list.
        String suffix = original.getName().substring(original.getName().lastIndexOf('.'));
        File[] files = original.getParentFile().listFiles(f -> !f.equals(original) && f.getName().endsWith(suffix));
        return files == null ? new ArrayList<>() : Arrays.asList(files);
    }

    /**
     * The one file right in the public folder.
     */
    private static File onlyFile(String publicFolder) {
        // Only files directly in the folder count, and there must be exactly one.
        File[] files = Environment.getExternalStoragePublicDirectory(publicFolder).listFiles(File::isFile);
        assertEquals(1, files.length);
        return files[0];
    }

    private static byte[] bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean inMediaStore(File file) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            // The path must match exactly one row in the images table; none or duplicates both
            // give false.
            return cursor.getCount() == 1;
        }
    }
}
