/*
 * Shows one name for each Winner in Winner_List. Each bind writes one entry's name into the
 * holder's TextView. The count follows the list held by reference, so the list must be set before
 * the RecyclerView asks for items.
 */
package com.telmetia.app.videomaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.app.videomaker.api.Winner;

import java.util.List;

/**
 * Winner_List's grid: one cell with each winner's name.
 */
public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.WinnerViewHolder> {

    Context context;
    List<Winner> winners;

    public WinnerAdapter(Context context, List<Winner> winners) {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public int getItemCount() {
        // A null list throws here; an empty one shows no cells.
        return winners.size();
    }

    @Override
    public void onBindViewHolder(WinnerViewHolder holder, int position) {
        holder.name.setText(winners.get(position).getName());
    }

    @Override
    public WinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_adapter, parent, false);
        return new WinnerViewHolder(v);
    }

    public class WinnerViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public WinnerViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.w_name);
        }
    }
}
