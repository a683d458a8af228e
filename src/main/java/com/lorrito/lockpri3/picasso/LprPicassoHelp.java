package com.lorrito.lockpri3.picasso;

import android.graphics.Point;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.lorrito.androidquickdevlib.app.BaseApplication;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.picasso.cache.LprCache;
import com.lorrito.lockpri3.picasso.requests.BitmapArrayRequestHandler;
import com.lorrito.lockpri3.picasso.requests.ThumbnailRequestHandler;
import com.lorrito.lockpri3.picasso.requests.VideoThumbnailRequestHandler;
import com.lorrito.lockpri3.picasso.thumb.BitmapResizeType;
import com.lorrito.lockpri3.picasso.thumb.ThumbRequest;
import com.lorrito.lockpri3.views.interfaces.IThumbnailView;

import java.io.File;

public class LprPicassoHelp {
    /**
     * volatile makes the double-checked locking in getPicasso publish a fully built instance to
     * other threads.
     */
    static volatile Picasso singleton;

    static final String BITMAP_ARRAY_REQ_SCHEMA_PREFIX = "bitmaparray://";
    static final String FILE_REQ_SCHEMA_PREFIX = "file://";
    static final String THUMBNAIL_REQ_SCHEMA_PREFIX = "thumbnail://";
    static final String VIDEO_THUMBNAIL_REQ_SCHEMA_PREFIX = "video_thumbnail://";

    /**
     * The instance is built at most once, lazily, from the application context. Later calls return
     * the same object.
     */
    public static Picasso getPicasso() {
        if (singleton == null) {
            synchronized (LprPicassoHelp.class) {
                if (singleton == null) {
                    Picasso.Builder builder = new Picasso.Builder(BaseApplication.instance());
                    builder.addRequestHandler(new BitmapArrayRequestHandler());
                    builder.addRequestHandler(new ThumbnailRequestHandler());
                    builder.addRequestHandler(new VideoThumbnailRequestHandler());
                    builder.memoryCache(new LprCache(BaseApplication.instance()));
                    singleton = builder.build();
                }
            }
        }
        return singleton;
    }

    /**
     * fetch() loads without a target, so it only fills the cache. A null request does nothing.
     */
    public static void fetchBitmapOnly(ThumbRequest thumbRequest) {
        if (thumbRequest != null) {
            createPicassoRequest(thumbRequest).fetch();
        }
    }

    /**
     * Both the ImageView and the request builder must be non-null. A new ThumbRequest is built on
     * each call.
     */
    public static void fetchBitmapForThumbnailView(IThumbnailView thumbnailView) {
        if (null != thumbnailView) {
            ImageView imageView = thumbnailView.getThumbnailView();
            ThumbRequest.Builder builder = thumbnailView.getThumbnailReq();
            if (builder != null && null != imageView) {
                fetchBitmapForImageView(builder.build(), imageView);
            }
        }
    }

    public static void fetchBitmapForImageView(ThumbRequest thumbRequest, ImageView imageView) {
        if (thumbRequest != null && null != imageView) {
            createPicassoRequest(thumbRequest).into(imageView);
        }
    }

    private static RequestCreator createPicassoRequest(ThumbRequest thumbRequest) {
        boolean isCrop = thumbRequest.isCropOrInside();
        BitmapResizeType bitmapResizeType = thumbRequest.getBitmapResizeType();
        Point bitmapSize = thumbRequest.getBitmapResize();
        MediaInfo mediaInfo = thumbRequest.getMediaInfo();

        RequestCreator requestCreator;
        // Here the crop flag is ignored. A height of 0 lets Picasso keep the aspect ratio from the
        // width. For example, x=1080 gives a target width of 2160, and onlyScaleDown keeps smaller
        // images from being enlarged.
        if (bitmapResizeType == BitmapResizeType.MATCH_SCREEN) {
            requestCreator = getPicasso()
                    .load(asBitmapArrayPath(mediaInfo.getHighResPath()))
                    .resize(bitmapSize.x * 2, 0)
                    .onlyScaleDown();
        } else {
            String tumbnail = mediaInfo.getThumbnailPath();
            String highResPath = mediaInfo.getHighResPath();
            String path = isFileExist(tumbnail) ? asThumbnailPath(tumbnail) : (mediaInfo.isVideo() ? asVideoThumbnailPath(highResPath) : asThumbnailPath(highResPath));
            requestCreator = getPicasso()
                    .load(path)
                    .resize(bitmapSize.x, bitmapSize.y)
                    .onlyScaleDown();
            // centerCrop fills the whole resize box and cuts off the overflow. centerInside fits
            // the image entirely within the box.
            if (isCrop) {
                requestCreator.centerCrop();
            } else {
                requestCreator.centerInside();
            }
        }
        requestCreator.error(R.drawable.ic_imgge_broken);
        return requestCreator;
    }

    static String asFilePath(String image) {
        try {
            if (!image.startsWith(FILE_REQ_SCHEMA_PREFIX))
                image = FILE_REQ_SCHEMA_PREFIX + image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    static String asBitmapArrayPath(String image) {
        try {
            if (!image.startsWith(BITMAP_ARRAY_REQ_SCHEMA_PREFIX)) {
                image = asFilePath(image);
                image = BITMAP_ARRAY_REQ_SCHEMA_PREFIX + image;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    static String asThumbnailPath(String image) {
        try {
            if (!image.startsWith(THUMBNAIL_REQ_SCHEMA_PREFIX)) {
                image = asFilePath(image);
                image = THUMBNAIL_REQ_SCHEMA_PREFIX + image;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    static String asVideoThumbnailPath(String image) {
        try {
            if (!image.startsWith(VIDEO_THUMBNAIL_REQ_SCHEMA_PREFIX)) {
                image = asFilePath(image);
                image = VIDEO_THUMBNAIL_REQ_SCHEMA_PREFIX + image;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Returns true only for an existing regular file. A null path, an empty path or a directory
     * gives false.
     */
    static boolean isFileExist(String path) {
        boolean fileExists = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            fileExists = file.exists() && file.isFile();
        }
        return fileExists;
    }
}
