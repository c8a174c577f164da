/*
 * OkHttp interceptor that hands each request chain to RetrofitClient.interceptChain and returns
 * whatever response it produces.
 */
package com.dranevio.messenger.network;

import okhttp3.Interceptor.Chain;

import okhttp3.Response;
import okhttp3.Interceptor;

public final class RetrofitClientFactory implements Interceptor {
    
    @Override
    public final Response intercept(Chain chain) {
        return RetrofitClient.interceptChain(chain);
    }
}
