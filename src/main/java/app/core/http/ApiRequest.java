/*
 * Immutable holder for one HTTP call: method, base URL, optional path, parameters of any type, and
 * headers, all set once in the constructor. Fields are public and also exposed through getters,
 * and the header map and parameters are stored as given, not copied.
 */
package app.core.http;

import androidx.annotation.NonNull;

import java.util.Map;

public final class ApiRequest
{
    public enum HttpMethod
    {
        get, post, put, delete
    }

    public final HttpMethod method;
    public final HttpMethod getMethod()
    {
        return method;
    }

    public final String baseUrl;
    public final String getBaseUrl()
    {
        return baseUrl;
    }

    public final String path;
    public final String getPath()
    {
        return path;
    }

    public final Object parameters;
    public final Object getParameters()
    {
        return parameters;
    }

    public final Map<String, String> headers;
    public final Map<String, String> getHeaders()
    {
        return headers;
    }

    public ApiRequest(@NonNull final HttpMethod method, @NonNull final String baseUrl, final String path, final Object parameters, final Map<String, String> headers)
    {
                this.method= method;
        this.baseUrl = baseUrl;
        this.path = path;
        this.parameters = parameters;
        this.headers = headers;
    }

        /**
         * A null path counts as empty and nothing is inserted between the parts, so base "api/"
         * with path "v1" gives "api/v1".
         */
        public final String absoluteString()
    {
        String safePath = path != null ? path : "";

        return new StringBuilder().append(baseUrl).append(safePath).toString();
    }
}
