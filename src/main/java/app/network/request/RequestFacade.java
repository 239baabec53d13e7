/*
 * Forwards network requests to a RequestProvider. Each method checks its non-body arguments for
 * null, then hands them unchanged to the provider and returns the provider's Observable as is. The
 * provider is made once per facade, when the facade is built, and make() creates a new client each
 * time, so separate facades never share a client.
 */
package app.network.request;

import io.reactivex.Observable;

import java.util.Map;

import app.core.http.ApiRequest;
import app.core.http.ApiResponse;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class RequestFacade {
    /**
     * Filled from ProviderFactory at construction; final, so a facade never switches providers.
     */
    public final RequestProvider provider = ProviderFactory.INSTANCE.make();

    /**
     * A null apiRequest or classOfT throws here, before the provider sees the request.
     */
    public final <T> Observable<T> requestJsonObject(final ApiRequest apiRequest,final kotlin.reflect.KClass<T> classOfT){
        Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
        Intrinsics.checkParameterIsNotNull(classOfT, "classOfT");
        return provider.requestJsonObject(apiRequest,classOfT);
    }

    /**
     * Unlike the JSON and form variants, this takes a Java Class rather than a Kotlin KClass.
     */
    public final <T> Observable<T> requestXmlObject(final ApiRequest apiRequest , Class<T> classOfT) {
        Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
        Intrinsics.checkParameterIsNotNull(classOfT, "classOfT");
        return provider.requestXmlObject(apiRequest,classOfT);
    }

    public final <T> Observable<T> requestFormObject(final ApiRequest apiRequest,final kotlin.reflect.KClass<T> classOfT){
        Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
        Intrinsics.checkParameterIsNotNull(classOfT, "classOfT");
        return provider.requestFormObject(apiRequest,classOfT);
    }

    /**
     * The emitted Pair carries the ApiResponse alongside a String payload; only apiRequest is
     * null-checked.
     */
    public final Observable<Pair<ApiResponse,String>> requestString(final ApiRequest apiRequest){
        Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
        return provider.requestString(apiRequest);
    }

    public final Observable<Pair<ApiResponse,Map<String,Object>>> requestJSON(final ApiRequest apiRequest){
        Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
        return provider.requestJSON(apiRequest);
    }

    /**
     * Neither body nor params is checked here; U is fixed by the caller's expected type, not by
     * body.
     */
    public final <T,U> Observable<U> requestJsonObject(T body) throws Exception{
        return provider.requestJsonObject(body);
    }

    public final <T,U> Observable<U> requestJsonObject(T body,Map<String,String> params) throws Exception{
        return provider.requestJsonObject(body,params);
    }

    /**
     * Only url is null-checked; params and body pass through unchecked.
     */
    public final <T,U> Observable<U> requestJsonObject(final String url,Map<String,String> params, T body) throws Exception {
        Intrinsics.checkParameterIsNotNull(url, "url");
        return provider.requestJsonObject(url,params,body);
    }
}
