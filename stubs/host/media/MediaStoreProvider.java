// Stand-in for the device's media store (Android's media provider, authority "media"), the host's
// part, written for this project. Tests and the start example register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;

/**
 * Keeps the images, videos and their thumbnails in an in-memory SQLite database, under the uris
 * of MediaStore:
 * <ul>
 * <li>content://media/external/images/media[/id] (MediaStore.Images.Media.EXTERNAL_CONTENT_URI)</li>
 * <li>content://media/external/video/media[/id] (MediaStore.Video.Media.EXTERNAL_CONTENT_URI)</li>
 * <li>content://media/external/images/thumbnails[/id] (image_id points to an image row)</li>
 * <li>content://media/external/video/thumbnails[/id] (video_id points to a video row)</li>
 * </ul>
 * Like the device's store, an image or video inserted with only _data gets _display_name, title,
 * bucket_id, bucket_display_name, _size, date_added and date_modified from that file.
 * Selections go through SQLiteQueryBuilder, which puts them in parentheses, so a fragment such as
 * "1) GROUP BY (bucket_id" works as it does on a device. Rows come in _id order when no sort
 * order is given.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";

    static final String IMAGES = "images";
    static final String VIDEO = "video";
    static final String IMAGE_THUMBNAILS = "image_thumbnails";
    static final String VIDEO_THUMBNAILS = "video_thumbnails";

    // Match codes: the table's index times two, plus one for an item uri.
    private static final String[] TABLES = {IMAGES, VIDEO, IMAGE_THUMBNAILS, VIDEO_THUMBNAILS};
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"external/images/media", "external/video/media", "external/images/thumbnails",
                "external/video/thumbnails"};
        for (int i = 0; i < paths.length; i++) {
            URI_MATCHER.addURI(AUTHORITY, paths[i], i * 2);
            URI_MATCHER.addURI(AUTHORITY, paths[i] + "/#", i * 2 + 1);
        }
    }

    private static final String MEDIA_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
            + "_size INTEGER, _display_name TEXT, mime_type TEXT, title TEXT, description TEXT, "
            + "date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER, "
            + "bucket_display_name TEXT, width INTEGER, height INTEGER, orientation INTEGER";
    private static final String THUMBNAIL_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
            + "kind INTEGER, width INTEGER, height INTEGER";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No name: the database lives in memory for as long as the provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + IMAGES + " (" + MEDIA_COLUMNS + ")");
                db.execSQL("CREATE TABLE " + VIDEO + " (" + MEDIA_COLUMNS + ", duration INTEGER)");
                db.execSQL("CREATE TABLE " + IMAGE_THUMBNAILS + " (" + THUMBNAIL_COLUMNS + ", image_id INTEGER)");
                db.execSQL("CREATE TABLE " + VIDEO_THUMBNAILS + " (" + THUMBNAIL_COLUMNS + ", video_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = URI_MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code;
    }

    private static String table(int code) {
        return TABLES[code / 2];
    }

    private static boolean isItem(int code) {
        return code % 2 == 1;
    }

    private static boolean isMedia(int code) {
        return code / 2 < 2;
    }

    /**
     * Adds "_id=?" for an item uri to the caller's selection.
     */
    private static String selection(Uri uri, int code, String selection) {
        return isItem(code) ? DatabaseUtils.concatenateWhere(selection, MediaStore.MediaColumns._ID + "=?") : selection;
    }

    private static String[] selectionArgs(Uri uri, int code, String[] selectionArgs) {
        return isItem(code) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(code));
        String order = TextUtils.isEmpty(sortOrder) ? MediaStore.MediaColumns._ID : sortOrder;
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection(uri, code, selection),
                selectionArgs(uri, code, selectionArgs), null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (isItem(code)) {
            throw new IllegalArgumentException("Insert into a table uri, not " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (isMedia(code)) {
            fillFromFile(row);
        }
        long id = helper.getWritableDatabase().insertOrThrow(table(code), null, row);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    /**
     * Fills the columns the device's store takes from the file at _data, where they are not given.
     */
    private static void fillFromFile(ContentValues row) {
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            return;
        }
        File file = new File(path);
        String name = file.getName();
        putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
        int dot = name.lastIndexOf('.');
        putIfAbsent(row, MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        File parent = file.getParentFile();
        if (parent != null) {
            // The folder is the bucket; its id is the hash of the folder's lower-cased path.
            putIfAbsent(row, MediaStore.Images.ImageColumns.BUCKET_ID, parent.getPath().toLowerCase().hashCode());
            putIfAbsent(row, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName());
        }
        putIfAbsent(row, MediaStore.MediaColumns.SIZE, file.length());
        putIfAbsent(row, MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
        putIfAbsent(row, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000L);
    }

    private static void putIfAbsent(ContentValues row, String column, Object value) {
        if (row.containsKey(column)) {
            return;
        }
        if (value instanceof String) {
            row.put(column, (String) value);
        } else if (value instanceof Integer) {
            row.put(column, (Integer) value);
        } else {
            row.put(column, (Long) value);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().delete(table(code), selection(uri, code, selection),
                selectionArgs(uri, code, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().update(table(code), values, selection(uri, code, selection),
                selectionArgs(uri, code, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * The media scanner's call (MediaStore.scanFile): adds a row for the file at arg to the video
     * table when its name gives a video type, else to the images table, and returns its uri.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        String type = URLConnection.guessContentTypeFromName(arg);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, arg);
        Bundle result = new Bundle();
        result.putParcelable(Intent.EXTRA_STREAM, insert(type != null && type.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        String kind = code / 2 == 1 || code / 2 == 3 ? "video" : "image";
        return (isItem(code) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
    }
}
