package com.dranevio.messenger.network;

import r0.H_2;

import s8.O_2;
import s8.y_2;

public final class RetrofitClientFactory implements y_2 {
    
    @Override
    public final O_2 a(H_2 chain) {
        // Hands every call straight to RetrofitClient.interceptChain.
        return RetrofitClient.interceptChain(chain);
    }
}
