/*
 * Callback with one method, asking the implementer to show a dialog.
 */
package com.velsafen.pass.activity;

/**
 * Dialog点击回调接口
 */
public interface DialogListener
{
    void showDialog();
}
