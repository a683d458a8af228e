package com.lorrito.androidquickdevlib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lorrito.androidquickdevlib.app.exceptionhandler.CrashHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Application base: gives static access to the application and to the current activity, and keeps
 * the activity classes the app registers (e.g. the main activity, used to restart the app).
 */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;
    private static WeakReference<Activity> sCurrentActivity;
    private static final Map<String, Class<? extends Activity>> sAppResources = new HashMap<>();

    public BaseApplication() {
        // Set as early as possible: static initialisers may ask for the application before onCreate.
        sInstance = this;
    }

    public static Context instance() {
        return sInstance;
    }

    /**
     * The activity most recently created, started or resumed that is not destroyed yet, or null.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    public static Class<? extends Activity> getAppResource(String key) {
        return sAppResources.get(key);
    }

    public void setAppResource(String key, Class<? extends Activity> activityClass) {
        sAppResources.put(key, activityClass);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CrashHandler.getInstance();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (getCurrentActivity() == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }
}
