package com.velsafen.pass.util;

import android.content.Context;

import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;

import java.io.File;
import java.util.Map;

/**
 * Wipes local data. Rows are deleted through Sugar and preferences cleared through their editors,
 * so the open database and the cached preferences are emptied too.
 */
public class DataCleanManager {

    /** The user, keys and records of every account, the lock passwords, every preference and private file. */
    public static void cleanAllUserData(Context context) {
        // Removes the Sugar rows of every account.
        StonePassBean.deleteAll(StonePassBean.class);
        ConnKey.deleteAll(ConnKey.class);
        User.deleteAll(User.class);
        MySQLiteOpenHelper configs = new MySQLiteOpenHelper(context);
        // Each account's records are in the database that its password names.
        for (Map<String, Object> row : configs.selectList("select data_name from tb_configs", null)) {
            context.deleteDatabase((String) row.get("data_name"));
        }
        configs.execData("delete from tb_configs", new Object[0]);
        String[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        if (prefs != null) {
            for (String name : prefs) {
                // Each preference set is stored as its name plus ".xml", and getSharedPreferences
                // takes the name without the suffix. commit clears it before this method returns.
                if (name.endsWith(".xml")) {
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        for (String name : context.fileList()) {
            context.deleteFile(name);
        }
    }

    /** All of cleanAllUserData, and the caches. */
    public static void cleanApplicationData(Context context) {
        cleanAllUserData(context);
        // Removes only the contents; the cache directories themselves stay.
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children go first, since File.delete fails on a directory that is not empty.
            deleteChildren(f);
            f.delete();
        }
    }
}
