package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.kaifahesh.apk.R;

public class OppoNotificationDialog extends b.b.a.D {

    /**
     * Static, so ReminderFragment can check it before creating a second dialog. Every close path
     * below clears it.
     */
    public static boolean dialogShowing;
    public app.billing.SettingsStore settings;

    @Override
    public Dialog f(Bundle savedInstanceState) {

        settings = app.billing.SettingsStore.getInstance(r());

        View view = n().getLayoutInflater().inflate(R.layout.dialog_oppo_notification_settings, null);

        view.findViewById(R.id.button_positive).setOnClickListener(new PositiveClickListener());

        view.findViewById(R.id.button_negative).setOnClickListener(new NegativeClickListener());

        dialogShowing = true;
        // Marked as shown for today as soon as the view is built, whichever button is pressed
        // later.
        settings.setOppoDialogShownToday(true);

        b.b.a.m.a_2 builder = new b.b.a.m.a_2(n());
        builder.a.z = view;
        builder.a.y = 0;
        builder.a.E = false;
        return builder.a();
    }

    public class PositiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            app.billing.SettingsUtils.openOppoNotificationSettings(view.getContext());
            // Only the positive button advances the counter, here by 3.
            settings.incrementOppoDialogCounter(3);
            dialogShowing = false;
            a(false, false);
        }
    }

    public class NegativeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dialogShowing = false;
            a(false, false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared here too, so the flag resets however the dialog ends.
        dialogShowing = false;
        if (!fa)
            a(true, true);
    }
}
