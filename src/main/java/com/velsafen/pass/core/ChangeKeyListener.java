/*
 * Single-method callback that receives total, finish and infoCode integer values.
 */
package com.velsafen.pass.core;

public interface ChangeKeyListener {
    public void handEvent(int total,int finish,int infoCode);
}
