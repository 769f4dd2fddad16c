package com.velsafen.pass;

import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.orm.Database;
import com.orm.SugarApp;
import com.velsafen.pass.util.SharePrefUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用: 每个账号一个数据库. Every SugarRecord call reaches its database through getDatabase(),
 * which here is the one that the lock password opened (SharePrefUtil.DB_Name, kept per password
 * in tb_configs); before any account exists it is the manifest's.
 */
public class PassApplication extends SugarApp {
    /**
     * One Database per file name, kept open for the life of the process. Entries are never
     * removed, so every account opened here stays open until onTerminate closes it.
     */
    private final Map<String, Database> databases = new HashMap<String, Database>();

    /**
     * Synchronized so that two threads asking at once for a new account's database cannot each
     * open one and cache it twice. An empty DB_Name falls back to the manifest's database.
     */
    @Override
    protected synchronized Database getDatabase() {
        final String name = SharePrefUtil.getStringValue(this, SharePrefUtil.DB_Name);
        if (TextUtils.isEmpty(name)) {
            return super.getDatabase();
        }
        Database database = databases.get(name);
        if (database == null) {
            // Sugar names its file from the manifest; the file asked for is the account's.
            database = new Database(new ContextWrapper(this) {
                @Override
                public File getDatabasePath(String manifestName) {
                    return super.getDatabasePath(name);
                }

                @Override
                public SQLiteDatabase openOrCreateDatabase(String manifestName, int mode,
                        SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
                    return super.openOrCreateDatabase(name, mode, factory, errorHandler);
                }
            });
            databases.put(name, database);
        }
        return database;
    }

    @Override
    public void onTerminate() {
        for (Database database : databases.values()) {
            database.getDB().close();
        }
        super.onTerminate();
    }
}
