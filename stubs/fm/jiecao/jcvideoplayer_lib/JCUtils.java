// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib), written for this project from its callers.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;

public class JCUtils {
    /**
     * Progress is kept per url in the "JCVD_PROGRESS" preferences; this drops the url's entry.
     */
    public static void clearSavedProgress(Context context, String url) {
        context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit().remove(url).apply();
    }
}
