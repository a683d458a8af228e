// Stand-in for LitePal's BaseUtility (org.litepal), written for this project from its callers.
package org.litepal.util;

import java.util.Locale;

public class BaseUtility {

    /**
     * Table and column names are lower case, so names and SQL are turned to lower case.
     */
    public static String changeCase(String string) {
        return string == null ? null : string.toLowerCase(Locale.US);
    }
}
