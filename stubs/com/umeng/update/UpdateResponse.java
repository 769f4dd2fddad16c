package com.umeng.update;

/**
 * Stand-in for the Umeng app-update SDK's answer (no registry serves it): where the new build is
 * and what changed.
 */
public class UpdateResponse {

    public String path;
    public String updateLog;
}
