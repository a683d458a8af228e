// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib), written for this project from its callers.
package fm.jiecao.jcvideoplayer_lib;

/**
 * Holds the player that owns the media player now, or null.
 */
public class JCVideoPlayerManager {
    private static JCVideoPlayer currentJcvd;

    public static JCVideoPlayer getCurrentJcvd() {
        return currentJcvd;
    }

    public static void setCurrentJcvd(JCVideoPlayer jcvd) {
        currentJcvd = jcvd;
    }
}
