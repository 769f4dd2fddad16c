/*
 * Callback that receives the server response once a background task finishes.
 */
package com.velsafen.pass.asynctask;

import com.velsafen.pass.bean.ServerResponse;

public abstract class CallBackListener {
    public abstract void onPost(ServerResponse object);
}
