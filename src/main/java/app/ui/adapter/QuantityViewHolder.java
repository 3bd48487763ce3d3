/*
 * Holds the views of one row in a quantity list. showQuantity formats a stored quantity in the
 * user's chosen unit. The delete button posts the row's adapter position as a CUSTOM_GLASS_DELETED
 * event for whatever listens on EventBroadcaster.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;

import com.kaifahesh.apk.R;

public class QuantityViewHolder extends RecyclerView.ViewHolder {
    public SettingsStore prefs;

    public TextView quantityText;

    public QuantityViewHolder(View itemView) {
        super(itemView);

        // Settings come from the SettingsStore instance for this view's context; showQuantity
        // reads the unit choice from it.
        prefs = SettingsStore.getInstance(itemView.getContext());

        quantityText = itemView.findViewById(R.id.quantity);

        ImageButton deleteButton = itemView.findViewById(R.id.quantities_delete);
        TooltipCompat.setTooltipText(deleteButton, itemView.getResources().getString(R.string.tooltip_delete_quantity));
        deleteButton.setOnClickListener(new DeleteQuantityListener());
    }

    public void showQuantity(String quantity) {
        // parseInt throws NumberFormatException on an empty or non-numeric string; the parsed
        // value is treated as millilitres.
        int mQuantity = Integer.parseInt(quantity);
        int quantityToDisplay = mQuantity;
        if (!prefs.isMlUnits()) {
            // The value is converted only when millilitre units are off; otherwise the millilitre
            // value is shown as is.
            quantityToDisplay = prefs.mlToOunces(mQuantity);
        }

        String quantityLabel = quantityToDisplay + " " +
                Quantities.getMeasureUnitLabel(quantityText.getContext(), 2);
        quantityText.setText(quantityLabel);
    }

    private class DeleteQuantityListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The position is read at click time; if the row has already left the adapter,
            // RecyclerView reports NO_POSITION, which is -1.
            EventBroadcaster.getInstance().post("com.lannero.drinkwaterreminder.util.CUSTOM_GLASS_DELETED", getAdapterPosition());
        }
    }

}
