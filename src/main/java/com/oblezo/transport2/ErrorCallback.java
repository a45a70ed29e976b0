package com.oblezo.transport2;

public interface ErrorCallback {
    void onError(Throwable error);
}
