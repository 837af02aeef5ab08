/*
 * Checks CustomTextWatcher with a limit of 5 characters on an EditText plus a TextView for the
 * remaining count. Inserting one character into the full text "abcde" at cursor 2 is undone, and
 * both the text and the cursor position stay the same. Setting "abcdefgh" is cut down to the first
 * 5 characters, "abcde".
 */
package com.obdenix.msirm.base.app.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTextWatcherTest {

    @Test
    public void aKeystrokeIntoAFullFieldIsDroppedAndTheTextKept() {
        Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        TextView remain = new TextView(context);
        field.addTextChangedListener(new CustomTextWatcher(context, field, remain, 5));
        field.setText("abcde");

        field.setSelection(2);
        field.getText().insert(2, "X");

        assertEquals("abcde", field.getText().toString());
        assertEquals(2, field.getSelectionEnd());
        field.setText("abcdefgh");
        assertEquals("abcde", field.getText().toString());
    }
}
