/*
 * Measures WrappingTextView with a paint in which each character is half the width limit, so two
 * characters fill a line. Measured height must equal the number of wrapped lines times one line
 * height, plus 2.
 */
package com.telralor.game.ui.common.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WrappingTextViewTest {
    /**
     * The height spec is 5 pixels in the given mode; even with EXACTLY, the measured height
     * follows the lines, not the 5.
     */
    private static int height(String text, int mode) {
        WrappingTextView view = new WrappingTextView(RuntimeEnvironment.getApplication(), null);
        // Robolectric's fonts have no widths: each character takes half the limit here.
        ReflectionHelpers.setField(view, "paint", new Paint() {
            @Override
            public int getTextWidths(String s, float[] widths) {
                widths[0] = WrappingTextView.textWidthLimit / 2;
                return 1;
            }
        });
        view.setContent(text);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(5, mode));
        return view.getMeasuredHeight();
    }

    @Test
    public void heightFollowsWrappedLineCount() {
        // One line's height is derived from a one-character text, minus the extra 2.
        int line = height("a", MeasureSpec.UNSPECIFIED) - 2;
        assertEquals(line + 2, height("ab", MeasureSpec.UNSPECIFIED));
        assertEquals(2 * line + 2, height("a\nb", MeasureSpec.EXACTLY));
        assertEquals(line + 2, height("ab\n", MeasureSpec.UNSPECIFIED));
        // Worked through: abcde wraps to ab, cd, e and abc then d wraps to ab, c, d, giving three
        // lines each; a trailing newline as in ab adds none, and empty text measures just 2.
        assertEquals(3 * line + 2, height("abcde", MeasureSpec.UNSPECIFIED));
        assertEquals(3 * line + 2, height("abc\nd", MeasureSpec.UNSPECIFIED));
        assertEquals(2, height("", MeasureSpec.UNSPECIFIED));
    }
}
