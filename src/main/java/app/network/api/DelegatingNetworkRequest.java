package app.network.api;

import app.core.http.ApiRequest;
import app.core.http.ApiResponse;
import app.network.request.RequestProvider;

import h.b.b0;

import java.util.Map;

import k.t0.b;

import kotlin.Pair;

/**
 * Adapts a NetworkRequest to RequestProvider by passing each call and its arguments straight
 * through. It adds no caching, retry or error handling, so all behavior is that of the wrapped
 * instance.
 */
public final class DelegatingNetworkRequest implements RequestProvider {

	public final NetworkRequest networkRequest;

	public DelegatingNetworkRequest(NetworkRequest networkRequest) {
		// Not checked for null; a null argument only shows up as a NullPointerException on the
		// first forwarded call.
		this.networkRequest = networkRequest;
	}

	@Override public <T> b0<T> requestFormObject(ApiRequest apiRequest, b<T> classOfT) {
		return networkRequest.requestFormObject(apiRequest, classOfT);
	}

	@Override public b0<Pair<ApiResponse, Map<String, Object>>> requestJSON(ApiRequest apiRequest) {
		return networkRequest.requestJSON(apiRequest);
	}

	@Override public <T> b0<T> requestJsonObject(ApiRequest apiRequest, b<T> classOfT) {
		return networkRequest.requestJsonObject(apiRequest, classOfT);
	}

	@Override public <T, U> b0<U> requestJsonObject(T body) throws Exception {
		return networkRequest.requestJsonObject(body);
	}

	@Override public <T, U> b0<U> requestJsonObject(T body, Map<String, String> header) throws Exception {
		return networkRequest.requestJsonObject(body, header);
	}

	@Override public <T, U> b0<U> requestJsonObject(String url, Map<String, String> body, T clazz) throws Exception {
		return networkRequest.requestJsonObject(url, body, clazz);
	}

	@Override public b0<Pair<ApiResponse, String>> requestString(ApiRequest apiRequest) {
		return networkRequest.requestString(apiRequest);
	}

	@Override public <T> b0<T> requestXmlObject(ApiRequest apiRequest, Class<T> classOfT) {
		return networkRequest.requestXmlObject(apiRequest, classOfT);
	}
}
