package app.network.api;

import app.core.http.ApiRequest;
import app.core.http.ApiResponse;

import h.b.b0;

import java.util.Map;

import k.t0.b;

import kotlin.Pair;

public interface NetworkRequest {
	<T> b0<T> requestXmlObject(ApiRequest apiRequest, Class<T> classOfT);
	<T> b0<T> requestJsonObject(ApiRequest apiRequest, b<T> classOfT);
	<T> b0<T> requestFormObject(ApiRequest apiRequest, b<T> classOfT);
	<T, U> b0<U> requestJsonObject(T body) throws Exception;
	<T, U> b0<U> requestJsonObject(T body, Map<String, String> header) throws Exception;
	<T, U> b0<U> requestJsonObject(String url, Map<String, String> header, T body) throws Exception;
	/**
	 * Unlike the typed methods, these two return the ApiResponse paired with either a String or a
	 * String-keyed map, leaving interpretation to the caller.
	 */
	b0<Pair<ApiResponse, String>> requestString(ApiRequest apiRequest);
	b0<Pair<ApiResponse, Map<String, Object>>> requestJSON(ApiRequest apiRequest);
}
