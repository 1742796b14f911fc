/*
 * Checks that a new TapIndicatorView has four dots, the first pulsing through an AnimationDrawable
 * and the others in one fixed colour, and that showHighlight stops the pulse and paints all four
 * in the highlight colour.
 */
package io.triangle.reader;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TapIndicatorViewTest {

    /**
     * The cast works only on dots whose background is a ShapeDrawable, not on the pulsing one.
     */
    private static int color(TapIndicatorView view, int dot) {
        return ((ShapeDrawable) view.getChildAt(dot).getBackground()).getPaint().getColor();
    }

    @Test
    public void firstDotPulsesUntilHighlightLightsAll() {
        TapIndicatorView view = new TapIndicatorView(RuntimeEnvironment.getApplication());
        assertEquals(4, view.getChildCount());
        AnimationDrawable pulse = (AnimationDrawable) view.getChildAt(0).getBackground();
        assertTrue(pulse.isRunning());
        for (int dot = 1; dot < 4; dot++)
            assertEquals(Color.parseColor("#ff488214"), color(view, dot));

        // Dot 0 is read through color afterwards, so showHighlight must have replaced its
        // animation with a ShapeDrawable.
        view.showHighlight();
        assertFalse(pulse.isRunning());
        for (int dot = 0; dot < 4; dot++)
            assertEquals(Color.parseColor("#ff76EE00"), color(view, dot));
    }
}
