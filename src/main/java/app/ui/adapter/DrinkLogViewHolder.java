package app.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;
import app.model.TimedValue;

import common.util.DateUtils2;

import com.kaifahesh.apk.R;

/**
 * Row view for one drink log. The delete button may adjust today's stored value and then posts a
 * deletion event.
 */
public class DrinkLogViewHolder extends RecyclerView.ViewHolder {
    public SettingsStore prefs;

    public TextView timeText;
    public ImageView iconView;
    public TextView quantityText;

    /**
     * Set drinkLog and quantity before the delete button can be clicked, because the listener
     * reads both.
     */
    public TimedValue drinkLog;
    public int quantity;

    public DrinkLogViewHolder(View itemView) {
        super(itemView);

        prefs = SettingsStore.getInstance(itemView.getContext());

        timeText = itemView.findViewById(R.id.drink_log_time);
        iconView = itemView.findViewById(R.id.drink_log_icon);
        quantityText = itemView.findViewById(R.id.drink_log_quantity);

        ImageButton deleteButton = itemView.findViewById(R.id.drink_log_delete);
        TooltipCompat.setTooltipText(deleteButton, itemView.getResources().getString(R.string.tooltip_delete_drink_log));
        deleteButton.setOnClickListener(new DeleteDrinkLogListener());
    }

    private class DeleteDrinkLogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Only adjust today's value when removing this log takes it back below the target
            if (prefs.getTodayDrinkValue() >= prefs.getDrinkTarget()
                && prefs.getTodayDrinkValue() - quantity < prefs.getDrinkTarget()) {
                // Example: with a target of 2000, a today value of 2100 and quantity 250, the value
                // drops to 1850.
                prefs.setTodayDrinkValue(prefs.preferences.getInt("today_drink_value", 0) - drinkLog.total);
                DateUtils2.scheduleReminder(v.getContext());
            }

            // Posted on every click, whether or not today's value was changed.
            EventBroadcaster.getInstance().post("com.lannero.drinkwaterreminder.util.DRINK_LOG_DELETED", drinkLog);
        }
    }
}
