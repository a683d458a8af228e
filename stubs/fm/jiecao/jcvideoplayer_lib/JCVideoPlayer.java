// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib), written for this project from its callers.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A player view: a thumb and a play/pause button over a surface container. startVideo makes it
 * the current player, puts the shared texture view into the container and has JCMediaManager play
 * its url. Only one player plays at a time.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    public int currentState = CURRENT_STATE_NORMAL;
    public String url;
    /**
     * When both are above 0 the view's height follows its width in this ratio.
     */
    public int widthRatio = 0;
    public int heightRatio = 0;

    public View thumbImageView;
    public View startButton;
    public ViewGroup textureViewContainer;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        thumbImageView = findViewById(R.id.thumb);
        textureViewContainer = findViewById(R.id.surface_container);
        startButton = findViewById(R.id.start);
        thumbImageView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /**
     * Sets the state; the thumb shows only while nothing is being played, the play/pause button
     * then and while paused.
     */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        boolean showThumb = isIdle(state);
        thumbImageView.setVisibility(showThumb ? View.VISIBLE : View.INVISIBLE);
        startButton.setVisibility(showThumb || state == CURRENT_STATE_PAUSE ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Nothing is being played: not started yet, played to the end, or failed.
     */
    private static boolean isIdle(int state) {
        return state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
    }

    public void startVideo() {
        // Another player that was playing goes back to its first state.
        JCVideoPlayer previous = JCVideoPlayerManager.getCurrentJcvd();
        if (previous != null && previous != this) {
            previous.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
        JCVideoPlayerManager.setCurrentJcvd(this);
        initTextureView();
        addTextureView();
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        JCMediaManager.instance().prepare(url);
    }

    public void initTextureView() {
        removeTextureView();
        JCMediaManager.textureView = new JCResizeTextureView(getContext());
        JCMediaManager.textureView.setSurfaceTextureListener(JCMediaManager.instance());
    }

    private void addTextureView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureViewContainer.addView(JCMediaManager.textureView, layoutParams);
    }

    public void removeTextureView() {
        if (JCMediaManager.textureView != null && JCMediaManager.textureView.getParent() != null) {
            ((ViewGroup) JCMediaManager.textureView.getParent()).removeView(JCMediaManager.textureView);
        }
    }

    public boolean isCurrentJcvd() {
        return JCVideoPlayerManager.getCurrentJcvd() == this;
    }

    // Media-player callbacks, forwarded by JCMediaManager on the main thread.

    public void onPrepared() {
        JCMediaManager.instance().mediaPlayer.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    public void onInfo(int what, int extra) {
    }

    public void onAutoCompletion() {
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    public void onError(int what, int extra) {
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    @Override
    public void onClick(View v) {
        // A click on the thumb or the button starts the video when there is one and it is not
        // already running; the button pauses a playing video and resumes a paused one, and a
        // click on the picture while playing shows the button.
        int id = v.getId();
        if ((id == R.id.thumb || id == R.id.start) && !TextUtils.isEmpty(url) && isIdle(currentState)) {
            startVideo();
        } else if (id == R.id.start && currentState == CURRENT_STATE_PLAYING) {
            JCMediaManager.instance().mediaPlayer.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        } else if (id == R.id.start && currentState == CURRENT_STATE_PAUSE) {
            JCMediaManager.instance().mediaPlayer.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        } else if (id == R.id.surface_container && currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio > 0 && heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * heightRatio / widthRatio;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The stand-in has no full-screen mode, so back has nothing to close: false.
     */
    public static boolean backPress() {
        return false;
    }

    /**
     * Stops playback, takes the texture view away and leaves no current player.
     */
    public static void releaseAllVideos() {
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
        JCMediaManager.instance().release();
        if (current != null) {
            current.removeTextureView();
            current.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
        JCVideoPlayerManager.setCurrentJcvd(null);
    }
}
