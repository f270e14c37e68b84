package com.hj.hjcommon.utils.internet.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a raw Retrofit answer once, so the same text can be tried against several Gson types.
 * The callback and call of the request are taken as given by callers and not needed here.
 */
public class RetrofitUtil {

    private final Response<ResponseBody> response;
    private String responseString;

    public RetrofitUtil(Response<ResponseBody> response, Callback<ResponseBody> callback, Call<ResponseBody> call) {
        this.response = response;
    }

    /**
     * True when the answer carries no body and no error body.
     */
    public boolean responseHasNullError() {
        return response == null || (response.body() == null && response.errorBody() == null);
    }

    /**
     * True when the body text does not parse as the given type, or parses to nothing.
     */
    public boolean hasGsonError(Gson gson, Type type) throws IOException {
        try {
            return gson.fromJson(getResponseString(), type) == null;
        } catch (JsonParseException e) {
            return true;
        }
    }

    /**
     * The body text, or the error body's of an HTTP error (4xx/5xx); a body can be read only once, so the text is
     * kept after the first read.
     */
    public String getResponseString() throws IOException {
        if (responseString == null) {
            responseString = response.body() != null ? response.body().string() : response.errorBody().string();
        }
        return responseString;
    }
}
