/*
 * Standard JC player view with pause and resume methods that act on the shared media player only
 * while this view is the current one. Each method checks the state, drives the media player, then
 * updates the UI state. It returns whether it acted and turns any exception into false.
 */
package com.lorrito.lockpri3.video.views;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class EnhancedVideoPlayer extends JCVideoPlayerStandard {
    public EnhancedVideoPlayer(Context context) {
        super(context);
    }

    public EnhancedVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean pause() {
        boolean shouldPause = false;
        try {
            // The media player is shared, so the isCurrentJcvd check keeps a view that is not
            // current from pausing another player's playback.
            shouldPause = isCurrentJcvd() && currentState == CURRENT_STATE_PLAYING;
            if (shouldPause) {
                JCMediaManager.instance().mediaPlayer.pause();
                setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            shouldPause = false;
        }
        return shouldPause;
    }

    public boolean resume() {
        boolean shouldResume = false;
        try {
            // Resuming has the same requirement: this view must be current and paused.
            shouldResume = isCurrentJcvd() && currentState == CURRENT_STATE_PAUSE;
            if (shouldResume) {
                JCMediaManager.instance().mediaPlayer.start();
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
            }
        } catch (Exception e) {
            e.printStackTrace();
            shouldResume = false;
        }
        return shouldResume;
    }
}
