/*
 * Builds the HTTP stack for subclasses. getOkHttpClient makes an OkHttp client with the caller's
 * interceptor, a logging interceptor, one certificate pin and timeouts derived from a value in
 * seconds. getRetrofitBuilder wraps such a client in a Retrofit instance with RxJava 1 call
 * adapters and Gson conversion for a base URL. A bad base URL surfaces as IncorrectUrlException.
 */
package com.lorvarex.sdk.api.core;

import a.a.a.e.Logger;

import com.google.gson.Gson;

import com.lorvarex.sdk.exceptions.IncorrectUrlException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.HostnamesKt;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseApi {
    public static final String HOST_PATTERN = "*.idcheck.example";
    public static final String PROTOCOL = "TLS";
    public static final String SHA_256_STRING = "sha256/";
    public static final Logger LOG = new Logger(BaseApi.class);

    /**
     * Returns the builder unchanged, so the client keeps OkHttp's default TLS setup.
     */
    private OkHttpClient.Builder enableTLS(OkHttpClient.Builder builder) {
        return builder;
    }

    public HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // At level NONE the interceptor logs nothing, though it still sits in the chain.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }

    public OkHttpClient getOkHttpClient(Interceptor interceptor, long timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added, so the caller's interceptor sees each
        // request before the logging one.
        builder.addInterceptor(interceptor);
        builder.addInterceptor(getLoggingInterceptor());
        ArrayList arrayList = new ArrayList();
        // For each pin string, checks the host pattern, canonicalizes it, re-encodes the hash
        // after its prefix and collects a Pin.
        for (String str : new String[]{"sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="}) {
            // A wildcard is only allowed as a leading "*." or "**." label
            if (!((StringsKt.startsWith(HOST_PATTERN, "*.", false) && StringsKt.indexOf(HOST_PATTERN, "*", 1, false) == -1)
                    || (StringsKt.startsWith(HOST_PATTERN, "**.", false) && StringsKt.indexOf(HOST_PATTERN, "*", 2, false) == -1)
                    || StringsKt.indexOf(HOST_PATTERN, "*", 0, false) == -1)) {
                throw new IllegalArgumentException("Unexpected pattern: " + HOST_PATTERN);
            }
            // A null result means the pattern could not be turned into a canonical hostname.
            String pattern = HostnamesKt.toCanonicalHost(HOST_PATTERN);
            if (pattern == null) {
                throw new IllegalArgumentException("Invalid pattern: " + HOST_PATTERN);
            }
            if (StringsKt.startsWith(str, "sha1/", false)) {
                ByteString.Companion companion = ByteString.Companion;
                String substring = str.substring(5);
                ByteString decodeBase64 = companion.decodeBase64(substring);
                // Text that is not valid base64 decodes to null and ends here in a
                // NullPointerException, not an IllegalArgumentException.
                if (decodeBase64 == null) {
                    Intrinsics.throwNpe();
                }
                // Decoding the base64 and encoding it again normalizes the hash text inside the
                // pin.
                arrayList.add(new CertificatePinner.Pin(pattern, "sha1/" + decodeBase64.base64()));
            } else if (StringsKt.startsWith(str, SHA_256_STRING, false)) {
                ByteString.Companion companion2 = ByteString.Companion;
                String substring2 = str.substring(7);
                ByteString decodeBase642 = companion2.decodeBase64(substring2);
                if (decodeBase642 == null) {
                    Intrinsics.throwNpe();
                }
                arrayList.add(new CertificatePinner.Pin(pattern, SHA_256_STRING + decodeBase642.base64()));
            } else {
                throw new IllegalArgumentException("pins must start with 'sha256/' or 'sha1/': " + str);
            }
        }
        // The set drops duplicate pins; passing null as the second argument supplies no
        // certificate chain cleaner.
        CertificatePinner build = new CertificatePinner(CollectionsKt.toSet(arrayList), null);
        builder.certificatePinner(build);
        // Read and write get twice the connect timeout, and checkDuration converts seconds to
        // milliseconds; for example, timeout 15 gives 30000 ms for read and write and 15000 ms for
        // connect.
        long doubleTimeout = timeout * 2;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.readTimeout(Util.checkDuration("timeout", doubleTimeout, timeUnit), TimeUnit.MILLISECONDS);
        builder.writeTimeout(Util.checkDuration("timeout", doubleTimeout, timeUnit), TimeUnit.MILLISECONDS);
        builder.connectTimeout(Util.checkDuration("timeout", timeout, timeUnit), TimeUnit.MILLISECONDS);
        return enableTLS(builder).build();
    }

    public Retrofit getRetrofitBuilder(String str, OkHttpClient okHttpClient) throws IncorrectUrlException {
        try {
            Retrofit.Builder builder = new Retrofit.Builder();
            // Service methods return RxJava 1 Observables, and bodies are converted with a default
            // Gson.
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            // HttpUrl.get throws IllegalArgumentException for a malformed URL, and Retrofit's
            // baseUrl throws it for a path not ending in "/"; the catch below turns both into
            // IncorrectUrlException.
            builder.baseUrl(HttpUrl.get(str));
            // A null client throws NullPointerException, which the catch below does not convert.
            Objects.requireNonNull(okHttpClient, "client == null");
            builder.client(okHttpClient);
            builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            return builder.build();
        } catch (IllegalArgumentException e) {
            LOG.log("Error message: ", e);
            throw new IncorrectUrlException(e.getMessage());
        }
    }
}
