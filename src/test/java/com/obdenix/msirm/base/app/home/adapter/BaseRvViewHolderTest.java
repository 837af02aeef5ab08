/*
 * Checks that a holder's keyword highlighting treats the keyword as literal text, so regex signs
 * such as parentheses and plus match as plain characters. Each call is judged by where the first
 * ForegroundColorSpan in the TextView starts and ends.
 */
package com.obdenix.msirm.base.app.home.adapter;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRvViewHolderTest {

    @Test
    public void aKeywordWithRegexSignsIsHighlightedAsPlainText() {
        TextView name = new TextView(RuntimeEnvironment.getApplication());
        name.setId(android.R.id.text1);
        BaseRvViewHolder holder = new BaseRvViewHolder(name);

        // The keyword (A+ sits after the two leading characters, so its span runs from index 2 to
        // 5; in the second case A+ is expected to run from 2 to 4.
        holder.setHeightLightBlueText(android.R.id.text1, "示例(A+)基金", "(A+");
        assertHighlighted(name, 2, 5);
        holder.setHeightLightColorText(android.R.id.text1, "示例A+B基金", "A+", 0xFFFF0000);
        assertHighlighted(name, 2, 4);
    }

    private static void assertHighlighted(TextView view, int start, int end) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
    }
}
