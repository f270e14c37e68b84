/*
 * Supplies the networking objects, each once per component: a SOAP client, a Retrofit REST client
 * with a Gson converter, an OkHttpClient with a 10-second connect and 60-second read timeout, a
 * Gson and a Picasso.
 */
package com.dorsaza.app.di.module

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.hj.hjcommon.utils.internet.retrofit.multireturn.converter.GsonConverterFactory
import com.hj.hjinternetviewer.KsoapUtil
import com.dorsaza.app.di.scope.ApplicationScope
import com.dorsaza.app.web.WebConstants
import com.squareup.picasso.Picasso

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

@Module
class NetModule(internal var context: Context) {

    @ApplicationScope
    @Provides
    fun getSoapApiService(): KsoapUtil {
        return KsoapUtil(WebConstants.ClubBaseAddress, WebConstants.NAMESPACE)
    }

    @ApplicationScope
    @Provides
    fun getRestApiService(): Retrofit {
        return Retrofit.Builder()
                .baseUrl(WebConstants.WebimehBaseAddress)
                .client(getOkHttp())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    @ApplicationScope
    @Provides
    fun getOkHttp(): OkHttpClient {
        return OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()
    }

    @ApplicationScope
    @Provides
    fun getGson(): Gson {
        return GsonBuilder().create()
    }

    @ApplicationScope
    @Provides
    fun getPicasso(context: Context): Picasso {
        return Picasso.Builder(context)
                .build()
    }
}
