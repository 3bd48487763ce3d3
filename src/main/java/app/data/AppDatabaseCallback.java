package app.data;

import android.database.Cursor;

import com.lannero.drinkwaterreminder.database.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Schema callbacks for the drinkLogs, dailyLogs and userData tables, plus a check that an existing
 * database matches these definitions.
 */
public class AppDatabaseCallback extends b.s.t.a_2 {
    public final AppDatabase_Impl database;

    public AppDatabaseCallback(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Drops all tables
    @Override
    public void b(b.u.a.b_2 db) {
        ((b.u.a.a.b_2) db).b.execSQL("DROP TABLE IF EXISTS `drinkLogs`");
        ((b.u.a.a.b_2) db).b.execSQL("DROP TABLE IF EXISTS `dailyLogs`");
        ((b.u.a.a.b_2) db).b.execSQL("DROP TABLE IF EXISTS `userData`");
    }

    // Drops the FTS content sync triggers before a migration
    @Override
    public void d(b.u.a.b_2 db) {
        // All names are read and the cursor is closed before any DROP runs, so sqlite_master is
        // not changed while it is being read.
        List<String> triggerNames = new ArrayList<String>();
        Cursor cursor = ((b.u.a.a.b_2) db).b("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
            while (cursor.moveToNext()) {
                triggerNames.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        Iterator<String> iterator = triggerNames.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            // Triggers without this prefix are left in place.
            if (!str.startsWith("room_fts_content_sync_")) continue;
            String message = "DROP TRIGGER IF EXISTS " + str;
            ((b.u.a.a.b_2) db).b.execSQL(message);
        }
    }

    // Creates all tables
    @Override
    public void a(b.u.a.b_2 db) {
        ((b.u.a.a.b_2) db).b.execSQL("CREATE TABLE IF NOT EXISTS `drinkLogs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `quantity` INTEGER NOT NULL)");
        ((b.u.a.a.b_2) db).b.execSQL("CREATE TABLE IF NOT EXISTS `dailyLogs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER, `value` INTEGER NOT NULL)");
        ((b.u.a.a.b_2) db).b.execSQL("CREATE TABLE IF NOT EXISTS `userData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gender` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `measureUnit` TEXT, `wakeUpTime` TEXT, `sleepTime` TEXT, `achievements` TEXT, `currentLongestChain` INTEGER NOT NULL, `bestLongestChain` INTEGER NOT NULL, `quantities` TEXT)");
        ((b.u.a.a.b_2) db).b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((b.u.a.a.b_2) db).b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b66465e7f4db7f3f956676d0f999f7f6')");
    }

    // Checks that the existing tables match the expected schema
    @Override
    public void e(b.u.a.b_2 db) {
        // Each expected column must match the CREATE TABLE statement in a(). Any difference in
        // name, type or nullability makes equals fail and throws.
        HashMap<String, b.s.b.b_2.a_2> hashMap = new HashMap<String, b.s.b.b_2.a_2>(3);
        hashMap.put("id", new b.s.b.b_2.a_2("id", "INTEGER", true, 1));
        hashMap.put("time", new b.s.b.b_2.a_2("time", "INTEGER", false, 0));
        hashMap.put("quantity", new b.s.b.b_2.a_2("quantity", "INTEGER", true, 0));
        b.s.b.b_2 drinkLogsExpected = new b.s.b.b_2("drinkLogs", hashMap, new HashSet<b.s.b.b_2.b_3>(0), new HashSet<b.s.b.b_2.d_2>(0));
        b.s.b.b_2 drinkLogsFound = b.s.b.b_2.a(db, "drinkLogs");
        // The message includes both the expected and the found table so the mismatch can be
        // compared.
        if (!drinkLogsExpected.equals(drinkLogsFound)) {
            throw new IllegalStateException("Migration didn't properly handle drinkLogs(com.lannero.drinkwaterreminder.model.DrinkLog).\n Expected:\n" + drinkLogsExpected + "\n Found:\n" + drinkLogsFound);
        }
        HashMap<String, b.s.b.b_2.a_2> hashMap2 = new HashMap<String, b.s.b.b_2.a_2>(3);
        hashMap2.put("id", new b.s.b.b_2.a_2("id", "INTEGER", true, 1));
        hashMap2.put("date", new b.s.b.b_2.a_2("date", "INTEGER", false, 0));
        hashMap2.put("value", new b.s.b.b_2.a_2("value", "INTEGER", true, 0));
        b.s.b.b_2 dailyLogsExpected = new b.s.b.b_2("dailyLogs", hashMap2, new HashSet<b.s.b.b_2.b_3>(0), new HashSet<b.s.b.b_2.d_2>(0));
        b.s.b.b_2 dailyLogsFound = b.s.b.b_2.a(db, "dailyLogs");
        if (!dailyLogsExpected.equals(dailyLogsFound)) {
            throw new IllegalStateException("Migration didn't properly handle dailyLogs(com.lannero.drinkwaterreminder.model.DailyLog).\n Expected:\n" + dailyLogsExpected + "\n Found:\n" + dailyLogsFound);
        }
        // Sized for the ten userData columns.
        HashMap<String, b.s.b.b_2.a_2> hashMap3 = new HashMap<String, b.s.b.b_2.a_2>(10);
        hashMap3.put("id", new b.s.b.b_2.a_2("id", "INTEGER", true, 1));
        hashMap3.put("gender", new b.s.b.b_2.a_2("gender", "INTEGER", true, 0));
        hashMap3.put("weight", new b.s.b.b_2.a_2("weight", "INTEGER", true, 0));
        hashMap3.put("measureUnit", new b.s.b.b_2.a_2("measureUnit", "TEXT", false, 0));
        hashMap3.put("wakeUpTime", new b.s.b.b_2.a_2("wakeUpTime", "TEXT", false, 0));
        hashMap3.put("sleepTime", new b.s.b.b_2.a_2("sleepTime", "TEXT", false, 0));
        hashMap3.put("achievements", new b.s.b.b_2.a_2("achievements", "TEXT", false, 0));
        hashMap3.put("currentLongestChain", new b.s.b.b_2.a_2("currentLongestChain", "INTEGER", true, 0));
        hashMap3.put("bestLongestChain", new b.s.b.b_2.a_2("bestLongestChain", "INTEGER", true, 0));
        hashMap3.put("quantities", new b.s.b.b_2.a_2("quantities", "TEXT", false, 0));
        b.s.b.b_2 userDataExpected = new b.s.b.b_2("userData", hashMap3, new HashSet<b.s.b.b_2.b_3>(0), new HashSet<b.s.b.b_2.d_2>(0));
        b.s.b.b_2 userDataFound = b.s.b.b_2.a(db, "userData");
        if (!userDataExpected.equals(userDataFound)) {
            throw new IllegalStateException("Migration didn't properly handle userData(com.lannero.drinkwaterreminder.model.UserData).\n Expected:\n" + userDataExpected + "\n Found:\n" + userDataFound);
        }
    }

    @Override
    public void c(b.u.a.b_2 db) {
    }
}
