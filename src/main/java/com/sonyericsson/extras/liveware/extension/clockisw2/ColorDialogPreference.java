/*
 * Preference that stores an ARGB color picked in a dialog. When the dialog is built, it reads the
 * current color under the preference's key and shows a gradient ring around a filled circle
 * painted in that color. Touching or dragging maps the angle around the ring to a color
 * interpolated between the gradient stops and repaints the circle. Lifting the finger copies that
 * color into the shared color field, which is persisted only when the dialog closes with the
 * positive button.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorDialogPreference extends DialogPreference {
    /**
     * Candidate color for the open dialog: onPrepareDialogBuilder seeds it, a touch release
     * overwrites it, and onDialogClosed saves it.
     */
    private int color = Color.WHITE;

    private static final String ANDROIDNS = "http://schemas.android.com/apk/res/android";

    private String key;

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private OnColorChangedListener dialogColorChangedListener = null;

    public ColorDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read straight from the android:key attribute, so it is null when the XML declares no
        // key.
        key = attrs.getAttributeValue(ANDROIDNS, "key");
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // A color of 0 (fully transparent black) is never saved, and a cancel writes nothing.
            if (color != 0)
                persistInt(color);
        }
        super.onDialogClosed(positiveResult);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        dialogColorChangedListener = new OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                ColorDialogPreference.this.color = color;
            }
        };

        // Opaque white is shown when nothing has been stored yet. The shown color is
        // also what a confirm without a touch saves.
        final int color = getSharedPreferences().getInt(key, Color.WHITE);
        this.color = color;

        builder.setView(new ColorPickerView(getContext(), dialogColorChangedListener, color));

        super.onPrepareDialogBuilder(builder);
    }

    private class ColorPickerView extends View {

        private Paint paint = null;

        private Paint centerPaint = null;

        /**
         * Stops of the sweep gradient, spread evenly around the ring; interpColor walks the same
         * array, so the color picked at an angle matches the one drawn there.
         */
        private final int[] colors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
                0xFF00FF00, 0xFFFFFF00, 0xFFFFFF00, 0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF,
                0xFFFF0000 };

        ColorPickerView(final Context c, final OnColorChangedListener l, final int color) {
            super(c);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new SweepGradient(0, 0, colors, null));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(64);

            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            centerPaint.setColor(color);

            centerPaint.setStrokeWidth(5);
        }

        private static final int CENTER_RADIUS = 64;

        private static final int CENTER_X = 120;

        private static final int CENTER_Y = 120;

        @Override
        protected void onDraw(final Canvas canvas) {

            // Centers the ring horizontally in the root view, shifted left by half the 64-pixel
            // stroke (32); onTouchEvent repeats this offset.
            final int center_x = (getRootView().getWidth() / 2 - (int)(paint.getStrokeWidth() / 2));

            // The stroke is centered on the path, so radius 120 - 32 = 88 puts the ring's band
            // between 56 and 120 from the center.
            final float r = CENTER_X - paint.getStrokeWidth() * 0.5f;

            canvas.translate(center_x, CENTER_Y + 50);

            canvas.drawOval(new RectF(-r, -r, r, r), paint);
            canvas.drawCircle(0, 0, CENTER_RADIUS, centerPaint);

            if (trackingCenter) {
                final int color = centerPaint.getColor();
                centerPaint.setStyle(Paint.Style.STROKE);

                centerPaint.setAlpha(0x80);

                canvas.drawCircle(0, 0, CENTER_RADIUS + centerPaint.getStrokeWidth(), centerPaint);

                centerPaint.setStyle(Paint.Style.FILL);
                centerPaint.setColor(color);
            }
        }

        private boolean trackingCenter = false;

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

            int x = getRootView().getWidth();

            // Before the root view is laid out its width is 0, so 290 is used instead; the height
            // is always 120 * 2 + 100 = 340, with onDraw centering at 170.
            if (x == 0)
                x = 290;

            setMeasuredDimension(x, CENTER_X * 2 + 100);
        }

        /**
         * Rounded linear interpolation between two channel values, e.g. s = 0, d = 255, p = 0.5
         * gives 0 + round(127.5) = 128.
         */
        private int ave(final int s, final int d, final float p) {
            return s + Math.round(p * (d - s));
        }

        private int interpColor(final int colors[], float unit) {
            int result;

            if (unit <= 0) {
                result = colors[0];
            } else if (unit >= 1) {
                result = colors[colors.length - 1];
            } else {

                // Scales unit onto the gaps between stops: with 12 stops, unit 0.5 gives p = 5.5,
                // so i = 5 and the result lies halfway between colors[5] and colors[6]. Because
                // unit >= 1 is handled above, i + 1 stays in range.
                final float p = unit * (colors.length - 1);
                final int i = (int)p;
                unit = p - i;

                final int c0 = colors[i];
                final int c1 = colors[i + 1];
                final int a = ave(Color.alpha(c0), Color.alpha(c1), unit);
                final int r = ave(Color.red(c0), Color.red(c1), unit);
                final int g = ave(Color.green(c0), Color.green(c1), unit);
                final int b = ave(Color.blue(c0), Color.blue(c1), unit);

                result = Color.argb(a, r, g, b);
            }

            return result;
        }

        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            // Measured from the ring's center, where onDraw translates to.
            final float x = (event.getX() - (getRootView().getWidth() / 2 - (int)(paint.getStrokeWidth() / 2)));
            final float y = event.getY() - (CENTER_Y + 50);

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Screen y grows downward, so a touch straight below the center gives angle PI/2
                // and unit 0.25.
                final float angle = (float)Math.atan2(y, x);
                // need to turn angle [-PI ... PI] into unit [0....1]
                final float unit = (float)(angle / (2 * Math.PI));

                // Units from the upper half are negative and are shifted by one, e.g. -0.25
                // becomes 0.75, keeping interpColor's input within 0 to 1.
                centerPaint.setColor(interpColor(colors, unit < 0 ? unit + 1 : unit));

                invalidate();
            }
                break;
            case MotionEvent.ACTION_UP: {
                // Writes the outer preference's color field directly, so the color at finger lift
                // is what onDialogClosed saves.
                color = centerPaint.getColor();
            }
            }
            return true;
        }
    }
}
