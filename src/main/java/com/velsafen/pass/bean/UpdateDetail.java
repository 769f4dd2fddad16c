/*
 * Holds an app update check's result, defaulting to a failed check.
 */
package com.velsafen.pass.bean;

/**
 * 解析检查更新app后的信息
 */
public class UpdateDetail {
    public boolean forceUpdate = false;
    public boolean update = false;
    public boolean ifShowDialog = true;
    public String dmsg = "检查更新失败";


}
