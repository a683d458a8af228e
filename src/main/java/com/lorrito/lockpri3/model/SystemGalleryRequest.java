/*
 * Reads images and videos from the Android MediaStore, turns each row into a MediaInfo, and
 * attaches thumbnail paths taken from the matching thumbnail tables. It also deletes entries,
 * polls for images added after a known id, and forwards new file paths to LprMediaScanner.
 * QueryBuilder wraps ContentResolver.query, and every cursor is closed in a finally block. Errors
 * are printed and swallowed, so callers get partial or empty lists, or a fallback id, rather than
 * exceptions.
 */
package com.lorrito.lockpri3.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.lorrito.androidquickdevlib.app.BaseApplication;
import com.lorrito.lockpri3.mediascanner.LprMediaScanner;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.model.beans.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * take query request for android system db.
 * and build file paths from query result.
 */
public class SystemGalleryRequest {

    //
    // query flags.
    //

    static final String ID = MediaStore.MediaColumns._ID;
    static final String NAME=MediaStore.MediaColumns.DISPLAY_NAME;
    static final String DESCRIPTION= MediaStore.Images.ImageColumns.DESCRIPTION;
    static final String DATA= MediaStore.MediaColumns.DATA;
    static final String DATE_ADDED=MediaStore.MediaColumns.DATE_ADDED;
    static final String FOLDER_NAME=MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
    static final String DURATION=MediaStore.Video.VideoColumns.DURATION;

    /**
     * DURATION must stay last, because the image projection is this array with its final element
     * cut off.
     */
    static final String[] QUERY_PROJECTIONS =
            { ID, NAME, DESCRIPTION, DATA, DATE_ADDED, FOLDER_NAME,DURATION };
    static final String[] IMAGE_QUERY_PROJECTIONS =
            Arrays.copyOfRange(QUERY_PROJECTIONS,0,QUERY_PROJECTIONS.length-1);
    /**
     * Videos use the full projection, so DURATION is available only for video rows.
     */
    static final String[] VIDEO_QUERY_PROJECTIONS =QUERY_PROJECTIONS;
    static final Uri IMAGES_QUERY_URI=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEOS_QUERY_URI=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


    //
    // constances, function names.
    //

    public static final String FUN_queryImages="queryImages";
    public static final String FUN_queryVideos="queryVideos";



    //
    // API
    //

    /**
     * query images data info from android system,
     * current user info will be attached to them when withUserInfo is true.
     */
    public static List<MediaInfo> queryImages(Context context, boolean withUserInfo, boolean sortByDate, boolean reverse)
    {
        return queryGallery(context,false,withUserInfo,sortByDate,reverse);
    }

    /**
     * query videos data info from media store,
     * current user info will be attached to them when withUserInfo is true.
     */
    public static List<MediaInfo> queryVideos(Context context, boolean withUserInfo, boolean sortByDate, boolean reverse)
    {
        return queryGallery(context,true,withUserInfo,sortByDate,reverse);
    }

    /**
     * one shot query gallery new added images.
     * @param context context.
     * @param gallerySaveList source list to save gallery items.
     * @param lastQueryId 0 means get last id, else will be id for query.
     * @return newest id, 0 when gallery has no data, lastQueryId when nothing new is found.
     */
    public static int queryGalleryNewImages(Context context, List<MediaInfo> gallerySaveList, int lastQueryId)
    {
        // Starts at lastQueryId, so any exception below returns that value unchanged.
        int returnId=lastQueryId;
        Cursor cursor=null;
        try
        {
            QueryBuilder queryBuilder = QueryBuilder.Builder(context)
                    .setQueryUri(IMAGES_QUERY_URI)
                    .setProjection(IMAGE_QUERY_PROJECTIONS);
            // A non-positive id only fetches a baseline id from the last row of the unsorted query
            // and adds nothing to gallerySaveList. For an empty gallery, reading the row fails,
            // instantiateSingleMediaInfo returns null, and the result is 0.
            if(lastQueryId<=0)
            {
                cursor=queryBuilder.query();
                cursor.moveToLast();
                MediaInfo mediaInfo=instantiateSingleMediaInfo(cursor,AccountRequest.getUserInfo(),MediaInfo.IMAGE);
                returnId=mediaInfo==null?0: mediaInfo.getIdOfSystemGallery();
            }
            else
            {
                // Example: lastQueryId 120 gives selection "_id>120", and the returned id is that
                // of the last row read. With no new rows the list is empty, get(-1) throws, and
                // 120 is returned with nothing added.
                cursor=queryBuilder.setSelection(ID+">"+String.valueOf(lastQueryId))
                        .query();
                List<MediaInfo> mediaInfoList=instantiateMediaInfos(cursor,AccountRequest.getUserInfo(),MediaInfo.IMAGE,true);
                returnId=mediaInfoList.get(mediaInfoList.size()-1).getIdOfSystemGallery();
                gallerySaveList.addAll(mediaInfoList);
                // Thumbnail lookup runs over the whole save list, including entries added by
                // earlier calls.
                queryAndAttachThumbnailInfo(context,gallerySaveList,false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            try
            {
                // The cursor is null if the query threw; the resulting exception is caught here.
                cursor.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return returnId;
    }



    //
    // internal static methods.
    //


    /**
     * query gallery.
     * @param isVideo query video if true, means query image if false.
     * @return instance of List which hold query result.
     */
    public static List<MediaInfo> queryGallery(Context context, boolean isVideo, boolean withUserInfo, boolean sortByDate, boolean reverse)
    {
        List<MediaInfo> mediaInfos=new ArrayList<>();
        Cursor cursor=null;
        try
        {
            int type=isVideo?MediaInfo.VIDEO:MediaInfo.IMAGE;
            Uri queryUri=isVideo?VIDEOS_QUERY_URI:IMAGES_QUERY_URI;
            String[] projections=isVideo?VIDEO_QUERY_PROJECTIONS:IMAGE_QUERY_PROJECTIONS;
            UserInfo currentUserInfo=withUserInfo?AccountRequest.getUserInfo():null;
            // DATE_ADDED with no direction sorts oldest first; an empty string leaves the order to
            // the provider.
            String sortOrder=sortByDate?DATE_ADDED:"";
            cursor=QueryBuilder.Builder(context).setQueryUri(queryUri).setProjection(projections)
                    .setSortOrder(sortOrder).query();
            // releaseCursor is true, so instantiateMediaInfos closes the cursor itself.
            mediaInfos.addAll(instantiateMediaInfos(cursor,currentUserInfo,type,true));
            queryAndAttachThumbnailInfo(context,mediaInfos,isVideo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            try
            {
                cursor.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Reversal is done in memory after the query, so reverse without sortByDate flips the
        // provider's order.
        if(reverse)
        {
            Collections.reverse(mediaInfos);
        }
        return mediaInfos;
    }

    public static int deleteFromSystemGallery(int id, boolean isVideo)
    {
        int deleteCount=0;
        try {
            String highWhere = MediaStore.Files.FileColumns._ID + "=" + String.valueOf(id);
            // The returned count covers only the main media rows; thumbnail rows are deleted next
            // by matching their image or video id column to the same id.
            deleteCount=BaseApplication.instance().getContentResolver().delete(isVideo?VIDEOS_QUERY_URI:IMAGES_QUERY_URI,highWhere,null);
            String thumbWhere=(isVideo?MediaStore.Video.Thumbnails.VIDEO_ID:MediaStore.Images.Thumbnails.IMAGE_ID)+"="+String.valueOf(id);
            BaseApplication.instance().getContentResolver().delete(isVideo?MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI:MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,thumbWhere,null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return deleteCount;
    }

    static long addedTimeInMilisecond(long timeAdded)
    {
        // MediaStore's DATE_ADDED is in seconds; for example, 1500 becomes 1500000 milliseconds.
        return timeAdded*1000L;
    }
    static String getStringFromCursor(Cursor cursor, String columnName)
    {
        // Throws if the column is not in the projection, which is why DURATION is read only for
        // videos.
        int columnIndex = cursor.getColumnIndexOrThrow(columnName);
        return cursor.getString(columnIndex);
    }
    static int getIntFromCursor(Cursor cursor, String columnName)
    {
        int columnIndex = cursor.getColumnIndexOrThrow(columnName);
        return cursor.getInt(columnIndex);
    }

    /**
     * query thumbnail description, assign file path to instances which are already existing in instances param.
     * @param context context.
     * @param instances instances to query.
     * @param isVideo true/false mean video/image.
     */
    private static void queryAndAttachThumbnailInfo(Context context, List<MediaInfo> instances, boolean isVideo)
    {
        // Keyed by MediaStore id so each thumbnail row is matched in one lookup; if ids repeat,
        // the later instance wins.
        SparseArray<MediaInfo> instanceMap=new SparseArray<>();
        for(MediaInfo instance:instances)
        {
            instanceMap.put(instance.getIdOfSystemGallery(), instance);
        }
        Cursor cursor=null;
        class ThumbnailMeta{

            public ThumbnailMeta(int id, String thumbnailPath) {
                this.id = id;
                this.thumbnailPath = thumbnailPath;
            }

            int id;
            String thumbnailPath;
        }
        List<ThumbnailMeta> thumbnailMetas=new ArrayList<>();
        try {
            Uri queryUri = isVideo ? MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI : MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            String[] projections = isVideo ? new String[]{MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA} : new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
            String idFlag = projections[0];
            String dataFlag = projections[1];
            cursor = context.getContentResolver().query(queryUri, projections, null, null, "");
            // With no thumbnail rows, the first read throws and is caught, leaving the list empty;
            // rows read before an error are kept.
            cursor.moveToFirst();
            do {
                thumbnailMetas.add(new ThumbnailMeta(getIntFromCursor(cursor, idFlag),getStringFromCursor(cursor, dataFlag)));
            } while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            try {
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Thumbnails with no matching instance are ignored, and instances without a thumbnail keep
        // their existing thumbnail path.
        for(ThumbnailMeta meta:thumbnailMetas)
        {
            MediaInfo instance=instanceMap.get(meta.id);
            if(instance!=null)
            {
                instance.setThumbnailPath(meta.thumbnailPath);
            }
        }
    }


    /**
     * notify system gallery to scan this new file.
     * @param newFileFullName full path of the new file.
     */
    public static void notifySystemGallery(String newFileFullName)
    {
        LprMediaScanner.scanFile(newFileFullName);
    }


    /**
     * create instances of MediaInfo from all rows of cursor, used in gallery.
     * @param cursor cursor which will extract data
     * @param userInfo which userinfo should be used, can be null
     * @param type 1/2 for image/video
     * @param releaseCursor close cursor when done if true
     * @return list of instances.
     */
    private static List<MediaInfo> instantiateMediaInfos(Cursor cursor, UserInfo userInfo, int type, boolean releaseCursor)
    {
        List<MediaInfo> mediaInfos=new ArrayList<>();
        try
        {
            // On an empty cursor the single read inside the loop fails, instantiateSingleMediaInfo
            // returns null, and an empty list comes back.
            cursor.moveToFirst();
            do
            {
                MediaInfo mediaInfo=instantiateSingleMediaInfo(cursor,userInfo,type);
                if(mediaInfo!=null)
                    mediaInfos.add(mediaInfo);
            }while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(releaseCursor)
            {
                try
                {
                    cursor.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mediaInfos;
    }

    /**
     * create/extract single info of media info from cursor.
     * @param cursor cursor
     * @param userInfo user info
     * @param type 1/2 for image/video
     * @return instance of media info.
     */
    private static MediaInfo instantiateSingleMediaInfo(Cursor cursor, UserInfo userInfo, int type)
    {
        MediaInfo mediaInfo=null;
        try {
            int id = getIntFromCursor(cursor, ID);
            String originalPath = getStringFromCursor(cursor, DATA);
            String originalName = getStringFromCursor(cursor, NAME);
            String folderName = getStringFromCursor(cursor, FOLDER_NAME);
            // Read as an int and widened to long before being converted to milliseconds.
            long dateAdded = getIntFromCursor(cursor, DATE_ADDED);
            int duration=type==MediaInfo.VIDEO?getIntFromCursor(cursor,DURATION):0;
            // userInfo is null here when queryGallery was called with withUserInfo false.
            mediaInfo = new MediaInfo(folderName, "", originalPath, originalPath, originalName, "", type, addedTimeInMilisecond(dateAdded), duration, userInfo);
            mediaInfo.setIdOfSystemGallery(id);
        }
        catch (Exception e)
        {
            // Any failed column read yields null, and callers skip that row.
            e.printStackTrace();
        }
        return mediaInfo;
    }


    //
    // Inner classes
    //

    /**
     * builder of query
     */
    private static class QueryBuilder
    {
        private Context context;
        private Uri queryUri;
        private String[] projection;
        private String selection;
        private String[] selectionArgs;
        private String sortOrder;

        public static QueryBuilder Builder(Context context)
        {
            return new QueryBuilder(context);
        }
        QueryBuilder(Context context)
        {
            this.context=context;
        }

        public QueryBuilder setQueryUri(Uri queryUri) {
            this.queryUri = queryUri;
            return this;
        }

        public QueryBuilder setProjection(String[] projection) {
            this.projection = projection;
            return this;
        }

        public QueryBuilder setSelection(String selection) {
            this.selection = selection;
            return this;
        }

        public QueryBuilder setSelectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
            return this;
        }

        public QueryBuilder setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }


        private static ContentResolver getContentResolver(Context context)
        {
            try
            {
                // A null context falls back to the application's ContentResolver.
                return context==null?BaseApplication.instance().getContentResolver():context.getContentResolver();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }


        public Cursor query()
        {
            // Only the URI is required; projection, selection, arguments and sort order may stay
            // null.
            if(queryUri==null) throw new RuntimeException("queryUri is needed!");
            ContentResolver resolver=getContentResolver(context);
            if(resolver==null) throw new RuntimeException("can't get content resolver!");
            return resolver.query(queryUri,projection,selection,selectionArgs,sortOrder);
        }
    }

}
