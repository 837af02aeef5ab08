/*
 * Checks how CustomTagHandler, plugged into Html.fromHtml, turns customFont tags into spans. A
 * whole "14px" size gives one AbsoluteSizeSpan. A fractional px size, or an em size in a style
 * attribute, adds no size span, but the color still becomes a ForegroundColorSpan and the text
 * stays "A".
 */
package com.obdenix.msirm.base.app.util;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTagHandlerTest {

    private static Spanned convert(String html) {
        // No image getter is passed, and the handler is built with the application context and
        // null.
        return Html.fromHtml(html, null, new CustomTagHandler(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void aSizeThatIsNoWholePxNumberIsIgnored() {
        Spanned whole = convert("<customFont size=\"14px\">A</customFont>");
        assertEquals(1, whole.getSpans(0, whole.length(), AbsoluteSizeSpan.class).length);

        for (String html : new String[]{"<customFont size=\"14.5px\" color=\"#FF0000\">A</customFont>",
                "<customFont style=\"font-size:1.2em;color:#FF0000\">A</customFont>"}) {
            Spanned text = convert(html);
            assertEquals("A", text.toString());
            assertEquals(0, text.getSpans(0, text.length(), AbsoluteSizeSpan.class).length);
            // The color "#FF0000" is read as opaque ARGB 0xFFFF0000.
            assertEquals(0xFFFF0000, text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        }
    }
}
