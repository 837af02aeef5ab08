package com.obdenix.xnframework.data.network;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Converts request bodies to JSON and JSON responses to the declared types with the given Gson.
 * The body is taken as plain JSON text; nothing here transforms it first.
 */
public final class DecodeConverterFactory {

    private DecodeConverterFactory() {
    }

    /**
     * GsonConverterFactory accepts every type, so any converter added after it is never asked.
     */
    public static Converter.Factory create(Gson gson) {
        return GsonConverterFactory.create(gson);
    }
}
