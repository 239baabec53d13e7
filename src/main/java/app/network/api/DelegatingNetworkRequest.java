/*
 * Adapts a NetworkRequest to the RequestProvider interface by forwarding every call, with the same
 * arguments, to the wrapped instance and returning its Observable unchanged. It holds no state
 * besides that instance.
 */
package app.network.api;

import app.core.http.ApiRequest;
import app.core.http.ApiResponse;
import app.network.request.RequestProvider;

import io.reactivex.Observable;

import java.util.Map;

import kotlin.reflect.KClass;

import kotlin.Pair;

public final class DelegatingNetworkRequest implements RequestProvider {

	/**
	 * Set once in the constructor and never replaced. It is not checked for null, so a null
	 * instance only fails, with a NullPointerException, when a method is first called.
	 */
	public final NetworkRequest networkRequest;

	public DelegatingNetworkRequest(NetworkRequest networkRequest) {
		this.networkRequest = networkRequest;
	}

	@Override public <T> Observable<T> requestFormObject(ApiRequest apiRequest, KClass<T> classOfT) {
		return networkRequest.requestFormObject(apiRequest, classOfT);
	}

	@Override public Observable<Pair<ApiResponse, Map<String, Object>>> requestJSON(ApiRequest apiRequest) {
		return networkRequest.requestJSON(apiRequest);
	}

	@Override public <T> Observable<T> requestJsonObject(ApiRequest apiRequest, KClass<T> classOfT) {
		return networkRequest.requestJsonObject(apiRequest, classOfT);
	}

	/**
	 * The result type U is inferred at the call site and passed straight to the delegate. Any
	 * Exception the delegate throws reaches the caller unwrapped.
	 */
	@Override public <T, U> Observable<U> requestJsonObject(T body) throws Exception {
		return networkRequest.requestJsonObject(body);
	}

	@Override public <T, U> Observable<U> requestJsonObject(T body, Map<String, String> header) throws Exception {
		return networkRequest.requestJsonObject(body, header);
	}

	@Override public <T, U> Observable<U> requestJsonObject(String url, Map<String, String> header, T body) throws Exception {
		return networkRequest.requestJsonObject(url, header, body);
	}

	@Override public Observable<Pair<ApiResponse, String>> requestString(ApiRequest apiRequest) {
		return networkRequest.requestString(apiRequest);
	}

	@Override public <T> Observable<T> requestXmlObject(ApiRequest apiRequest, Class<T> classOfT) {
		return networkRequest.requestXmlObject(apiRequest, classOfT);
	}
}
