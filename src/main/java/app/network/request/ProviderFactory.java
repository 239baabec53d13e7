/*
 * Each make() call returns a fresh DelegatingNetworkRequest wrapping a new EbookApiClient; callers
 * reach it through the single INSTANCE.
 */
package app.network.request;

import app.network.api.DelegatingNetworkRequest;
import app.network.api.EbookApiClient;

public final class ProviderFactory {
    public final RequestProvider make(){
        return new DelegatingNetworkRequest(new EbookApiClient());
    }

    public static final ProviderFactory INSTANCE = new ProviderFactory();

    private ProviderFactory(){}
}
