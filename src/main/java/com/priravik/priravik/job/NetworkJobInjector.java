package com.priravik.priravik.job;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ParamsProvider;

/**
 * Assigns NetworkJob dependencies straight into its fields, which are not public.
 */
public final class NetworkJobInjector {

    public static void injectApiClient(NetworkJob target, ApiService apiClient) {
        target.apiClient = apiClient;
    }

    public static void injectHeadersProvider(NetworkJob target, ParamsProvider headersProvider) {
        target.headersProvider = headersProvider;
    }
}
