package app.pro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.QuantityViewHolder;

import com.kaifahesh.apk.R;

import java.util.List;

/**
 * Rows of the saved glass sizes (millilitre strings). It keeps the caller's list: the dialog adds
 * and removes entries itself and then notifies this adapter.
 */
public class QuantityAdapter extends RecyclerView.Adapter<QuantityViewHolder> {

    public List<String> quantities;

    public QuantityAdapter(List<String> quantities) {
        this.quantities = quantities;
    }

    @Override
    public QuantityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_quantity, parent, false);
        return new QuantityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QuantityViewHolder holder, int position) {
        holder.showQuantity(quantities.get(position));
    }

    @Override
    public int getItemCount() {
        return quantities.size();
    }
}
