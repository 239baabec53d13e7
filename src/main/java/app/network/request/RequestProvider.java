package app.network.request;

import h.b.b0;

import java.util.Map;

import app.core.http.ApiRequest;
import app.core.http.ApiResponse;

import kotlin.Pair;

/**
 * The three untyped overloads take the body directly and let the caller pick the result type. The
 * rest take an ApiRequest plus the expected result type.
 */
public interface RequestProvider {

    <T,U> b0<U> requestJsonObject(T T) throws Exception;

    <T,U> b0<U> requestJsonObject(T body,Map<String,String> params) throws Exception;

    <T,U> b0<U> requestJsonObject(String url, Map<String,String> params, T body) throws Exception;

    <T> b0<T> requestJsonObject(ApiRequest apiRequest, k.t0.b<T> classType);
    <T> b0<T> requestXmlObject(ApiRequest apiRequest , Class<T> classType);
    <T> b0<T> requestFormObject(ApiRequest apiRequest, k.t0.b<T> classType);
    /**
     * The first element is the response and the second is the body.
     */
    b0<Pair<ApiResponse,String>> requestString(ApiRequest apiRequest);
    b0<Pair<ApiResponse,Map<String,Object>>> requestJSON(ApiRequest apiRequest);
}
