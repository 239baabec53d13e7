/*
 * Immutable record of a received HTTP response: status code, URL string and headers, with public
 * fields and matching getters.
 */
package app.core.http;

import java.util.Map;

public final class ApiResponse
{
    public final Map<String, Object> headers;
    public final Map<String, Object> getHeaders()
    {
        return headers;
    }

    public final int statusCode;
    public final int getStatusCode()
    {
        return statusCode;
    }

    public final String urlString;
    public final String getUrlString()
    {
        return urlString;
    }

    public ApiResponse(int statusCode, String urlString, Map<String, ? extends Object> headers)
    {
                this.statusCode= statusCode;
        this.urlString = urlString;
        // The cast only widens the static type; the same map object is kept, not a copy.
        this.headers = (Map<String, Object>)headers;
    }
}
