/*
 * Sets up the app's libraries at process start. It registers MainActivity as the main activity
 * resource, then initializes the database, storage, analytics, job manager, fonts, thumbnail
 * sizes, video data source and media scanner. After that it binds the auto-import service and
 * installs a crash callback. It keeps two font collections loaded from assets: the regular one
 * becomes the default through TypefaceHelper, and the bold one is exposed through getVerdanab.
 */
package com.lorrito.lockpri3;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.lorrito.androidquickdevlib.app.BaseApplication;
import com.lorrito.androidquickdevlib.app.exceptionhandler.CrashHandler;
import com.lorrito.lockpri3.analytics.UmengAnalyticsEngine;
import com.lorrito.lockpri3.mediascanner.LprMediaScanner;
import com.lorrito.lockpri3.picasso.thumb.LprThumbnailSizeConfig;
import com.lorrito.lockpri3.services.AutoImportServiceManeger;
import com.lorrito.lockpri3.tasks.JobManagerHelper;
import com.lorrito.lockpri3.utils.L;
import com.lorrito.lockpri3.utils.LprStrorageHelper;
import com.lorrito.lockpri3.utils.SessionExpiredExceptionHandler;
import com.lorrito.lockpri3.video.widgets.LprVideoFileDataSource;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import org.litepal.LitePal;

public class LpApplication extends BaseApplication {

    private TypefaceCollection verdana;
    private TypefaceCollection verdanab;
    
    @Override
    public void onCreate() {
        super.onCreate();
        setAppResource("AppContext_main_activity", MainActivity.class);

        LitePal.initialize(this);
        LprStrorageHelper.init(this);
        UmengAnalyticsEngine.init(this);
        JobManagerHelper.init(this, null);

        initTypeface();
        LprThumbnailSizeConfig.init(this);
        // Assigns a static field of the player library, so the player uses LprVideoFileDataSource
        // as its media data source class.
        JCMediaManager.mediaDataSourceClz = LprVideoFileDataSource.class;
        LprMediaScanner.init(this);

        AutoImportServiceManeger.singleton.bindToService(this);

        // On each crash, logs the message, or "null" when the exception is null, and reports the
        // exception to analytics. It then returns whatever the session-expired handler returns for
        // the thread and exception.
        CrashHandler.getInstance().setExceptionHandler((t, ex) -> {
            L.d("LpApplication", "reportError:" + (ex != null ? ex.getMessage() : "null"));
            UmengAnalyticsEngine.reportError(this, ex);
            return SessionExpiredExceptionHandler.sessionExpiredExceptionHandler.handleException(t, ex);
        });
    }

    /**
     * Both fonts are read from the assets folder. Only the regular one is passed to
     * TypefaceHelper, so it becomes the default typeface.
     */
    private void initTypeface() {
        final AssetManager assetManager = getAssets();

        verdana = getTypefaceCollection(assetManager, "fonts/Verdana.ttf");
        verdanab = getTypefaceCollection(assetManager, "fonts/verdanab.ttf");
        // 设置默认使用的字体
        TypefaceHelper.init(verdana);
    }

    /**
     * Gives callers the bold collection, which is never installed as a default.
     */
    public TypefaceCollection getVerdanab() {
        return verdanab;
    }

    /**
     * 拼装TypefaceCollection
     */
    private static TypefaceCollection getTypefaceCollection(final AssetManager assets, String fontPath) {
        // The collection only sets the NORMAL style, mapped to the single font loaded from
        // fontPath.
        return new TypefaceCollection.Builder().set(Typeface.NORMAL, Typeface.createFromAsset(assets, fontPath)).create();
    }

}
