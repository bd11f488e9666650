/* Stand-in for the Aliyun log service SDK's SLSDatabaseManager (com.aliyun.sls.android.sdk): the local log store. */
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SLSDatabaseManager {

    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    private SLSDatabaseManager() {
    }

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    /** Creates, if missing, the local database and its table that keep log entries until they are sent. */
    public void setupDB(Context context) {
        SQLiteDatabase database = context.openOrCreateDatabase("sls_log.db", Context.MODE_PRIVATE, null);
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS log (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " endpoint TEXT, project TEXT, store TEXT, content TEXT, time INTEGER)");
        } finally {
            database.close();
        }
    }
}
