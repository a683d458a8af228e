// Stand-in for LitePal's LitePalApplication (org.litepal), written for this project from its callers.
package org.litepal;

import android.content.Context;

/**
 * Holds the context given to LitePal.initialize.
 */
public class LitePalApplication {

    static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
