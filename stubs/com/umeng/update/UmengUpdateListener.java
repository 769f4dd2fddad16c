package com.umeng.update;

/**
 * Stand-in for the Umeng app-update SDK's listener (no registry serves it). Status 0 means an
 * update is available, 1 that there is none.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
