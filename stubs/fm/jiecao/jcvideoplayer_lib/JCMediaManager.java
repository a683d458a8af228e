// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib), written for this project from its callers.
package fm.jiecao.jcvideoplayer_lib;

import android.graphics.SurfaceTexture;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

/**
 * Owns the one MediaPlayer that the current player (JCVideoPlayerManager) plays through, and the
 * shared texture view it draws on. Player events go to the current player on the main thread.
 */
public class JCMediaManager implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private static JCMediaManager instance;

    public static JCResizeTextureView textureView;
    /**
     * When set, videos are read through a new instance of this class, built with its (String url)
     * ctor; otherwise the player opens the url itself.
     */
    public static Class<? extends JCFileDataSource> mediaDataSourceClz;

    /**
     * A new player for each prepare; null before the first one and after release.
     */
    public MediaPlayer mediaPlayer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    /**
     * Drops the previous player, opens url on a new one and prepares it; the current player hears
     * onPrepared when that is done, or onError if the url can't be opened.
     */
    public void prepare(String url) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        MediaDataSource dataSource = null;
        try {
            if (mediaDataSourceClz != null) {
                // Once accepted, the source belongs to the MediaPlayer, which closes it.
                dataSource = mediaDataSourceClz.getConstructor(String.class).newInstance(url);
                mediaPlayer.setDataSource(dataSource);
            } else {
                mediaPlayer.setDataSource(url);
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(dataSource);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private static void closeQuietly(MediaDataSource dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private interface PlayerEvent {
        void deliver(JCVideoPlayer player);
    }

    /**
     * Runs the event on the main thread, for the current player, unless the MediaPlayer it came
     * from has been replaced or released meanwhile.
     */
    private void forward(final MediaPlayer from, final PlayerEvent event) {
        Runnable task = () -> {
            JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
            if (from == mediaPlayer && player != null) {
                event.deliver(player);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        forward(mp, player -> player.onPrepared());
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        forward(mp, player -> player.onInfo(what, extra));
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        forward(mp, player -> player.onAutoCompletion());
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        forward(mp, player -> player.onError(what, extra));
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        forward(mp, player -> {
            if (textureView != null) {
                textureView.setVideoSize(width, height);
            }
        });
    }

    // The texture view's surface becomes the player's output while it exists.

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surface != null) {
            surface.release();
        }
        surfaceTexture = texture;
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (texture == surfaceTexture) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            surface.release();
            surface = null;
            surfaceTexture = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
