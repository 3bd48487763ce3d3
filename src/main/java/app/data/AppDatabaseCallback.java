/*
 * Gives Room's open helper the schema of the drinkLogs, dailyLogs and userData tables: how to
 * create them, drop them, check them after a migration, and what to do on open. createAllTables
 * also writes an identity hash row into room_master_table. validateMigration rebuilds the expected
 * columns of each table by hand, so it must stay in step with the CREATE TABLE statements; any
 * change to one needs the same change in the other.
 */
package app.data;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import android.database.Cursor;

import com.lannero.drinkwaterreminder.database.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AppDatabaseCallback extends RoomOpenHelper.Delegate {
    /**
     * Kept only so onOpen can hand the opened connection on to it.
     */
    public final AppDatabase_Impl database;

    /**
     * The version goes to the Delegate base class; the schema written below must match it.
     */
    public AppDatabaseCallback(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Drops all tables
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // IF EXISTS keeps each drop from failing when that table was never created.
        db.execSQL("DROP TABLE IF EXISTS `drinkLogs`");
        db.execSQL("DROP TABLE IF EXISTS `dailyLogs`");
        db.execSQL("DROP TABLE IF EXISTS `userData`");
    }

    // Drops the FTS content sync triggers before a migration
    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Trigger names are collected first and dropped afterwards, so no DROP runs while the
        // cursor over sqlite_master is still being read.
        List<String> triggerNames = new ArrayList<String>();
        Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
            while (cursor.moveToNext()) {
                triggerNames.add(cursor.getString(0));
            }
        } finally {
            // Closing in finally means the cursor does not leak when reading a row throws.
            cursor.close();
        }
        Iterator<String> iterator = triggerNames.iterator();
        while (iterator.hasNext()) {
            String triggerName = iterator.next();
            // Only triggers with this prefix are dropped. For example, a trigger named
            // room_fts_content_sync_x_BEFORE_UPDATE is removed, while one named audit_log stays.
            if (!triggerName.startsWith("room_fts_content_sync_")) continue;
            db.execSQL("DROP TRIGGER IF EXISTS " + triggerName);
        }
    }

    // Creates all tables
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // Every id is an AUTOINCREMENT primary key. The time and date columns are nullable
        // INTEGERs, while quantity and value are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `drinkLogs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `quantity` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `dailyLogs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER, `value` INTEGER NOT NULL)");
        // The text columns of userData may be NULL; gender, weight and both chain counters may
        // not.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gender` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `measureUnit` TEXT, `wakeUpTime` TEXT, `sleepTime` TEXT, `achievements` TEXT, `currentLongestChain` INTEGER NOT NULL, `bestLongestChain` INTEGER NOT NULL, `quantities` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 means that running this again still leaves a single
        // row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b66465e7f4db7f3f956676d0f999f7f6')");
    }

    // Checks that the existing tables match the expected schema
    @Override
    public void validateMigration(SupportSQLiteDatabase db) {
        // Each expected column must match the CREATE TABLE statement in createAllTables(). Any
        // difference in name, type or nullability makes equals fail and throws.
        HashMap<String, TableInfo.Column> hashMap = new HashMap<String, TableInfo.Column>(3);
        // The arguments are name, type, NOT NULL flag and primary key position: id is position 1,
        // and 0 marks a column that is not part of the key.
        hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        hashMap.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        hashMap.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0));
        // Neither foreign keys nor indexes are expected, so an index added to drinkLogs in SQL
        // alone would make this check fail.
        TableInfo drinkLogsExpected = new TableInfo("drinkLogs", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo drinkLogsFound = TableInfo.read(db, "drinkLogs");
        // On a mismatch the exception prints both the expected and the found table, which shows
        // which column differs.
        if (!drinkLogsExpected.equals(drinkLogsFound)) {
            throw new IllegalStateException("Migration didn't properly handle drinkLogs(com.lannero.drinkwaterreminder.model.DrinkLog).\n Expected:\n" + drinkLogsExpected + "\n Found:\n" + drinkLogsFound);
        }
        HashMap<String, TableInfo.Column> hashMap2 = new HashMap<String, TableInfo.Column>(3);
        hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        hashMap2.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        hashMap2.put("value", new TableInfo.Column("value", "INTEGER", true, 0));
        TableInfo dailyLogsExpected = new TableInfo("dailyLogs", hashMap2, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read takes the actual column set of the table from the opened database.
        TableInfo dailyLogsFound = TableInfo.read(db, "dailyLogs");
        if (!dailyLogsExpected.equals(dailyLogsFound)) {
            throw new IllegalStateException("Migration didn't properly handle dailyLogs(com.lannero.drinkwaterreminder.model.DailyLog).\n Expected:\n" + dailyLogsExpected + "\n Found:\n" + dailyLogsFound);
        }
        // Capacity 10 matches the ten columns of the userData CREATE TABLE statement.
        HashMap<String, TableInfo.Column> hashMap3 = new HashMap<String, TableInfo.Column>(10);
        hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        hashMap3.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
        hashMap3.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
        hashMap3.put("measureUnit", new TableInfo.Column("measureUnit", "TEXT", false, 0));
        hashMap3.put("wakeUpTime", new TableInfo.Column("wakeUpTime", "TEXT", false, 0));
        hashMap3.put("sleepTime", new TableInfo.Column("sleepTime", "TEXT", false, 0));
        hashMap3.put("achievements", new TableInfo.Column("achievements", "TEXT", false, 0));
        hashMap3.put("currentLongestChain", new TableInfo.Column("currentLongestChain", "INTEGER", true, 0));
        hashMap3.put("bestLongestChain", new TableInfo.Column("bestLongestChain", "INTEGER", true, 0));
        hashMap3.put("quantities", new TableInfo.Column("quantities", "TEXT", false, 0));
        TableInfo userDataExpected = new TableInfo("userData", hashMap3, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo userDataFound = TableInfo.read(db, "userData");
        // If userData differs in any column name, type, nullability or key position, opening the
        // database fails with this exception.
        if (!userDataExpected.equals(userDataFound)) {
            throw new IllegalStateException("Migration didn't properly handle userData(com.lannero.drinkwaterreminder.model.UserData).\n Expected:\n" + userDataExpected + "\n Found:\n" + userDataFound);
        }
    }

    /**
     * Nothing runs here on first creation; createAllTables has already built the schema.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // Passes the opened connection on to the database object.
        database.onOpen(db);
    }
}
