package app.data;

import android.app.Application;
import android.os.AsyncTask;

import app.billing.SettingsStore;
import app.model.TimedValue;

import com.lannero.drinkwaterreminder.database.AppDatabase;

/**
 * Sends drinkLog writes to background tasks. Reads go straight to the DAO.
 */
public class DrinkLogRepository {

    public DrinkLogDao dao;

    // Keeps the all-time total that the achievement level reads in step with the stored drinks.
    public SettingsStore settings;

    public DrinkLogRepository(Application application) {
        AppDatabase appDatabase = AppDatabase.getInstance(application);
        dao = appDatabase.getDrinkLogDao();
        settings = SettingsStore.getInstance(application);
    }

    /**
     * Returns before the row is written, because the insert runs later on an AsyncTask.
     */
    public void insert(TimedValue timedValue) {
        new InsertDrinkLogTask(dao).execute(timedValue);
        settings.incrementAllTimeDrunkValue(timedValue.total);
    }

    public void delete(TimedValue timedValue) {
        new DeleteDrinkLogTask(dao).execute(timedValue);
        settings.incrementAllTimeDrunkValue(-timedValue.total);
    }

    // Inserts the log inside a transaction off the main thread
    private static class InsertDrinkLogTask extends AsyncTask<TimedValue, Void, Void> {

        public DrinkLogDao dao;

        public InsertDrinkLogTask(DrinkLogDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(TimedValue... timedValue) {
            // Assumes the DAO from AppDatabase is a DrinkLogDaoImpl. Any other implementation
            // throws ClassCastException here.
            DrinkLogDaoImpl daoImpl = (DrinkLogDaoImpl) dao;
            daoImpl.__db.assertNotSuspendingTransaction();
            daoImpl.__db.beginTransaction();
            try {
                // Only the first argument is inserted and any extra values are ignored. Calling
                // execute with no values throws ArrayIndexOutOfBoundsException.
                daoImpl.__insertionAdapterOfTimedValue.insert(timedValue[0]);
                daoImpl.__db.setTransactionSuccessful();
            } finally {
                // Runs even if the insert throws, so the call paired with beginTransaction() is always
                // made.
                daoImpl.__db.endTransaction();
            }
            return null;
        }
    }

    // Deletes the log inside a transaction off the main thread
    private static class DeleteDrinkLogTask extends AsyncTask<TimedValue, Void, Void> {

        public DrinkLogDao dao;

        public DeleteDrinkLogTask(DrinkLogDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(TimedValue... timedValues) {
            DrinkLogDaoImpl daoImpl = (DrinkLogDaoImpl) dao;
            daoImpl.__db.assertNotSuspendingTransaction();
            daoImpl.__db.beginTransaction();
            try {
                // Only timedValues[0] is deleted and further values are ignored.
                daoImpl.__deletionAdapterOfTimedValue.handle(timedValues[0]);
                daoImpl.__db.setTransactionSuccessful();
            } finally {
                // Runs even if the delete throws, so the call paired with beginTransaction() is always
                // made.
                daoImpl.__db.endTransaction();
            }
            return null;
        }
    }


}
