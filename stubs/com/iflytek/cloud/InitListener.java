package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek cloud SDK's init listener (no registry serves it).
 */
public interface InitListener {

    void onInit(int errorCode);
}
