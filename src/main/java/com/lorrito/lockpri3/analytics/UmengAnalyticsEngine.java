/*
 * Static wrapper over the Umeng MobclickAgent analytics SDK. init configures the SDK from the
 * Application. onStart and onStop forward to the SDK's resume and pause. reportError sends a
 * throwable and then tells the SDK that the process is being killed.
 */
package com.lorrito.lockpri3.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UmengAnalyticsEngine {
    public static void init(Application app) {
        try {
            MobclickAgent.setScenarioType(app, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.enableEncrypt(true);
            // The SDK is told not to capture uncaught exceptions itself.
            MobclickAgent.setCatchUncaughtExceptions(false);
            MobclickAgent.setDebugMode(false);
        } catch (Exception e) {
            // Setup failures are only logged, so app startup goes on without analytics.
            Log.d("UmengAnalyticsEngine", "init failed:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void onStart(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onStop(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void reportError(Context context, Throwable ex) {
        MobclickAgent.reportError(context, ex);
        // This is called after reporting, so the SDK can finish its work before the process exits.
        MobclickAgent.onKillProcess(context);

    }
}
