package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import app.billing.EventBroadcaster;
import app.billing.LocaleHelper;
import app.billing.SettingsStore;

import b.b.a.D;

import com.kaifahesh.apk.R;

/**
 * Shows a single-choice list of LocaleHelper.languageNames with the stored option preselected.
 */
public class LanguageChooserDialog extends D {

    public SettingsStore settings;

    @Override
    public Dialog f(Bundle savedInstanceState) {

        settings = SettingsStore.getInstance(r());

        b.b.a.m.a_2 builder = new b.b.a.m.a_2(n());
        AlertController.a_2 params = builder.a;
        params.f = params.a.getText(R.string.settings_language_options_title);
        String[] languageNames = LocaleHelper.languageNames;
        int selectedLanguage = settings.getLanguageOptions();
        LanguageSelectedListener listener = new LanguageSelectedListener();
        params.v = languageNames;
        params.x = listener;
        // The stored option is the index of the preselected row, so it has to stay within
        // languageNames.
        params.I = selectedLanguage;
        params.H = true;

        return builder.a();
    }

    private class LanguageSelectedListener implements DialogInterface.OnClickListener {

        /**
         * "which" is the row index and is stored as is under "language_options". The locale is
         * applied before recreate() so the rebuilt activity loads the new language resources.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //Update value in settings
            settings.preferences.edit().putInt("language_options", which).apply();
            //Set the new chosen locale to the resources
            LocaleHelper.setAppLanguage(r(), settings.getLanguageOptions());
            //Notify listeners that the language has changed
            EventBroadcaster.getInstance().postWithValue("com.lannero.drinkwaterreminder.util.LANGUAGE_CHANGED", Integer.valueOf(which));
            //Close this dialog
            a(false, false);
            //Create the activity again
            n().recreate();
        }
    }
}
