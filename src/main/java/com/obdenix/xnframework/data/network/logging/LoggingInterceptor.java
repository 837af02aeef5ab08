package com.obdenix.xnframework.data.network.logging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

/**
 * Writes each request and its response through Log under the tags set on the Builder. BASIC gives
 * the request and status lines, HEADERS adds the headers, BODY adds text and JSON bodies.
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * Response bodies are read through a copy of at most this many bytes, so the caller still gets
     * the whole body.
     */
    private static final long MAX_BODY_LOG = 1024 * 1024;

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpLoggingInterceptor.Level level = builder.level;
        if (!builder.loggable || level == HttpLoggingInterceptor.Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == HttpLoggingInterceptor.Level.HEADERS
                || level == HttpLoggingInterceptor.Level.BODY;
        boolean logBody = level == HttpLoggingInterceptor.Level.BODY;

        StringBuilder requestLog = new StringBuilder();
        requestLog.append("--> ").append(request.method()).append(' ').append(request.url());
        if (logHeaders) {
            requestLog.append('\n').append(request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            requestLog.append('\n').append(buffer.readUtf8());
        }
        Log.log(builder.priority, builder.requestTag, requestLog.toString());

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        StringBuilder responseLog = new StringBuilder();
        responseLog.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (logHeaders) {
            responseLog.append('\n').append(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null && isText(responseBody.contentType())) {
            responseLog.append('\n').append(response.peekBody(MAX_BODY_LOG).string());
        }
        Log.log(builder.priority, builder.responseTag, responseLog.toString());
        return response;
    }

    /**
     * Only text and JSON bodies are written; files and multipart uploads are left out.
     */
    private static boolean isText(MediaType contentType) {
        return contentType != null
                && ("text".equals(contentType.type()) || contentType.subtype().contains("json"));
    }

    public static class Builder {
        private boolean loggable;
        private HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        private int priority = 4;
        private String requestTag;
        private String responseTag;

        /**
         * False turns logging off completely.
         */
        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(HttpLoggingInterceptor.Level level) {
            this.level = level;
            return this;
        }

        /**
         * Log priority: 4 writes at INFO, any other value at WARNING.
         */
        public Builder level(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
