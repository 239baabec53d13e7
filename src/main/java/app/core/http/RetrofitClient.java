/*
 * Keeps one shared OkHttpClient and a current Retrofit with its EbookApiService in static fields.
 * Class loading builds the service for a fixed default base URL. getAPIService rebuilds both the
 * Retrofit and the service whenever a different domain is asked for, replacing them for every
 * later caller.
 */
package app.core.http;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import app.network.api.EbookApiService;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient
{
    public final static RetrofitClient INSTANCE = new RetrofitClient();

    public static EbookApiService apiInterface;

    /**
     * Compares the current base URL's string form with domain exactly. Asking for the same domain
     * again reuses the service, while alternating between two domains rebuilds on each switch.
     */
    public static EbookApiService getAPIService(@NonNull String domain)
    {
        if (!retrofit.baseUrl().toString().equals(domain))
        {
            apiInterface = INSTANCE.changeDomain(domain).create(EbookApiService.class);
        }
        return apiInterface;
    }

    public static Retrofit retrofit;
    // OkHttpClient 설정
    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ShopServer.interceptor)
            .build();


    /**
     * Also stores the Retrofit in the static field, so getAPIService has a base URL to compare
     * against from the start.
     */
    private Retrofit getApiClient()
    {
        // retrofit 생성
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.bookstore.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit;
    }

    /**
     * Overwrites the shared retrofit field, which is what the next getAPIService comparison reads.
     */
    private Retrofit changeDomain(String baseUrl)
    {
        // retrofit 생성
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit;
    }

    // initial service for the default domain, created once okHttpClient is ready
    static
    {
        apiInterface = INSTANCE.getApiClient().create(EbookApiService.class);
    }
}
