/*
 * Contract for sending an ApiRequest and receiving the result as an RxJava Observable, either
 * decoded into a caller-given type from XML, JSON or form data, or returned untyped.
 */
package app.network.api;

import app.core.http.ApiRequest;
import app.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import kotlin.reflect.KClass;

import kotlin.Pair;

public interface NetworkRequest {
	<T> Observable<T> requestXmlObject(ApiRequest apiRequest, Class<T> classOfT);
	<T> Observable<T> requestJsonObject(ApiRequest apiRequest, KClass<T> classOfT);
	<T> Observable<T> requestFormObject(ApiRequest apiRequest, KClass<T> classOfT);
	<T, U> Observable<U> requestJsonObject(T body) throws Exception;
	<T, U> Observable<U> requestJsonObject(T body, Map<String, String> header) throws Exception;
	<T, U> Observable<U> requestJsonObject(String url, Map<String, String> header, T body) throws Exception;
	/**
	 * Emits the ApiResponse together with a String rather than a typed object.
	 */
	Observable<Pair<ApiResponse, String>> requestString(ApiRequest apiRequest);
	Observable<Pair<ApiResponse, Map<String, Object>>> requestJSON(ApiRequest apiRequest);
}
