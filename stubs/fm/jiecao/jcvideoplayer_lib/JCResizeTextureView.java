// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib), written for this project from its callers.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.view.TextureView;

/**
 * A TextureView that measures to the largest box of the video's aspect that fits the space it is
 * given. Until the video size is known it takes the whole space.
 */
public class JCResizeTextureView extends TextureView {
    protected int videoWidth = 0;
    protected int videoHeight = 0;

    public JCResizeTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Shrinks the side that is too long for the video's aspect.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
