package com.obdenix.msirm.base.app.hybrid;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 给request构建content body
 */
public class StreamRequestBody extends RequestBody {

    private final Context context;
    /**
     * Stays 0 if the stream cannot be opened.
     */
    private long length = 0;
    private final Uri uri;
    private final MediaType contentType;

    StreamRequestBody(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        String type = context.getContentResolver().getType(uri);
        // getType returns null for an unknown type, and contentType is then null.
        contentType = type == null ? null : MediaType.parse(type);

        try (InputStream stream = this.context.getContentResolver().openInputStream(uri)) {
            // The whole stream is counted, since available() only estimates how many bytes can be
            // read without blocking and may differ from what writeTo sends.
            length = Okio.buffer(Okio.source(stream)).readAll(Okio.blackhole());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // A new stream is opened because the one from the constructor was only used to measure
            // the length and is already closed.
            source = Okio.source(context.getContentResolver().openInputStream(uri));
            sink.writeAll(source);
        } catch (Exception e) {
            // Rethrown so the request fails instead of going on with an empty or partial body.
            throw new IOException(e);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
