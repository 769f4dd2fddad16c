/*
 * Callback pair: onPost for a successful outcome, onError for a failed one.
 */
package com.velsafen.pass.asynctask;

public abstract class CallBackListener2 {
    public abstract void onPost();
    public abstract void onError();

}
