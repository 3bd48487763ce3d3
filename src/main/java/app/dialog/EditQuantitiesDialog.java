/*
 * Shows the saved cup sizes in a list and lets the user add new ones. onCreateDialog splits the
 * stored comma-separated quantities into the list handed to QuantityAdapter. The add field's Save
 * button or the Done action runs saveQuantity, which validates the text like the custom-quantity
 * dialog and broadcasts a custom-glass-added event. The list itself changes only in update(),
 * which, while the dialog is started, receives list-updated and glass-deleted events from the
 * broadcaster and inserts or removes rows. Each change to the quantities list is followed by a
 * matching adapter notify call and a height recalculation by updateListHeight.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.model.KeyedValue;
import app.pro.adapter.QuantityAdapter;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.kaifahesh.apk.R;
import common.support.util.helpers.MessageHelper;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EditQuantitiesDialog extends AppCompatDialogFragment implements Observer {

    public RecyclerView quantitiesRecyclerView;
    public QuantityAdapter quantitiesAdapter;
    /**
     * The same list object given to QuantityAdapter; it is reassigned only in onCreateDialog,
     * before the adapter is built, and after that it changes only through add and remove.
     */
    public List<String> quantities;
    public EditText addQuantityEditText;
    public ImageButton saveButton;
    public SettingsStore settings;
    public EventBroadcaster broadcaster;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with deleteObserver in onStop; update() receives events only between the two
        // calls.
        broadcaster.addObserver(this);
    }

    @Override
    public void onStop() {
        broadcaster.deleteObserver(this);
        super.onStop();
    }

    /**
     * Gives each row 52dp, up to five rows in portrait; in landscape the height is fixed at 42% of
     * the screen height. Example: three items at a density of 2.0 give 104px rows and a 312px
     * list, while eight items use the five-row cap of 520px.
     */
    public final void updateListHeight() {
        int itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()));
        int heightToSet = itemHeight * quantities.size();
        int maxHeight = itemHeight * 5;


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heightToSet = (int) (getResources().getDisplayMetrics().heightPixels * 0.42);
            maxHeight = heightToSet;
        }

        // More than five items use the maximum height instead of one row each.
        if (quantities.size() > 5) {
            ViewGroup.LayoutParams params = quantitiesRecyclerView.getLayoutParams();
            params.height = maxHeight;
        } else {
            ViewGroup.LayoutParams params = quantitiesRecyclerView.getLayoutParams();
            params.height = heightToSet;
            quantitiesRecyclerView.setLayoutParams(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_edit_quantities, null);
        settings = SettingsStore.getInstance(getContext());
        broadcaster = EventBroadcaster.getInstance();

        Button positiveButton = dialogView.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new PositiveClickListener());

        // Starts as an empty list so the adapter has one even when nothing is stored.
        quantities = new ArrayList<>();

        quantitiesRecyclerView = dialogView.findViewById(R.id.quantities_recycler_view);
        quantitiesRecyclerView.setLayoutManager(new LinearLayoutManager(dialogView.getContext()));

        String input = settings.getQuantities();
        // The stored value is a comma-separated string such as "100,250,330"; split gives one text
        // row per entry.
        if (input != null && !input.equals("")) {
            String[] pieces = input.split(",");
            quantities.clear();
            // Copied into an ArrayList because the fixed-size list from Arrays.asList would reject
            // the add and remove calls in update().
            quantities = new ArrayList<String>(Arrays.asList(pieces));
        }
        quantitiesAdapter = new QuantityAdapter(quantities);

        quantitiesRecyclerView.setAdapter(quantitiesAdapter);

        addQuantityEditText = dialogView.findViewById(R.id.add_quantity_edit_text);
        addQuantityEditText.setOnEditorActionListener(new EditorActionListener());
        addQuantityEditText.addTextChangedListener(new QuantityTextWatcher());

        saveButton = dialogView.findViewById(R.id.quantity_save_button);
        saveButton.setOnClickListener(new EditQuantitiesDialog.SaveClickListener());
        // Hidden until the text watcher sees a non-empty field.
        saveButton.setVisibility(View.GONE);

        // Runs after the list is filled so the first height matches the loaded items.
        updateListHeight();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Every event from the broadcaster arrives here; the argument is cast to KeyedValue, and
        // keys other than the two below are ignored.
        KeyedValue keyedValue = (KeyedValue) arg;
        switch (keyedValue.key) {
            case "com.lannero.drinkwaterreminder.util.QUANTITY_LIST_UPDATED": {
                // Insert the new quantity at the index it has in the saved comma-separated list
                int position = 0;
                // Example: with "100,250,330" stored and "250" as the new value, the loop stops at
                // position 2 and the row goes in at index 1; if the value is not found, position
                // ends at the entry count.
                String newQuantity = (String) keyedValue.value;
                String input = settings.getQuantities();
                if (input != null && !input.equals("")) {
                    String[] pieces = input.split(",");
                    for (String piece : pieces) {
                        position = position + 1;
                        if (piece.equals(newQuantity)) {
                            break;
                        }
                    }

                }
                quantities.add(position - 1, newQuantity);
                quantitiesAdapter.notifyItemInserted(position - 1);
                // Scrolls to the new row so it shows even when the list is at its height cap.
                quantitiesRecyclerView.getLayoutManager().smoothScrollToPosition(quantitiesRecyclerView, null, position - 1);
                updateListHeight();
                break;
            }
            case "com.lannero.drinkwaterreminder.util.CUSTOM_GLASS_DELETED": {
                // The event value is an adapter position; NO_POSITION leaves the list unchanged.
                int position = (int) keyedValue.value;
                if (position != RecyclerView.NO_POSITION) {
                    quantities.remove(position);
                    quantitiesAdapter.notifyItemRemoved(position);
                    updateListHeight();
                }

                break;
            }
        }
    }

    /**
     * Toggles rather than hides: a visible keyboard is closed and a hidden one is opened.
     */
    public final void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
    private class PositiveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tries to add whatever is in the field, then dismisses whether or not it was
            // accepted; an empty field still shows the not-written snackbar first.
            EditQuantitiesDialog.this.saveQuantity(EditQuantitiesDialog.this, v);
            dismiss();
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                toggleSoftInput(v.getContext());
                EditQuantitiesDialog.this.saveQuantity(EditQuantitiesDialog.this, v);
                // Clearing the field also hides the Save button through the text watcher.
                addQuantityEditText.setText("");
            }
            return true;
        }
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            toggleSoftInput(v.getContext());
            EditQuantitiesDialog.this.saveQuantity(EditQuantitiesDialog.this, v);
            addQuantityEditText.setText("");
        }
    }

    /**
     * Unlike saveCustomQuantity, it does not dismiss on success, so several sizes can be added in
     * a row.
     */
    public static void saveQuantity(EditQuantitiesDialog dialog, View checkedView) {
        String cupSize = dialog.addQuantityEditText.getText().toString();
        boolean textWritten = false;
        if (cupSize != null && !cupSize.isEmpty()) {
            for (char character : cupSize.toCharArray()) {
                // One digit anywhere passes; text that also holds other characters then fails
                // parseInt and reaches the catch.
                if (textWritten = Character.isDigit(character)) {
                    break;
                }
            }
        }

        if (textWritten) {
            try {
                int valueToValidate = Integer.parseInt(dialog.addQuantityEditText.getText().toString());
                // With ml units the range is 10 to 5000 inclusive; otherwise it is 1 to
                // mlToOunces(5000).
                int minValueToAccept = dialog.settings.isMlUnits()  ? 10 : 1;
                int maxValueToAccept = dialog.settings.isMlUnits() ? 5000 :
                        dialog.settings.mlToOunces(5000);
                if (valueToValidate < minValueToAccept || valueToValidate > maxValueToAccept) {
                    Snackbar.make(checkedView, dialog.getString(R.string.value_exceeded_allowed_number_error), 1500).show();
                } else if (Quantities.containsQuantity(dialog.settings.getQuantities(), dialog.addQuantityEditText.getText().toString(), dialog.settings)) {
                    Snackbar.make(checkedView, dialog.getString(R.string.cup_exist_error), 1500).show();
                } else{
                    // Only the event is sent here; rows are added in update(), when a list-updated
                    // event arrives.
                    dialog.broadcaster.broadcastWithValue("com.lannero.drinkwaterreminder.util.CUSTOM_GLASS_ADDED", dialog.addQuantityEditText.getText().toString());
                    dialog.saveButton.setVisibility(View.GONE);

                }
            } catch (NumberFormatException ex) {
                // Parse failures, such as an int overflow or non-digit characters, show the
                // out-of-range message.
                MessageHelper.showSnackbar(dialog, R.string.value_exceeded_allowed_number_error, checkedView, 1500);
            }

        } else {
            MessageHelper.showSnackbar(dialog, R.string.value_not_written_error, checkedView, 1500);
        }
    }

    private class QuantityTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text hides the Save button; any other text shows it, even text with no digit.
            if (addQuantityEditText.getText().toString().equals("")) {
                saveButton.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }


}
