/*
 * Offers insert and update for user data that run off the main thread. Each call starts an
 * AsyncTask, which casts the dao from AppDatabase to UserDataDaoImpl and runs its insertion or
 * update adapter inside a transaction on that dao's database.
 */
package app.data;

import android.app.Application;
import android.os.AsyncTask;

import app.model.UserData;

import com.lannero.drinkwaterreminder.database.AppDatabase;

public class UserDataRepository {
    public UserDataDao dao;

    public UserDataRepository(Application application) {
        AppDatabase db = AppDatabase.getInstance(application);
        this.dao = db.getUserDataDao();
    }

    public void insertUserData(UserData userData) {
        // Returns before the row is written, so a load made right after this call may still see
        // the old data.
        new InsertUserDataTask(dao).execute(userData);
    }

    public void updateUserData(UserData userData) {
        new UpdateUserDataTask(dao).execute(userData);
    }

    private static class InsertUserDataTask extends AsyncTask<UserData, Void, Void> {
        public UserDataDao dao;

        public InsertUserDataTask(UserDataDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(UserData... userData) {
            // The cast throws if getUserDataDao returns any other UserDataDao implementation.
            UserDataDaoImpl daoImpl = (UserDataDaoImpl) dao;
            daoImpl.__db.assertNotSuspendingTransaction();
            // Insert inside a transaction
            daoImpl.__db.beginTransaction();
            try {
                // Only userData[0] is written; calling execute with no arguments throws
                // ArrayIndexOutOfBoundsException.
                daoImpl.__insertionAdapterOfUserData.insert(userData[0]);
                // Set only after a successful insert; if insert throws, endTransaction in finally
                // rolls it back.
                daoImpl.__db.setTransactionSuccessful();
            } finally {
                daoImpl.__db.endTransaction();
            }
            return null;
        }

    }

    private static class UpdateUserDataTask extends AsyncTask<UserData, Void, Void> {
        public UserDataDao dao;

        public UpdateUserDataTask(UserDataDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(UserData... userData) {
            UserDataDaoImpl daoImpl = (UserDataDaoImpl) dao;
            daoImpl.__db.assertNotSuspendingTransaction();
            // Update inside a transaction
            daoImpl.__db.beginTransaction();
            try {
                // The update is matched by the object's key as bound by the adapter; a key with no
                // row changes nothing.
                daoImpl.__updateAdapterOfUserData.handle(userData[0]);
                daoImpl.__db.setTransactionSuccessful();
            } finally {
                daoImpl.__db.endTransaction();
            }
            return null;
        }

    }
}
