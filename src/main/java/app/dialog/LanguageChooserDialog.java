/*
 * Shows the app's languages as a single-choice list with the stored choice preselected. Tapping an
 * entry stores its index, applies the matching locale and broadcasts the new index. It then
 * recreates the host activity so its screens reload in the new language.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.billing.EventBroadcaster;
import app.billing.LocaleHelper;
import app.billing.SettingsStore;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.kaifahesh.apk.R;

public class LanguageChooserDialog extends AppCompatDialogFragment {

    public SettingsStore settings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        settings = SettingsStore.getInstance(getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.settings_language_options_title);
        // The list position is what gets stored and passed to LocaleHelper.setAppLanguage, so the
        // order of languageNames has to line up with the indexes that method handles.
        String[] languageNames = LocaleHelper.languageNames;
        int selectedLanguage = settings.getLanguageOptions();
        LanguageSelectedListener listener = new LanguageSelectedListener();
        builder.setSingleChoiceItems(languageNames, selectedLanguage, listener);

        return builder.create();
    }

    private class LanguageSelectedListener implements DialogInterface.OnClickListener {

        /**
         * The choice is written straight into preferences under "language_options" and then read
         * back through getLanguageOptions, so the locale applied is whatever that getter returns
         * for the new index.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //Update value in settings
            settings.preferences.edit().putInt("language_options", which).apply();
            //Set the new chosen locale to the resources
            LocaleHelper.setAppLanguage(getContext(), settings.getLanguageOptions());
            //Notify listeners that the language has changed
            EventBroadcaster.getInstance().postWithValue("com.lannero.drinkwaterreminder.util.LANGUAGE_CHANGED", Integer.valueOf(which));
            //Close this dialog
            dismiss();
            //Create the activity again
            getActivity().recreate();
        }
    }
}
