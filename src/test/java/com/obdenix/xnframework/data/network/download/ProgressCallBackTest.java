/*
 * Feeds ProgressCallBack.saveFile a 10-byte body whose length is unknown. The total passed to
 * progress must stay the 10 given to the constructor.
 */
package com.obdenix.xnframework.data.network.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.ResponseBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ProgressCallBackTest {

    @Test
    public void bodyOfUnknownLengthKeepsTheGivenTotal() {
        long[] total = new long[1];
        ProgressCallBack<Object> callBack = new ProgressCallBack<Object>(
                RuntimeEnvironment.getApplication().getFilesDir().getPath(), "a.pdf", 10) {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void progress(long progress, long totalSize) {
                total[0] = totalSize;
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        };

        // A content length of -1 makes the body's size unknown.
        callBack.saveFile(ResponseBody.create(null, -1, new Buffer().writeUtf8("0123456789")));

        assertEquals(10, total[0]);
    }
}
