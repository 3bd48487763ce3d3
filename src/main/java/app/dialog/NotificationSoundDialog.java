/*
 * Lets the user choose the reminder sound from three bundled sounds or the system notification
 * sound, playing a preview on each selection. The stored sound index decides which radio starts
 * checked, and the preview listener is attached only after that. On save, the index and the
 * sound's URI are written to settings and a change event is broadcast. A selection that cannot be
 * played is reverted to the stored choice.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;

import androidx.appcompat.app.AppCompatDialogFragment;
import common.util.DateUtils2;

import com.google.android.material.snackbar.Snackbar;
import com.kaifahesh.apk.R;

public class NotificationSoundDialog extends AppCompatDialogFragment {

    public SettingsStore settings;
    public RadioGroup soundGroup;
    public RadioButton waterRadio, dewDropsRadio, bubblesRadio, systemDefaultRadio;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        settings = SettingsStore.getInstance(getContext());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_notification_sound_chooser, null);

        Button positiveButton = view.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveSoundClickListener());

        Button negativeButton = view.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new DismissClickListener());

        soundGroup = view.findViewById(R.id.radio_group_notification_sound);
        waterRadio = view.findViewById(R.id.radio_water);
        dewDropsRadio = view.findViewById(R.id.radio_dew_drops);
        bubblesRadio = view.findViewById(R.id.radio_bubbles);
        systemDefaultRadio = view.findViewById(R.id.radio_system_default);

        // The initial check happens before the listener is attached, so opening the dialog does
        // not play a sound.
        soundGroup.check(findSelectedRadioId());
        soundGroup.setOnCheckedChangeListener(new SoundSelectedListener());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    /**
     * Maps the stored index to a radio id: 0 is water, 1 dew drops, 2 bubbles and 3 system
     * default. Any other value, for example 7 or -1, keeps the initial water assignment.
     */
    public final int findSelectedRadioId() {

        int selectedRadioId = waterRadio.getId();
        int selectedSoundIndex = settings.getSoundIndex();

        switch (selectedSoundIndex) {
            case 0:
                selectedRadioId = waterRadio.getId();
                break;
            case 1:
                selectedRadioId = dewDropsRadio.getId();
                break;
            case 2:
                selectedRadioId = bubblesRadio.getId();
                break;
            case 3:
                selectedRadioId = systemDefaultRadio.getId();
                break;
            default:
                break;
        }
        return selectedRadioId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    /**
     * Selections made while browsing are only previews; nothing is stored until this button is
     * tapped, and the negative button discards them.
     */
    private class SaveSoundClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The index and the URI come from the same number, so they stay paired. The event is
            // posted and the dialog closes even when no radio matched, which leaves both values
            // unchanged.
            int selectedRadioId = soundGroup.getCheckedRadioButtonId();

            if (selectedRadioId == waterRadio.getId()) {
                settings.setSoundIndex(0);
                settings.setReminderSound(DateUtils2.getSoundUri(view.getContext(), 0));
            } else if (selectedRadioId == dewDropsRadio.getId()) {
                settings.setSoundIndex(1);
                settings.setReminderSound(DateUtils2.getSoundUri(view.getContext(), 1));
            } else if (selectedRadioId == bubblesRadio.getId()) {
                settings.setSoundIndex(2);
                settings.setReminderSound(DateUtils2.getSoundUri(view.getContext(), 2));
            } else if (selectedRadioId == systemDefaultRadio.getId()) {
                settings.setSoundIndex(3);
                settings.setReminderSound(DateUtils2.getSoundUri(view.getContext(), 3));
            }

            EventBroadcaster.getInstance().post("com.lannero.drinkwaterreminder.util.NOTIFICATION_SOUND_CHANGED");
            dismiss();
        }
    }

    private class SoundSelectedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            try {
                // MediaPlayer.create returns null when the sound cannot be prepared. mp also stays
                // null for an id that matches no radio, such as -1, and both cases take the
                // snackbar path.
                MediaPlayer mp = null;
                if (checkedId == waterRadio.getId()) {
                    mp = MediaPlayer.create(getContext(), R.raw.water);
                } else if (checkedId == dewDropsRadio.getId()) {
                    mp = MediaPlayer.create(getContext(), R.raw.dew_drops);
                } else if (checkedId == bubblesRadio.getId()) {
                    mp = MediaPlayer.create(getContext(), R.raw.bubbles);
                } else if (checkedId == systemDefaultRadio.getId()) {
                    mp = MediaPlayer.create(getContext(),
                            Uri.parse(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));
                }

                if (mp != null) {
                    //Release the resources after we've finished playing a ringtone
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                } else {
                    // The snackbar shows for 2000 ms and the selection then reverts to the stored
                    // index; for example, picking system default on a device with no playable
                    // notification sound snaps back to the saved choice.
                    Snackbar snackbar = Snackbar.make(
                            radioGroup.getRootView(),
                            getString(R.string.notification_sound_not_chosen),
                            2000);
                    snackbar.show();

                    //Don't want to listen for onCheckedChanged when we are programmatically changing the
                    //selected radio button
                    soundGroup.setOnCheckedChangeListener(null);
                    soundGroup.check(findSelectedRadioId());
                    // The listener holds no state, so attaching a fresh instance behaves the same
                    // as reattaching the old one.
                    soundGroup.setOnCheckedChangeListener(new SoundSelectedListener());
                }
            } catch (Exception e) {
                // Any exception from creating or starting playback is printed, and the radio stays
                // as the user picked it.
                e.printStackTrace();
            }
        }
    }
}
