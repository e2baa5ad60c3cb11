/*
 * A horizontal bar built in code rather than from a layout: a zoom-out button, a seek bar
 * stretched over the free width, a zoom-in button and a label of the top magnification. It starts
 * hidden. startDisplay shows it and arms a timer that hides it again, and the caller wires the
 * buttons and seek bar to its own listeners.
 */
package com.lannotix.sbcapp.ExtendComponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The zoom bar: zoom-out and zoom-in buttons around a seek bar, with the camera's most zoom at
 * its end. It shows for a few seconds each time it is displayed.
 */
public class ZoomView extends LinearLayout {

    public static final int MAX_VALUE = 100;
    private static final long DISPLAY_DURATION_MS = 5000;

    private final Button zoomOutButton;
    private final Button zoomInButton;
    private final SeekBar seekBar;
    private final TextView maxLabel;
    /**
     * Posted on this view's own queue by startDisplay; it only hides the bar, and the bar can be
     * shown again.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        zoomOutButton = new Button(context);
        zoomOutButton.setText("-");
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX_VALUE);
        zoomInButton = new Button(context);
        zoomInButton.setText("+");
        maxLabel = new TextView(context);
        addView(zoomOutButton);
        // Width 0 with weight 1 lets the seek bar take all the width the buttons and label leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(zoomInButton);
        addView(maxLabel);
        setVisibility(GONE);
    }

    public void startDisplay() {
        setVisibility(VISIBLE);
        // Dropping the pending hide first restarts the timer on each call, so the bar hides five
        // seconds after the last call, not the first.
        removeCallbacks(hide);
        postDelayed(hide, DISPLAY_DURATION_MS);
    }

    /**
     * The camera's most zoom, ten times the magnification.
     */
    public void setMaxValue(int maxZoomRate) {
        // For example, 40 gives "4.0x"; Locale.US keeps the decimal point a dot.
        maxLabel.setText(String.format(Locale.US, "%.1fx", maxZoomRate / 10f));
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void updateZoomBarValue(int value) {
        seekBar.setProgress(value);
    }

    public void setZoomInOnclickListener(OnClickListener listener) {
        zoomInButton.setOnClickListener(listener);
    }

    public void setZoomOutOnclickListener(OnClickListener listener) {
        zoomOutButton.setOnClickListener(listener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }
}
