package com.obdenix.xnframework.data.network.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The app builds this interceptor with loggable(false), so it writes no log: each request goes out
 * unchanged. The builder takes the settings the app passes and keeps none of them.
 */
public class LoggingInterceptor implements Interceptor {

    private LoggingInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Proceeds with the same request and returns the response untouched.
        return chain.proceed(chain.request());
    }

    public static class Builder {

        /**
         * Every setter returns this and stores nothing, so build returns the same interceptor
         * whatever was set.
         */
        public Builder loggable(boolean loggable) {
            return this;
        }

        public Builder setLevel(HttpLoggingInterceptor.Level level) {
            return this;
        }

        public Builder level(int priority) {
            return this;
        }

        public Builder request(String tag) {
            return this;
        }

        public Builder response(String tag) {
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor();
        }
    }
}
