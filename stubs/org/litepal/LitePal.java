// Stand-in for LitePal's LitePal (org.litepal), written for this project from its callers.
package org.litepal;

import android.content.Context;

/**
 * Entry point called from Application.onCreate. It only records the context: the config and the
 * database are opened lazily, and both are opened anew once a different context is recorded.
 */
public class LitePal {

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        LitePalApplication.sContext = app != null ? app : context;
    }
}
