/*
 * Runs network calls as RxJava Observables: each method wraps its input in Observable.just, moves
 * onto the IO scheduler with observeOn, and in flatMap hands the input to a new RequestFacade,
 * whose Observable becomes the result. The static methods on RequestExecutor forward to the shared
 * Companion instance, which holds the actual chains. No state is shared between calls, and nothing
 * runs until the returned Observable is subscribed.
 */
package app.core.http;

import androidx.annotation.NonNull;

import app.network.request.RequestFacade;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import kotlin.Pair;
import kotlin.reflect.KClass;

public final class RequestExecutor
{
    /**
     * The single Companion used by every static forwarder; its constructor is public, so a
     * separately created instance behaves the same.
     */
    public static final Companion Companion = new Companion();

    // The same calls as static methods, for callers that name the class (Kotlin callers, API).
    public static Observable<Pair<ApiResponse, String>> request(@NonNull ApiRequest request)
    {
        return Companion.request(request);
    }

    public static <T> Observable<T> request(@NonNull ApiRequest request, @NonNull KClass<T> classOfT)
    {
        return Companion.request(request, classOfT);
    }

    public static <T, U> Observable<U> request(T requestObject)
    {
        return Companion.request(requestObject);
    }

    public static <T, U> Observable<U> request(T requestObject, Map<String, String> headers)
    {
        return Companion.request(requestObject, headers);
    }

    public static <T, U> Observable<U> request(@NonNull String url, Map<String, String> headers, T requestObject)
    {
        return Companion.request(url, headers, requestObject);
    }

    public static <T> Observable<T> requestFormObject(@NonNull ApiRequest request, @NonNull KClass<T> classOfT)
    {
        return Companion.requestFormObject(request, classOfT);
    }

    public static <T> Observable<T> requestXmlObject(@NonNull ApiRequest request, @NonNull Class<T> classOfT)
    {
        return Companion.requestXmlObject(request, classOfT);
    }

    public static final class Companion
    {
                public Companion()
                {
                }

        /**
         * Raw form: emits the response metadata paired with the body as a String, as produced by
         * RequestFacade.requestString.
         */
        public final Observable<Pair<ApiResponse, String>> request(@NonNull final ApiRequest request)
        {
            // Observable.just emits on the subscribing thread; observeOn(Schedulers.io()) makes
            // the flatMap, and so the facade call, run on an IO thread instead. The chain adds no
            // switch back, so results arrive off the caller's thread unless the caller adds its
            // own observeOn.
            return Observable.just(request)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<ApiRequest, Observable<Pair<ApiResponse, String>>>()
                    {
                        @Override 
                        public Observable<Pair<ApiResponse, String>> apply(@NonNull ApiRequest it)
                        {
                            // A fresh RequestFacade is built per emission, so no facade is reused
                            // across requests.
                            return new RequestFacade().requestString(it);
                        }
                    });
        }

                /**
                 * Same chain, but the facade parses the body into an instance of classOfT, given
                 * as a Kotlin class reference.
                 */
                public final <T> Observable<T> request(@NonNull final ApiRequest request, @NonNull final KClass<T> classOfT)
        {
            return Observable.just(request)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<ApiRequest, Observable<T>>()
                    {
                        @Override 
                        public Observable<T> apply(@NonNull ApiRequest it)
                        {
                            return new RequestFacade().requestJsonObject(it,classOfT);
                        }
                    });
        }

                /**
                 * Takes any request object instead of an ApiRequest and passes it unchanged to the
                 * facade; U is fixed by the type the caller expects, since no class argument is
                 * given.
                 */
                public final <T,U> Observable<U> request(T requestObject)
        {
            return Observable.just(requestObject)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<T, Observable<U>>()
                {
                    @Override
                    public Observable<U> apply(@NonNull T requestObject) throws Exception
                    {
                        return new RequestFacade().requestJsonObject(requestObject);
                    }
                });
        }

        /**
         * As above, with an extra header map captured by the inner function and handed to the
         * facade on every subscription.
         */
        public final <T, U> Observable<U> request(T requestObject, final Map<String, String> headers)
        {
            return Observable.just(requestObject)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<T, Observable<U>>()
                    {
                        @Override
                        public Observable<U> apply(@NonNull T requestObject) throws Exception
                        {
                            return new RequestFacade().requestJsonObject(requestObject,headers);
                        }
                    });
        }

                /**
                 * The emitted true is only a trigger: apply ignores it and uses the captured url,
                 * headers and requestObject, so the work still happens on the IO thread.
                 */
                public final <T,U> Observable<U> request(@NonNull final String url,final Map<String, String> headers, final T requestObject)
        {
            return Observable.just(true)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Boolean, Observable<U>>()
                    {
                        @Override
                        public Observable<U> apply(@NonNull Boolean it) throws Exception
                        {
                            return new RequestFacade().requestJsonObject(url, headers, requestObject);
                        }
                    });
        }

                /**
                 * Form variant: the same chain, with the result typed by classOfT through
                 * RequestFacade.requestFormObject.
                 */
                public final <T> Observable<T> requestFormObject(@NonNull final ApiRequest request, @NonNull final KClass<T> classOfT)
        {
            return Observable.just(request)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<ApiRequest, Observable<T>>()
                    {
                        @Override 
                        public Observable<T> apply(@NonNull ApiRequest it)
                        {
                            return new RequestFacade().requestFormObject(it,classOfT);
                        }
                    });
        }

                /**
                 * XML variant; unlike the others it takes a Java Class rather than a Kotlin
                 * KClass.
                 */
                public final <T> Observable<T> requestXmlObject(@NonNull final ApiRequest request, @NonNull final Class<T> classOfT)
        {
            return Observable.just(request)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<ApiRequest, Observable<T>>()
                    {
                        @Override 
                        public Observable<T> apply(@NonNull ApiRequest it)
                        {
                            return new RequestFacade().requestXmlObject(it,classOfT);
                        }
                    });
        }
    }
}
