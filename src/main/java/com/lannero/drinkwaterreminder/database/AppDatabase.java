/*
 * Supplies one database object for the whole process, built lazily on the first call to
 * getInstance. That call assembles the configuration by hand: the database name, the framework
 * open-helper factory, an empty migration container, the resolved journal mode and the IO
 * executors. It then loads the implementation class by its derived name through reflection,
 * initializes it with that configuration and caches it. Later calls return the cached object, and
 * the synchronized method ensures concurrent first calls build only one instance.
 */
package com.lannero.drinkwaterreminder.database;

import androidx.room.DatabaseConfiguration;
import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.core.app.ActivityManagerCompat;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.data.DailyLogDao;
import app.data.DrinkLogDao;
import app.data.UserDataDao;

import java.util.concurrent.Executor;

/*
  Database (room).
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * Holds the cached instance; it stays null until the first getInstance call.
     */
    public static AppDatabase INSTANCE;

    /**
     * The three DAO getters are implemented by the concrete subclass.
     */
    public abstract UserDataDao getUserDataDao();
    public abstract DailyLogDao getDailyLogDao();
    public abstract DrinkLogDao getDrinkLogDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // The application context is used so the database does not keep an activity alive.
            Context applicationContext = context.getApplicationContext();
            if ("waterDrinkReminderDB".trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            RoomDatabase.JournalMode journalMode = RoomDatabase.JournalMode.AUTOMATIC;
            // The container is empty, so no migrations are registered.
            RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            // The same IO executor is passed as both the query executor and the transaction
            // executor.
            Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
            FrameworkSQLiteOpenHelperFactory openHelperFactory = new FrameworkSQLiteOpenHelperFactory();
            DatabaseConfiguration configuration = new DatabaseConfiguration(applicationContext, "waterDrinkReminderDB", openHelperFactory,
                    migrationContainer, null, true, resolve(journalMode, applicationContext), ioExecutor, ioExecutor,
                    false, true, false, null);

            // the generated implementation is looked up by name
            String packageName = AppDatabase.class.getPackage().getName();
            String canonicalName = AppDatabase.class.getCanonicalName();
            // Worked through for this class: the canonical name
            // com.lannero.drinkwaterreminder.database.AppDatabase loses its package and the
            // following dot, leaving "AppDatabase". Any dots from nesting become underscores, and
            // "_Impl" is appended. The class loaded is therefore
            // com.lannero.drinkwaterreminder.database.AppDatabase_Impl.
            String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object instance;
            try {
                // Needs an accessible no-argument constructor; each reflection failure is rethrown
                // as a RuntimeException that names the class.
                instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("cannot find implementation for " + AppDatabase.class.getCanonicalName()
                        + ". " + implName + " does not exist");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot access the constructor" + AppDatabase.class.getCanonicalName());
            } catch (InstantiationException e) {
                throw new RuntimeException("Failed to create an instance of " + AppDatabase.class.getCanonicalName());
            }
            AppDatabase database = (AppDatabase) instance;
            // init runs before the object is cached, so no caller ever receives an uninitialized
            // database.
            database.init(configuration);
            INSTANCE = database;
        }
        return INSTANCE;
    }

    // AUTOMATIC means TRUNCATE on low-RAM devices and write-ahead logging elsewhere.
    private static RoomDatabase.JournalMode resolve(RoomDatabase.JournalMode journalMode, Context context) {
        // A mode other than AUTOMATIC is returned unchanged; if no ActivityManager is available,
        // the result is TRUNCATE.
        if (journalMode != RoomDatabase.JournalMode.AUTOMATIC) {
            return journalMode;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && !ActivityManagerCompat.isLowRamDevice(manager)) {
            return RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
        }
        return RoomDatabase.JournalMode.TRUNCATE;
    }
}
