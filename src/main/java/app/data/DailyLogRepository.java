/*
 * Offers insert and update for daily logs that run off the main thread. Each call starts an
 * AsyncTask, which casts the dao from AppDatabase to DailyLogDaoImpl and runs the matching adapter
 * inside a transaction.
 */
package app.data;

import android.app.Application;
import android.os.AsyncTask;

import app.model.TimedCount;

import com.lannero.drinkwaterreminder.database.AppDatabase;

public class DailyLogRepository {
    public DailyLogDao dao;

    public DailyLogRepository(Application application) {
        AppDatabase db = AppDatabase.getInstance(application);
        this.dao = db.getDailyLogDao();
    }

    public void insertDailyLog(TimedCount dailyLog) {
        // Returns at once and the write happens later, so a read made right after this call may
        // not see it yet.
        new InsertDailyLogTask(dao).execute(dailyLog);
    }

    public void updateDailyLog(TimedCount dailyLog) {
        new UpdateDailyLogTask(dao).execute(dailyLog);
    }

    private static class InsertDailyLogTask extends AsyncTask<TimedCount, Void, Void> {
        public DailyLogDao dao;

        public InsertDailyLogTask(DailyLogDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(TimedCount... dailyLogs) {
            // The cast throws if getDailyLogDao returns any other DailyLogDao implementation.
            DailyLogDaoImpl daoImpl = (DailyLogDaoImpl) dao;
            daoImpl.database.assertNotSuspendingTransaction();
            // Insert inside a transaction
            daoImpl.database.beginTransaction();
            try {
                // Only dailyLogs[0] is written; further arguments are ignored, and calling execute
                // with none throws ArrayIndexOutOfBoundsException.
                daoImpl.insertionAdapter.insert(dailyLogs[0]);
                // The transaction is marked successful only after insert returns; if insert
                // throws, endTransaction in finally rolls it back.
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
            }
            return null;
        }

    }

    private static class UpdateDailyLogTask extends AsyncTask<TimedCount, Void, Void> {
        public DailyLogDao dao;

        public UpdateDailyLogTask(DailyLogDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(TimedCount... dailyLogs) {
            DailyLogDaoImpl daoImpl = (DailyLogDaoImpl) dao;
            daoImpl.database.assertNotSuspendingTransaction();
            // Update inside a transaction
            daoImpl.database.beginTransaction();
            try {
                // handle runs the UPDATE OR IGNORE from DailyLogUpdateAdapter; if the log's id
                // matches no row, nothing changes.
                daoImpl.updateAdapter.handle(dailyLogs[0]);
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
            }
            return null;
        }

    }
}
