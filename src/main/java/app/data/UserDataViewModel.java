/*
 * Gives UI code access to the user data row. The LiveData is built once and shared, while
 * loadUserData queries synchronously, and writes go through the repository's background tasks.
 */
package app.data;

import androidx.lifecycle.AndroidViewModel;
import android.app.Application;

import androidx.lifecycle.LiveData;

import app.model.UserData;

public class UserDataViewModel extends AndroidViewModel {
    public UserDataRepository repository;
    public LiveData<UserData> userDataLive;

    public UserDataViewModel(Application application) {
        super(application);
        repository = new UserDataRepository(application);
        // The LiveData is created once here, so every caller of getUserData observes the same
        // object.
        userDataLive = ((UserDataDaoImpl) repository.dao).getUserDataLive();
    }

    public void insertUserData(UserData userData) {
        repository.insertUserData(userData);
    }

    public void updateUserData(UserData userData) {
        repository.updateUserData(userData);
    }

    public LiveData<UserData> getUserData() {
        return userDataLive;
    }

    public UserData loadUserData() {
        // Runs on the calling thread and blocks until the query returns.
        return ((UserDataDaoImpl) repository.dao).getUserData();
    }

}
