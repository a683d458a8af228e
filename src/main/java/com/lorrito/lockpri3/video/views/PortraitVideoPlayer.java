/*
 * Portrait player view that renders through a rotatable texture view and forwards thumb and
 * surface taps to a delegate listener. It clears the saved progress for its url before the
 * superclass handles preparation, and it resumes playback when buffering ends. The degree from
 * setPlayerDegree is read only in initTextureView, so it must be set before the texture view is
 * built.
 */
package com.lorrito.lockpri3.video.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.video.widgets.VerticalFullScreenJCResizeTextureView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;

public class PortraitVideoPlayer extends EnhancedVideoPlayer {
    int playerDegree = 0;
    View.OnClickListener onDelegateClickListener;


    public PortraitVideoPlayer(Context context) {
        super(context);
    }

    public PortraitVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_portrait_video_player;
    }


    @Override
    public void init(Context context) {
        // Player setup is skipped in edit mode, so the layout preview does not run it.
        if (!isInEditMode()) {
            super.init(context);
            widthRatio = 0;
            heightRatio = 0;
        }
    }


    @Override
    public void onPrepared() {
        JCUtils.clearSavedProgress(getContext(), url);
        super.onPrepared();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) { //when sometimes buffering, Paused by system
            // resume does nothing unless this view is current and paused, so this is harmless when
            // playback is already running.
            resume();
        }
    }

    @Override
    public void initTextureView() {
        // The old texture view is removed first, and the new one is stored in the library's static
        // field, which all players share.
        removeTextureView();
        JCMediaManager.textureView = new VerticalFullScreenJCResizeTextureView(getContext());
        JCMediaManager.textureView.setRotation(playerDegree);
        JCMediaManager.textureView.setSurfaceTextureListener(JCMediaManager.instance());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A thumb tap is consumed here. It notifies the delegate only when a url is set and never
        // reaches the superclass.
        if (id == R.id.thumb) {
            if (!TextUtils.isEmpty(url)) {
                notifyDelegateOnClick();
            }
            return;
        } else if (id == R.id.surface_container) {
            // A surface tap notifies the delegate and then falls through to the superclass
            // handling.
            notifyDelegateOnClick();

        }

        super.onClick(view);
    }

    /**
     * !!!!!!!!!!!!!!!!!
     * If JCVideoPlayerStandard.onClick(thumb/surface_container) is overrided, we should manually call this method.
     */
    protected void notifyDelegateOnClick() {
        if (null != onDelegateClickListener) {
            onDelegateClickListener.onClick(this);
        }
    }

    public void setOnDelegateClickListener(View.OnClickListener onClickListener) {
        this.onDelegateClickListener = onClickListener;
    }

    /**
     * The new degree takes effect the next time initTextureView runs.
     */
    public void setPlayerDegree(int degree) {
        this.playerDegree = degree;
    }
}
