/*
 * Pauses or resumes whichever JCVideoPlayer the library's manager reports as current. A pause
 * happens only from the playing state and a resume only from the paused state. Each method first
 * drives the shared media player and then updates that player's UI state, so the two match. Both
 * return whether they acted, and any exception, including a null current player, gives false.
 */
package com.lorrito.lockpri3.video;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

public class VideoPlayerUtils {

    public static boolean pausePlayVideo() {
        boolean shouldPause = false;
        try {
            JCVideoPlayer jcVideoPlayer = JCVideoPlayerManager.getCurrentJcvd();
            // Any other state leaves playback untouched and returns false.
            shouldPause = jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING;
            if (shouldPause) {
                JCMediaManager.instance().mediaPlayer.pause();
                jcVideoPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The flag is reset, so an exception after the media player was already paused still
            // reports false.
            shouldPause = false;
        }
        return shouldPause;
    }

    public static boolean resumePlayVideo() {
        boolean shouldResume = false;
        try {
            JCVideoPlayer jcVideoPlayer = JCVideoPlayerManager.getCurrentJcvd();
            shouldResume = jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE;
            if (shouldResume) {
                JCMediaManager.instance().mediaPlayer.start();
                jcVideoPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING);
            }
        } catch (Exception e) {
            e.printStackTrace();
            shouldResume = false;
        }
        return shouldResume;
    }

}
