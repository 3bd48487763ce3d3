/*
 * Lets the user overwrite the total intake stored for a past day, anywhere from yesterday back to
 * the day of first entry. The dialog keeps one Calendar for the selected day. The arrow and
 * date-picker listeners move it and call updateDate, which redraws the label and arrows and then
 * calls updateQuantity. updateQuantity loads that day's TimedCount into record and into the edit
 * field. SaveClickListener checks the typed amount, converts ounces to millilitres when needed,
 * and then either updates record or inserts a new one through DailyLogViewModel.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.lifecycle.ViewModelProviders;

import androidx.appcompat.app.AppCompatDialogFragment;
import common.util.DateUtils2;

import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.DailyLogViewModel;
import app.model.TimedCount;

import common.support.util.helpers.MessageHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.google.android.material.snackbar.Snackbar;
import com.kaifahesh.apk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Κλάση που αφορά το αναδυόμενο παράθυρο που εμφανίζεται στο χρήστη
 * και τον επιτρέπει να επαναγράψει την πρόοδο της ημέρας.
 */
public class RewriteIntakeDialog extends AppCompatDialogFragment {

    //Πεδία
    private SettingsStore settings;
    private ImageView leftArrow, rightArrow;
    private EditText quantityEdit;
    private TextView dateText;
    private DailyLogViewModel viewModel;
    private Calendar calendar;
    /**
     * Log found for the selected day by updateQuantity, or null if there is none. Saving updates
     * it when present and otherwise inserts a new one.
     */
    private TimedCount record;

    //Μέθοδος που δημιουργεί το παράθυρο διαλόγου.
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        settings = SettingsStore.getInstance(getContext());

        View v = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_rewrite_intake, null);
        Button positiveButton = v.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveClickListener());
        Button negativeButton = v.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new CancelClickListener());
        leftArrow = v.findViewById(R.id.rewrite_intake_left_arrow);
        leftArrow.setOnClickListener(new PreviousDayClickListener());
        rightArrow = v.findViewById(R.id.rewrite_intake_right_arrow);
        rightArrow.setOnClickListener(new NextDayClickListener());
        dateText = v.findViewById(R.id.rewrite_intake_date_text);
        dateText.setOnClickListener(new DatePickClickListener());
        quantityEdit = v.findViewById(R.id.rewrite_intake_quantity_edit_text);
        TextView measureUnitText = v.findViewById(R.id.rewrite_intake_measure_unit_text);

        //Ιστορικό προόδου της επιλεγμένης ημέρας.
        viewModel = ViewModelProviders.of(this).get(DailyLogViewModel.class);
        // The dialog opens on yesterday, the latest day it allows. updateQuantity can only run
        // once viewModel and calendar are set, and updateDate below loads the quantity again.
        calendar = Calendar.getInstance();
        calendar.setTime(DateUtils2.daysAgo(1));
        updateQuantity();

        //Ετικέτα με τη μονάδα μέτρησης της ποσότητας.
        measureUnitText.setText(Quantities.getMeasureUnitLabel(getContext(), 2));

        //Ενημέρωση ημερομηνίας.
        updateDate();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    //Ενημερώνει την ημερομηνία στο παράθυρο διαλόγου.
    //Κρύβει το δεξί βέλος στην τελευταία επιτρεπτή ημέρα και το αριστερό βέλος
    //στην ημέρα της πρώτης εισόδου του χρήστη.
    private void updateDate() {
        // The label is the weekday and month followed by the day number, such as "Tue, Mar 5" in
        // an English locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM", Locale.getDefault());
        String dateString = format.format(calendar.getTime())
                + " " + calendar.get(Calendar.DAY_OF_MONTH);
        dateText.setText(dateString);

        //Εμφάνιση/απόκρυψη βελών.
        if (!DateUtils2.isSameDay(calendar.getTime(), DateUtils2.daysAgo(1)))
            rightArrow.setVisibility(View.VISIBLE);
        else
            rightArrow.setVisibility(View.INVISIBLE);
        // The left arrow hides on the day of first entry, read from settings in milliseconds, so
        // the user cannot step back before it.
        Calendar firstDayCalendar = Calendar.getInstance();
        firstDayCalendar.setTimeInMillis(settings.getFirstEnterTime());
        if (DateUtils2.isSameDay(calendar.getTime(), firstDayCalendar.getTime()))
            leftArrow.setVisibility(View.INVISIBLE);
        else
            leftArrow.setVisibility(View.VISIBLE);

        // Every date change goes through here, so the quantity is reloaded and record follows the
        // shown day.
        updateQuantity();
    }

    //Ενημερώνει την ποσότητα στο παράθυρο διαλόγου.
    private void updateQuantity() {
        // Looks up the log between the two bounds of the day range for the selected date, taking
        // get(0) as the start and get(1) as the end.
        List<Date> dates = DateUtils2.getDayRange(calendar.getTime());
        record = viewModel.findLogBetween(dates.get(0), dates.get(1));
        // A missing record or a zero total both show 0. Otherwise the total, which is stored in
        // millilitres, is shown as is or converted to ounces.
        if (record != null && record.total != 0) {
            if (settings.isMlUnits())
                quantityEdit.setText(String.valueOf(record.total));
            else
                quantityEdit.setText(String.valueOf(
                        settings.mlToOunces(record.total)));
        } else {
            quantityEdit.setText(String.valueOf(0));
        }
        // Puts the cursor after the last character, so typing appends to the value.
        quantityEdit.setSelection(quantityEdit.getText().length());
    }

    //Κλείνει το παράθυρο, αν δεν έχει ήδη κλείσει.
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    //Μέθοδος ελέγχου του πεδίου.
    //Επιστρέφει true αν το κείμενο περιέχει τουλάχιστον ένα ψηφίο.
    private boolean hasDigit(String value) {
        // Returns true at the first digit found, so "12a" passes here and is then caught by the
        // NumberFormatException handler in save. Null or empty text gives false.
        if (value == null || value.isEmpty()) return false;
        boolean hasDigit = false;
        for (char c : value.toCharArray())
            if (hasDigit = Character.isDigit(c))
                break;
        return hasDigit;
    }

    private class PreviousDayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            updateDate();
        }

    }

    private class NextDayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Steps forward only while the selected day is not yesterday, so the date never moves
            // past yesterday.
            if (!DateUtils2.isSameDay(calendar.getTime(),
                    DateUtils2.daysAgo(1)))
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            updateDate();
        }

    }

    private class DatePickClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The picker opens on the selected day. Choosing a date moves calendar there, and
            // updateDate then refreshes the label, arrows and quantity.
            DatePickerDialog datePicker =
                DatePickerDialog.newInstance(
                            (view, year, monthOfYear, dayOfMonth) -> {
                                calendar.set(year, monthOfYear, dayOfMonth);
                                SimpleDateFormat format = new SimpleDateFormat("EEE, MMM",
                                        Locale.getDefault());
                                String dateString = format.format(calendar.getTime())
                                        + " " + dayOfMonth;
                                dateText.setText(dateString);
                                updateDate();
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
            // Limits the picker to the range from the first-entry day up to yesterday, the same
            // bounds the arrows keep.
            Calendar limitDate = Calendar.getInstance();
            limitDate.setTime(DateUtils2.daysAgo(1));
            datePicker.setMaxDate(limitDate);
            limitDate.setTimeInMillis(settings.getFirstEnterTime());
            datePicker.setMinDate(limitDate);
            datePicker.show(getFragmentManager(), "DatePickerDialog");
        }

    }

    //Κλάση που αναφέρεται στο πάτημα του κουμπιού "Αποθήκευση" και είναι υπέυθυνη για
    //την υλοποίησή του.
    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (hasDigit(quantityEdit.getText().toString())) {
                try {
                    int quantity
                            = Integer.parseInt(quantityEdit.getText().toString());
                    // The allowed range is 0 up to twice the recommended target, so a target of
                    // 2000 allows at most 4000. The check runs on the typed value, before any
                    // ounce conversion.
                    int maxQuantity = settings.getRecommendedDrinkTarget() * 2;
                    if (quantity < 0 || quantity > maxQuantity) {
                        Snackbar.make(v,
                                getString(R.string.value_exceeded_allowed_number_error),
                                1500).show();
                        return;
                    }
                    // Stored totals are in millilitres, so ounce input is converted before saving.
                    if (!settings.isMlUnits())
                        quantity = settings.ouncesToMl(quantity);

                    if (record != null) {
                        record.total = quantity;
                        viewModel.updateDailyLog(record);
                    } else {
                        // With no log for the selected day, a new one is created at the calendar's
                        // time with the entered total.
                        record = new TimedCount(calendar.getTime(), quantity);
                        viewModel.insertDailyLog(record);
                    }

                    dismiss();
                } catch (NumberFormatException nfe) {
                    MessageHelper.showSnackbar(RewriteIntakeDialog.this, R.string.value_exceeded_allowed_number_error, v, 1500);
                }
            } else {
                MessageHelper.showSnackbar(RewriteIntakeDialog.this, R.string.value_not_written_error, v, 1500);
            }
        }

    }

    //Κλάση που αναφέρεται στο πάτημα του κουμπιού "Ακύρωση" και είναι υπέυθυνη για
    //την υλοποίησή του.
    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }

    }


}
