/*
 * Checks that StreamRequestBody, built from a context and a content Uri, sends the full stream and
 * declares its full length. It also checks that the body has no content type and that it fails
 * with an IOException when the stream cannot be read.
 */
package com.obdenix.msirm.base.app.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class StreamRequestBodyTest {

    @Test
    public void bodyDeclaresAndSendsTheWholeStreamAndFailsWhenTheStreamFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A provider stream in two parts: available() reports only the first part.
        Uri file = Uri.parse("content://test.files/report.txt");
        // The supplier builds a new stream each time it is called, so the body can open the Uri
        // more than once and still get all six bytes.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(file, () -> new SequenceInputStream(
                new ByteArrayInputStream("abc".getBytes()), new ByteArrayInputStream("def".getBytes())));

        StreamRequestBody body = new StreamRequestBody(context, file);
        Buffer sent = new Buffer();
        body.writeTo(sent);

        assertNull(body.contentType());
        // 6 is both parts, 3 plus 3; a count taken from available() would give only 3.
        assertEquals(6, body.contentLength());
        assertEquals("abcdef", sent.readUtf8());

        Uri broken = Uri.parse("content://test.files/broken.txt");
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(broken, () -> new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read failed");
            }
        });
        // The broken stream fails on its first read. Only an IOException reaching the catch
        // passes; any other exception propagates and fails the test.
        try {
            new StreamRequestBody(context, broken).writeTo(new Buffer());
            fail("a failed read must fail the body");
        } catch (IOException expected) {
        }
    }
}
