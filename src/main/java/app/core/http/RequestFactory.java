/*
 * Builds ApiRequest values for common cases. Every builder copies the caller's headers into a new
 * LinkedHashMap, so the caller's map is not changed, and some then add fixed content-type headers.
 * jsonRequest is the base that authTokenRequest and cremaRequest go through. The builders hold no
 * state, so calls through INSTANCE and static calls behave alike.
 */
package app.core.http;

import androidx.annotation.NonNull;

import app.core.http.ApiRequest.HttpMethod;
import app.util2.DeviceInfo2;
import app.util2.TraceInfoProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RequestFactory
{
    public final static RequestFactory INSTANCE = new RequestFactory();

        private RequestFactory()
        {
        }

        /**
         * Passes null maps, which defaultRequest turns into empty ones, so the request's
         * parameters and headers are never null.
         */
        public static ApiRequest simpleGetRequest(@NonNull String baseUrl, String path)
    {
        return defaultRequest(baseUrl, path, HttpMethod.get, null, null);
    }

        /**
         * Copies both maps into LinkedHashMaps, which keep the caller's insertion order; a null
         * argument gives an empty map, and no header is added.
         */
        public static ApiRequest defaultRequest(@NonNull String baseUrl, String path, @NonNull HttpMethod method, Map<String, ? extends Object> parameters, Map<String, String> headers)
    {
        Map<String, Object> mutableParameters = new LinkedHashMap<String, Object>();
        if (parameters != null)
        {
            mutableParameters.putAll(parameters);
        }

        Map<String, String> mutableHeaders = new LinkedHashMap<String, String>();
        if (headers != null)
        {
            mutableHeaders.putAll(headers);
        }

        return new ApiRequest(method, baseUrl, path, mutableParameters, mutableHeaders);
    }

        // builds a JSON request with the method that is passed
        public static ApiRequest jsonRequest(@NonNull String baseUrl, final String path, final HttpMethod method, final Map<String, ? extends Object> parameters, final Map<String, String> headers)
    {
        // Unlike the other builders, this one passes parameters through as given, so a null map
        // stays null in the ApiRequest.
        Map<String, String> mutableHeaders = new LinkedHashMap<String, String>();

        if (headers != null)
        {
            mutableHeaders.putAll(headers);
        }

                // Put after the caller's headers are copied, so these two values replace any
                // Accept or Content-Type the caller passed.
                mutableHeaders.put("Accept", "application/json");
        mutableHeaders.put("Content-Type", "application/json");

        return new ApiRequest(method, baseUrl, path, parameters, mutableHeaders);
    }

        public static ApiRequest formRequest(@NonNull String baseUrl, String path, @NonNull HttpMethod method, Map<String, ? extends Object> parameters, Map<String, String> headers)
    {
        Map<String, Object> mutableParameters = new LinkedHashMap<String, Object>();
        if (parameters != null)
        {
            mutableParameters.putAll(parameters);
        }

        Map<String, String> mutableHeaders = new LinkedHashMap<String, String>();
        if (headers != null)
        {
            mutableHeaders.putAll(headers);
        }

        // Set last, so it overrides a Content-Type from the caller; the parameters were copied, so
        // the caller's map is left alone.
        mutableHeaders.put("Content-Type", "application/x-www-form-urlencoded");

        return new ApiRequest(method, baseUrl, path, mutableParameters, mutableHeaders);
    }

        /**
         * The only header given is Authorization; jsonRequest then adds Accept and Content-Type
         * beside it.
         */
        public static ApiRequest authTokenRequest(@NonNull String baseUrl, String path, @NonNull HttpMethod method, Map<String, ? extends Object> parameters, @NonNull String token)
    {
        // Token "abc" becomes "Authorization: Bearer abc"; method is passed on to
        // jsonRequest.
        return jsonRequest(baseUrl, path, method, parameters, MapsKt.mutableMapOf(new Pair<>("Authorization", "Bearer " + token)));
    }

        public static ApiRequest cremaRequest(@NonNull String baseUrl, String path, Map<String, ? extends Object> parameters)
    {
        Map<String, Object> mutableParameters = new LinkedHashMap<String, Object>();
        if (parameters != null)
        {
            mutableParameters.putAll(parameters);
        }

                // Always a JSON POST without caller headers. deviceInfo and trace are added after
                // the caller's entries, so they overwrite caller keys of the same name, and both
                // are read fresh on every call.
                mutableParameters.put("deviceInfo", DeviceInfo2.INSTANCE.deviceInfo());

                mutableParameters.put("trace", TraceInfoProvider.INSTANCE.traceInfo());

        return jsonRequest(baseUrl, path, HttpMethod.post, mutableParameters, null);
    }

}
