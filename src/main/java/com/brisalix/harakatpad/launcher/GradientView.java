/*
 * Each strip keeps its colour stops, the touch position as a fraction of its width, and the picked
 * colour. Every change goes through changeColor, which either hands the colour to the linked
 * brightness strip as its middle stop or notifies the listener, and then redraws. Once
 * setBrightnessGradientView links two strips, the hue strip no longer calls its own listener.
 * colorAt blends linearly, channel by channel in ARGB, between the two neighbouring stops.
 */
package com.brisalix.harakatpad.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker strip of the shared color_picker layout. On its own it shows the hues; as the
 * brightness view of another strip it runs from black through that strip's colour to white.
 * Touching picks the colour under the finger; a strip with a brightness view hands its colour on,
 * the others report it to their listener.
 */
public class GradientView extends View {
    private final Paint paint = new Paint();
    /**
     * The hue stops start and end at red, so the strip wraps around in hue; seven stops give six
     * equal segments.
     */
    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private float position = 0.5f;
    private int color;
    private GradientView brightnessView;
    private OnColorChangedListener listener;

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrightnessGradientView(GradientView view) {
        brightnessView = view;
        // Pushes the current colour at once so the brightness strip shows its gradient before any
        // touch; before any colour is set this is 0, transparent black.
        view.setBaseColor(color);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        if (brightnessView != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Example: pure green has hue 120, so the position becomes 1/3. Across seven stops
            // that is index 2, GREEN. The given colour itself is passed on unchanged, not
            // recomputed from the position.
            position = hsv[0] / 360f;
        }
        changeColor(color);
    }

    private void setBaseColor(int base) {
        // Black on the left and white on the right put the base colour exactly at position 0.5.
        colors = new int[]{Color.BLACK, base, Color.WHITE};
        // The marker stays where it was and the colour under it is picked again. On a brightness
        // strip this reaches its listener.
        changeColor(colorAt(position));
    }

    private void changeColor(int color) {
        this.color = color;
        if (brightnessView != null)
            brightnessView.setBaseColor(color);
        else if (listener != null)
            listener.onColorChanged(this, color);
        invalidate();
    }

    private int colorAt(float pos) {
        // Clamping keeps touches beyond the ends at the end colours. Example: with three stops and
        // pos 0.75, scaled is 1.5, i is 1 and f is 0.5, halfway between the base colour and white.
        float scaled = Math.max(0f, Math.min(1f, pos)) * (colors.length - 1);
        // At pos 1, scaled equals length - 1. Capping i at length - 2 keeps i + 1 in range, and
        // with f = 1 the result is the last stop.
        int i = Math.min((int) scaled, colors.length - 2);
        float f = scaled - i;
        int a = colors[i], b = colors[i + 1];
        return Color.argb(Math.round(Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * f),
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and dividing by it would give an infinite or NaN position.
        if (getWidth() == 0)
            return false;
        // A drag can go past either edge; colorAt clamps this value when it looks up the colour.
        position = event.getX() / getWidth();
        changeColor(colorAt(position));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is rebuilt on each draw because the stops and the width can change. Null
        // positions space the stops evenly, matching colorAt.
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // The shader is removed so the marker is painted in plain white.
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        float x = position * getWidth();
        // The marker is four pixels wide, centred on the position.
        canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
    }
}
