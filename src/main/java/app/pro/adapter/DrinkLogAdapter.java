package app.pro.adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.Quantities;
import app.model.TimedValue;
import app.ui.adapter.DrinkLogViewHolder;

import com.kaifahesh.apk.R;

import java.util.List;

/**
 * Rows of today's drink logs, newest first. It keeps the caller's list: HomeFragment replaces its
 * contents and then notifies this adapter.
 */
public class DrinkLogAdapter extends RecyclerView.Adapter<DrinkLogViewHolder> {

    public List<TimedValue> drinkLogs;

    public DrinkLogAdapter(List<TimedValue> drinkLogs) {
        this.drinkLogs = drinkLogs;
    }

    @Override
    public DrinkLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_drink_log, parent, false);
        return new DrinkLogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DrinkLogViewHolder holder, int position) {
        TimedValue log = drinkLogs.get(position);
        holder.drinkLog = log;
        // Logs are stored in millilitres; the row shows display units, and the delete check
        // compares them with display-unit values.
        holder.quantity = holder.prefs.isMlUnits() ? log.total : holder.prefs.mlToOunces(log.total);

        holder.timeText.setText(DateFormat.getTimeFormat(holder.itemView.getContext()).format(log.date));
        String quantityLabel = holder.quantity + " " + Quantities.getMeasureUnitLabel(holder.itemView.getContext(), 2);
        holder.quantityText.setText(quantityLabel);
    }

    @Override
    public int getItemCount() {
        return drinkLogs.size();
    }
}
