/*
 * Immersive page with transparent bars that plays one video, given as the mediaInfo fragment
 * argument, from its high-resolution path. Playback starts on the first resume and pauses whenever
 * the page becomes invisible. All players are released when the page leaves the stack.
 */
package com.lorrito.lockpri3.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.pages.base.toolbarpage.impls.ToolbarPage;
import com.lorrito.lockpri3.pages.base.toolbarpage.interfaces.BarsColor;
import com.lorrito.lockpri3.video.VideoPlayerUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class VideoPlayPage extends ToolbarPage {


    @FragmentArg("mediaInfo")
    MediaInfo mediaInfo;

    @ViewById
    JCVideoPlayerStandard videoPlayer;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLeftImageButtonResourceId = R.drawable.action_bar_left_image_white;
        return inflater.inflate(R.layout.fragment_video_player, null);
    }

    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // Starts only once, and only when both the argument and the player view exist; later
        // resumes leave playback as it was.
        if (firstVisibility && mediaInfo != null && videoPlayer != null) {
            videoPlayer.setUp(mediaInfo.getHighResPath(), 0);
            videoPlayer.startVideo();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        VideoPlayerUtils.pausePlayVideo();
    }

    @Override
    public boolean onGoPreviousPage() {
        // The player's backPress result is returned as this page's answer, so the player can
        // consume the back press before the page is left.
        return JCVideoPlayer.backPress();
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }
}
