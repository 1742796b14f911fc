package io.triangle.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.LinearLayout;

/**
 * TapIndicatorView shows a horizontal row of four dots. In the animated state the first dot
 * pulses between dark and bright; in the highlight state all dots are bright.
 */
class TapIndicatorView extends LinearLayout {

    /** Drawable used in the highlight state and as the pulse frame of the animation */
    private ShapeDrawable brightDot;
    /** Drawable used for the idle dots and as the base frame of the animation */
    private ShapeDrawable darkDot;
    /** The four dots shown in a row */
    private View dotOne, dotTwo, dotThree, dotFour;
    /** Animation that alternates between darkDot and brightDot */
    private AnimationDrawable animation;

    public TapIndicatorView(Context context) {
        super(context);
        buildViews();
    }

    /**
     * Construct views to be shown in this TapIndicatorView.
     */
    private void buildViews() {
        Context context = getContext();
        setOrientation(HORIZONTAL);
        darkDot = new ShapeDrawable(new OvalShape());
        brightDot = new ShapeDrawable(new OvalShape());
        darkDot.getPaint().setColor(Color.parseColor("#ff488214"));
        brightDot.getPaint().setColor(Color.parseColor("#ff76EE00"));
        dotOne = new View(context);
        dotTwo = new View(context);
        dotThree = new View(context);
        dotFour = new View(context);

        // Convert dp sizes to pixels
        float density = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds dp to the nearest pixel. At density 1.5, 25dp gives 38px and 7dp gives
        // 11px.
        int size = (int) ((25.0f * density) + 0.5f);
        int margin =(int) ((7.0f * density) + 0.5f);
        // One LayoutParams instance is shared by all four dots, so changing it resizes every dot.
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);

        dotOne.setLayoutParams(params);
        dotTwo.setLayoutParams(params);
        dotThree.setLayoutParams(params);
        dotFour.setLayoutParams(params);

        addView(dotOne);
        addView(dotTwo);
        addView(dotThree);
        addView(dotFour);

        animation = new AnimationDrawable();
        // Two 500 ms frames looped give one dark-to-bright pulse per second.
        animation.addFrame(darkDot, 500);
        animation.addFrame(brightDot, 500);
        animation.setOneShot(false);

        // A new view starts in the animated state.
        startAnimation();
    }

    /**
     * Puts the TapIndicatorView into the animated state.
     */
    public void startAnimation() {
        // darkDot is one drawable instance shared by three views and the animation's first frame.
        dotTwo.setBackgroundDrawable(darkDot);
        dotThree.setBackgroundDrawable(darkDot);
        dotFour.setBackgroundDrawable(darkDot);

        // start() does nothing while already running. Stopping first makes each call restart from
        // the dark frame.
        animation.stop();
        dotOne.setBackgroundDrawable(animation);
        animation.start();
    }

    /**
     * Puts the TapIndicatorView into the highlight state.
     */
    public void showHighlight() {
        // Halts frame scheduling before dotOne's background is replaced.
        animation.stop();
        dotOne.setBackgroundDrawable(brightDot);
        dotTwo.setBackgroundDrawable(brightDot);
        dotThree.setBackgroundDrawable(brightDot);
        dotFour.setBackgroundDrawable(brightDot);
    }
}
