package app.core.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that says where the shop's server is. Every host the app calls (the service,
 * gateway and shop hosts, the public-IP lookup) is sent to this address instead, with the
 * original host kept as the first path segment: https://service.example/Service/X becomes
 * {address}/service.example/Service/X.
 *
 * The address comes from the system property "shop.server" (the start command and the tests set
 * it to the stand-in in stubs/server on this machine); without it, the stand-in's default port on
 * this machine.
 */
public final class ShopServer
{
    public static final String PROPERTY = "shop.server";

    public static final String DEFAULT_ADDRESS = "http://127.0.0.1:8624";

    private ShopServer()
    {
    }

    public static String address()
    {
        String address = System.getProperty(PROPERTY, DEFAULT_ADDRESS);
        return address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
    }

    /** The address on the shop server that stands for the given absolute URL. */
    public static String url(String url)
    {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null)
        {
            return url;
        }
        return rewrite(parsed).toString();
    }

    static HttpUrl rewrite(HttpUrl url)
    {
        HttpUrl server = HttpUrl.parse(address() + "/");
        if (server == null || (server.host().equals(url.host()) && server.port() == url.port()))
        {
            return url;
        }
        String path = url.encodedPath();
        return url.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .encodedPath(server.encodedPath() + url.host() + path)
                .build();
    }

    /** Added to every OkHttp client of the app: sends each request to the shop server. */
    public static final Interceptor interceptor = new Interceptor()
    {
        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(rewrite(request.url())).build());
        }
    };
}
