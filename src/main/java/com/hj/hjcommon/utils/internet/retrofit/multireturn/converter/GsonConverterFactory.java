/*
 * Lets Retrofit parse response bodies with a plain Gson instance built by create.
 * responseBodyConverter looks up the Gson adapter for the declared type once, when Retrofit asks
 * for a converter, and returns a converter that streams each body through that adapter.
 */
package com.hj.hjcommon.utils.internet.retrofit.multireturn.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns JSON answers into the declared return type with Gson. Raw ResponseBody answers never
 * reach it: Retrofit's own converters hand them back first.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    /**
     * Private, so instances come only from create.
     */
    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return adapter.fromJson(value.charStream());
                } finally {
                    // The body is closed even when parsing throws, so its connection is released;
                    // a malformed body surfaces as the adapter's exception.
                    value.close();
                }
            }
        };
    }
}
