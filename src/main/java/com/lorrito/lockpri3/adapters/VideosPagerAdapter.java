/*
 * Pages through a list of videos, creating a PortraitVideoPlayer for each page and setting it up
 * with the item's high-res path and rotation. When the pager reports a primary item, that player
 * becomes fullScreenVideoPlayer, receives the adapter's delegated click listener and starts
 * playing at once. The list is kept by reference, so later changes to it show through getCount and
 * getItem.
 */
package com.lorrito.lockpri3.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.lockpri3.adapters.base.ChildItemClickablePagerAdapter;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.video.views.PortraitVideoPlayer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class VideosPagerAdapter extends ChildItemClickablePagerAdapter{

    protected static final String TAG = VideosPagerAdapter.class.getCanonicalName();

    protected final Context context;
    protected final List<MediaInfo> videoInfos;
    protected JCVideoPlayerStandard fullScreenVideoPlayer;

    public VideosPagerAdapter(Context context, List<MediaInfo> mediaInfos) {
        this.context = context;
        this.videoInfos = mediaInfos;
    }

    public Object getDataAt(int position) {
        return videoInfos.get(position);
    }

    @Override
    public Object getItem(int pos) {
        return videoInfos.get(pos);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so all pages are recreated.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PortraitVideoPlayer videoPlayer = new PortraitVideoPlayer(context);
        // Setup is skipped for an item that is not a MediaInfo, leaving a player with no source.
        if(getDataAt(position) instanceof MediaInfo){
            videoPlayer.setUp(((MediaInfo) getDataAt(position)).getHighResPath(), 0);
            videoPlayer.setPlayerDegree(((MediaInfo) getDataAt(position)).getDegree());
        }
        videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The page object is the view itself, which isViewFromObject depends on.
        container.addView(videoPlayer);
        return videoPlayer;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try{
            // A failure while removing the view is printed and otherwise ignored.
            container.removeView((View)object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return videoInfos.size();
    }



    /**
     * Both setPrimaryItem overloads lead to setCurrentItem, so playback starts whichever one the
     * pager calls.
     */
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        setCurrentItem(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        setCurrentItem(object);
    }

    private void setCurrentItem(Object object) {
        try{
            // A repeated call for the same page returns early, so the current player is not
            // restarted; a null object also returns without changing the current player.
            if(fullScreenVideoPlayer == object || object ==  null){
                return;
            }
            // An object that is not a JCVideoPlayerStandard fails this cast, and the exception is
            // printed.
            fullScreenVideoPlayer = (JCVideoPlayerStandard)object;
            if(fullScreenVideoPlayer instanceof PortraitVideoPlayer){
                ((PortraitVideoPlayer) fullScreenVideoPlayer).setOnDelegateClickListener(onClickListener);
            }
            startPlayCurrent();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Errors while starting playback, including a null current player, are printed and not
     * rethrown.
     */
    protected final Runnable playTask = ()->{
        try {
            fullScreenVideoPlayer.startVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public void startPlayCurrent() {
        playTask.run();
    }

    public JCVideoPlayerStandard getFullScreenVideoPlayer() {
        return fullScreenVideoPlayer;
    }

}
