package com.lannero.drinkwaterreminder.database;

import android.content.Context;

import b.s.s;
import b.u.a.a.e_2;

import app.data.DailyLogDao;
import app.data.DrinkLogDao;
import app.data.UserDataDao;

import java.util.concurrent.Executor;

/*
  Database (room).
 */
public abstract class AppDatabase extends s {

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    public static AppDatabase INSTANCE;

    public abstract UserDataDao getUserDataDao();
    public abstract DailyLogDao getDailyLogDao();
    public abstract DrinkLogDao getDrinkLogDao();

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // Only the application context goes into the configuration, so the database does not
            // hold on to the calling activity.
            Context applicationContext = context.getApplicationContext();
            if ("waterDrinkReminderDB".trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            s.b_2 journalMode = s.b_2.AUTOMATIC;
            s.c_2 migrationContainer = new s.c_2();
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            Executor ioExecutor = b.c.a.a.c_2.b;
            e_2 openHelperFactory = new e_2();
            b.s.a_2 configuration = new b.s.a_2(applicationContext, "waterDrinkReminderDB", openHelperFactory,
                    migrationContainer, null, true, journalMode.a(applicationContext), ioExecutor, ioExecutor,
                    false, true, false, null);

            // the generated implementation is looked up by name
            String packageName = AppDatabase.class.getPackage().getName();
            String canonicalName = AppDatabase.class.getCanonicalName();
            // For AppDatabase in this package this yields "AppDatabase_Impl". A nested class
            // Outer.Inner would yield "Outer_Inner_Impl".
            String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object instance;
            try {
                // Needs a public no-argument constructor. Any lookup or construction failure is
                // rethrown as a RuntimeException.
                instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("cannot find implementation for " + AppDatabase.class.getCanonicalName()
                        + ". " + implName + " does not exist");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot access the constructor" + AppDatabase.class.getCanonicalName());
            } catch (InstantiationException e) {
                throw new RuntimeException("Failed to create an instance of " + AppDatabase.class.getCanonicalName());
            }
            s database = (s) instance;
            // The configuration is applied before the instance is published through INSTANCE.
            database.b(configuration);
            INSTANCE = (AppDatabase) database;
        }
        return INSTANCE;
    }
}
