// Stand-in for PassCodeView (in.arjsna.passcodeview), written for this project from its callers.
package in.arjsna.passcodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 4-digit code entry with its own keypad.
 *
 * Geometry, with W and H the view's width and height:
 * - Marks: the top quarter (y in [0, H/4)). One circle per digit position, centred at
 *   x = W/2 + (i - 1.5) * 4r, y = H/8, with r = min(W, H) / 24; filled for entered digits, hollow
 *   otherwise; red while in error state.
 * - Keypad: the rest (y in [H/4, H)), 3 equal columns (width W/3) and 4 equal rows (height 3H/16).
 *   Rows are "1 2 3", "4 5 6", "7 8 9", "blank 0 backspace". The key at row r, column c (from 0)
 *   is centred at x = (c + 0.5) * W / 3, y = H/4 + (r + 0.5) * 3H/16.
 *
 * A tap (the ACTION_UP of a touch) on a key: in error state the text and the error are first
 * cleared; then a digit is appended (ignored when 4 are entered) or backspace deletes the last
 * digit. If the text changed, TextChangeListener.onTextChanged gets the whole text. Taps on the
 * marks or the blank key do nothing else.
 */
public class PassCodeView extends View {
    private static final int DIGIT_LENGTH = 4;
    private static final String BACKSPACE = "\u2190";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", BACKSPACE}};

    private static final int COLOR_MARK = 0xFF37474F;
    private static final int COLOR_ERROR = 0xFFE53935;
    private static final int COLOR_KEY_TEXT = 0xFF212121;
    private static final int COLOR_KEY_RING = 0xFFB0BEC5;

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean error;
    private TextChangeListener textChangeListener;

    public PassCodeView(Context context) {
        this(context, null);
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        markPaint.setStrokeWidth(2 * density);
        keyTextPaint.setColor(COLOR_KEY_TEXT);
        keyTextPaint.setTextAlign(Paint.Align.CENTER);
        keyRingPaint.setColor(COLOR_KEY_RING);
        keyRingPaint.setStyle(Paint.Style.STROKE);
        keyRingPaint.setStrokeWidth(density);
    }

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public String getPassCodeText() {
        return text;
    }

    /**
     * Clears the text and the error state; the listener is not called.
     */
    public void reset() {
        text = "";
        error = false;
        invalidate();
    }

    public void setError(boolean error) {
        this.error = error;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onTap(event.getX(), event.getY());
        }
        return true;
    }

    private void onTap(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        float keypadTop = height / 4f;
        if (width <= 0 || y < keypadTop || y >= height || x < 0 || x >= width) {
            return;
        }
        int column = Math.min(2, (int) (x / (width / 3f)));
        int row = Math.min(3, (int) ((y - keypadTop) / ((height - keypadTop) / 4f)));
        String key = KEYS[row][column];
        if (key.isEmpty()) {
            return;
        }
        String before = text;
        if (error) {
            text = "";
            error = false;
        }
        if (key.equals(BACKSPACE)) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (text.length() < DIGIT_LENGTH) {
            text = text + key;
        }
        invalidate();
        if (!text.equals(before) && textChangeListener != null) {
            textChangeListener.onTextChanged(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float r = Math.min(width, height) / 24f;
        markPaint.setColor(error ? COLOR_ERROR : COLOR_MARK);
        for (int i = 0; i < DIGIT_LENGTH; i++) {
            markPaint.setStyle(i < text.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(width / 2f + (i - 1.5f) * 4 * r, height / 8f, r, markPaint);
        }
        float keypadTop = height / 4f;
        float cellWidth = width / 3f;
        float cellHeight = (height - keypadTop) / 4f;
        float ringRadius = Math.min(cellWidth, cellHeight) * 0.4f;
        keyTextPaint.setTextSize(ringRadius);
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                String key = KEYS[row][column];
                if (key.isEmpty()) {
                    continue;
                }
                float cx = (column + 0.5f) * cellWidth;
                float cy = keypadTop + (row + 0.5f) * cellHeight;
                if (!key.equals(BACKSPACE)) {
                    canvas.drawCircle(cx, cy, ringRadius, keyRingPaint);
                }
                canvas.drawText(key, cx, cy - (keyTextPaint.descent() + keyTextPaint.ascent()) / 2f, keyTextPaint);
            }
        }
    }
}
