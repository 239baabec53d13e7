/*
 * Contract that RequestFacade forwards to and ProviderFactory supplies as a
 * DelegatingNetworkRequest. The ApiRequest-based methods take the target type explicitly, while
 * the body-based requestJsonObject overloads leave the result type U to the caller and may throw
 * Exception.
 */
package app.network.request;

import io.reactivex.Observable;

import java.util.Map;

import app.core.http.ApiRequest;
import app.core.http.ApiResponse;

import kotlin.Pair;

public interface RequestProvider {

    <T,U> Observable<U> requestJsonObject(T body) throws Exception;

    <T,U> Observable<U> requestJsonObject(T body,Map<String,String> params) throws Exception;

    <T,U> Observable<U> requestJsonObject(String url, Map<String,String> params, T body) throws Exception;

    <T> Observable<T> requestJsonObject(ApiRequest apiRequest, kotlin.reflect.KClass<T> classType);
    <T> Observable<T> requestXmlObject(ApiRequest apiRequest , Class<T> classType);
    <T> Observable<T> requestFormObject(ApiRequest apiRequest, kotlin.reflect.KClass<T> classType);
    /**
     * These two keep the ApiResponse beside the payload instead of returning a decoded object
     * alone.
     */
    Observable<Pair<ApiResponse,String>> requestString(ApiRequest apiRequest);
    Observable<Pair<ApiResponse,Map<String,Object>>> requestJSON(ApiRequest apiRequest);
}
