/*
 * Binds a string array to a RecyclerView. Each row view is inflated from item_key, and binding
 * writes the string at that position into its text view. Each holder forwards its taps to the
 * adapter's listener. The array is used as given, so its length is the item count.
 */
package com.ixsavex.itendry;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one item_key cell per string and reports taps with the cell's adapter position.
 */
public class IStringListAdapter extends RecyclerView.Adapter<IStringListAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private String[] items;
    /**
     * Null until setOnItemClickListener is called; taps before then are dropped.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public IStringListAdapter(Context context, String[] items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so that item_key's layout params are applied.
        return new ViewHolder(inflater.inflate(R.layout.item_key, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * An inner class so that onClick reads the adapter's current listener, which may be set or
     * replaced after holders already exist.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_key_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A cell tapped while being removed has no position and is ignored.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(view, position);
            }
        }
    }
}
