/*
 * Shows a dialog whose whole content is one custom view: a ring stroked with a sweep gradient
 * through HUES and a filled disc in the middle. Touches on the ring set the disc to the colour
 * under the finger, which is blended from the two neighbouring HUES entries. An ACTION_UP inside
 * the disc passes the disc's colour to the listener and dismisses the dialog. The disc colour held
 * in centrePaint starts at initialColor and is the only state that changes between touches.
 */
package com.liu.night.phone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue ring around a centre that shows the current colour: touching the ring sets the centre to
 * the hue under the finger, tapping the centre hands that colour on and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface ColorPickListener {
        void onColorPicked(int color);
    }

    /**
     * RED sits at both ends so that the gradient and hueAt close the circle without a seam, and
     * the seven entries give six equal segments over one full turn.
     */
    private static final int[] HUES = { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN,
            Color.YELLOW, Color.RED };

    private final int initialColor;
    private final String title;
    private final ColorPickListener listener;

    public ColorPickerDialog(Context context, int initialColor, String title, ColorPickListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        setContentView(new RingView(getContext()));
    }

    private class RingView extends View {
        /**
         * Side of the square view in pixels, 240 dp. Every radius below is a fraction of it.
         */
        private final int size = (int) (240 * getResources().getDisplayMetrics().density);
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RingView(Context context) {
            super(context);
            // The gradient is centred on the origin, which matches onDraw translating the canvas
            // to the view centre.
            ringPaint.setShader(new SweepGradient(0, 0, HUES, null));
            ringPaint.setStyle(Paint.Style.STROKE);
            // A stroke of size/6 on a circle of radius 5·size/12 covers radii from size/3 to
            // size/2, which is exactly the band that onTouchEvent treats as the ring.
            ringPaint.setStrokeWidth(size / 6f);
            centrePaint.setColor(initialColor);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.translate(size / 2f, size / 2f);
            canvas.drawCircle(0, 0, size * 5 / 12f, ringPaint);
            canvas.drawCircle(0, 0, size / 6f, centrePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - size / 2f;
            float y = event.getY() - size / 2f;
            double distance = Math.hypot(x, y);
            // Distances between size/6 and size/3 fall in the gap between disc and ring. They
            // change nothing, but the event is still consumed.
            if (distance <= size / 6f) {
                // Only the lift picks the colour, so a drag that ends on the centre confirms it,
                // while DOWN or MOVE there does nothing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onColorPicked(centrePaint.getColor());
                    dismiss();
                }
            } else if (distance >= size / 3f && distance <= size / 2f) {
                // atan2 gives a value from -π to π, so dividing by 2π gives -0.5 to 0.5. Negatives
                // are shifted up by one, which puts unit in 0 to 1. For example, a point straight
                // left of centre gives π, which becomes 0.5.
                double unit = Math.atan2(y, x) / (2 * Math.PI);
                centrePaint.setColor(hueAt(unit < 0 ? unit + 1 : unit));
                invalidate();
            }
            return true;
        }

        /** The colour at a fraction of the ring, blended between its two nearest hues. */
        private int hueAt(double unit) {
            // For example, unit 0.5 gives position 3.0, so i is 3 and p is 0, and the result is
            // HUES[3], cyan. unit 1 gives i = 6, which returns the last RED directly so that
            // HUES[7] is never read.
            double position = unit * (HUES.length - 1);
            int i = (int) position;
            if (i == HUES.length - 1) {
                return HUES[i];
            }
            double p = position - i;
            int from = HUES[i], to = HUES[i + 1];
            // Each channel is blended linearly and rounded. For example, halfway from RED to
            // MAGENTA gives blue 127.5, which rounds to 128.
            return Color.rgb((int) Math.round(Color.red(from) + p * (Color.red(to) - Color.red(from))),
                    (int) Math.round(Color.green(from) + p * (Color.green(to) - Color.green(from))),
                    (int) Math.round(Color.blue(from) + p * (Color.blue(to) - Color.blue(from))));
        }
    }
}
