// Stand-in for LitePal (org.litepal.LitePal): keeps the application context and opens the SQLite
// database ("litepal.db") that DataSupport models are stored in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;

    /** Must run before any DataSupport call; a second call starts over with the new context. */
    public static void initialize(Context ctx) {
        synchronized (LitePal.class) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            database = null;
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static SQLiteDatabase getDatabase() {
        synchronized (LitePal.class) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            if (database == null || !database.isOpen()) {
                database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            }
            return database;
        }
    }
}
