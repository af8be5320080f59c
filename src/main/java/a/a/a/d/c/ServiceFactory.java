package a.a.a.d.c;

import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;
import com.lorvarex.sdk.api.core.BaseApi;
import com.lorvarex.sdk.exceptions.IncorrectUrlException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The services' common part: a Retrofit for the caller's host whose client sends the session token
 * (Authorization: Bearer) and the given query parameters with every request, and reads protobuf
 * responses from their JSON.
 */
public abstract class ServiceFactory extends BaseApi {
    public static final long TIMEOUT_SECONDS = 30;

    public <T> T create(Class<T> service, String token, String hostUrl, Map<String, String> headers,
                        Map<String, String> query) throws IncorrectUrlException {
        Interceptor interceptor = chain -> {
            HttpUrl.Builder url = chain.request().url().newBuilder();
            for (Map.Entry<String, String> parameter : query.entrySet()) {
                url.addQueryParameter(parameter.getKey(), parameter.getValue());
            }
            okhttp3.Request.Builder request = chain.request().newBuilder().url(url.build())
                    .header("Authorization", "Bearer " + token);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return chain.proceed(request.build());
        };
        Retrofit retrofit = getRetrofitBuilder(hostUrl, getOkHttpClient(interceptor, TIMEOUT_SECONDS));
        Retrofit.Builder builder = retrofit.newBuilder();
        builder.converterFactories().add(0, new ProtoJsonConverterFactory());
        return builder.build().create(service);
    }

    /**
     * Reads a protobuf response message from its JSON; other types go on to Gson.
     */
    public static class ProtoJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (!(type instanceof Class) || !Message.class.isAssignableFrom((Class<?>) type)) {
                return null;
            }
            Class<?> messageClass = (Class<?>) type;
            return body -> {
                try {
                    Message.Builder builder = (Message.Builder) messageClass.getMethod("newBuilder").invoke(null);
                    JsonFormat.parser().ignoringUnknownFields().merge(body.string(), builder);
                    return builder.build();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                } finally {
                    body.close();
                }
            };
        }
    }
}
