/*
 * Shows a prompt that sends the user to the device's protected-apps settings, choosing its picture
 * and texts by Android version. A static flag is true from creation until the dialog is dismissed
 * or either button is tapped. Each creation also records in settings that the prompt was shown
 * today. The open button launches the settings through SettingsUtils and bumps a stored counter
 * before closing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.billing.SettingsStore;
import app.billing.SettingsUtils;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.kaifahesh.apk.R;

public class HuaweiProtectedAppsDialog extends AppCompatDialogFragment {

    public SettingsStore settings;
    /**
     * Static, so it reflects whether any instance is showing, not just this one; it is cleared in
     * onDismiss as well as in both button listeners.
     */
    public static boolean huaweiDialogShown = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settings = SettingsStore.getInstance(getContext());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_huawei_protected_apps, null);

        Button positiveButton = view.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new OpenSettingsClickListener());

        Button negativeButton = view.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new DismissClickListener());

        huaweiDialogShown = true;

        ImageView dialogImage = view.findViewById(R.id.huawei_dialog_image_view);
        TextView dialogTitle = view.findViewById(R.id.huawei_dialog_title);
        TextView dialogSubtitle = view.findViewById(R.id.huawei_dialog_subtitle);

        //Android Oreo and newer get their own image and texts

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 the original picture, title, subtitle and button text are used.
            dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.huawei_dialog));
            dialogTitle.setText(getString(R.string.dialog_huawei_protected_apps_title));
            dialogSubtitle.setText(getString(R.string.dialog_huawei_protected_apps_subtitle));
            positiveButton.setText(getString(R.string.dialog_huawei_protected_apps_positive_button_text));
        } else {
            dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.huawei_dialog_oreo));
            dialogTitle.setText(getString(R.string.dialog_huawei_protected_apps_title_oreo));

            // Within the Oreo branch only the subtitle depends on the version: API 26 and 27 get
            // the Oreo subtitle and API 28 and above get the Pie one, so a device on API 29 shows
            // the Pie subtitle with the Oreo picture and title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                dialogSubtitle.setText(getString(R.string.dialog_huawei_protected_apps_subtitle_pie));
            } else {
                dialogSubtitle.setText(getString(R.string.dialog_huawei_protected_apps_subtitle_oreo));
            }

            positiveButton.setText(getString(R.string.dialog_huawei_protected_apps_positive_button_text_oreo));
        }

        //Save that the Huawei Dialog was shown today
        settings.setHuaweiDialogShownToday(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared here too because the dialog can also close by a back press or an outside touch,
        // which bypasses both button listeners.
        huaweiDialogShown = false;
        super.onDismiss(dialog);
    }

    public class OpenSettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            SettingsUtils.openHuaweiProtectedApps(view.getContext());
            // Only this button bumps the counter; closing without opening the settings leaves it
            // unchanged.
            settings.incrementHuaweiDialogCounter(3);
            huaweiDialogShown = false;
            dismiss();
        }
    }

    public class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            huaweiDialogShown = false;
            dismiss();
        }
    }
}
