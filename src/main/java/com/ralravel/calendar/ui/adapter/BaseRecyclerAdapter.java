/*
 * Base for list adapters that keep their rows in the items list and leave only view-holder
 * creation and binding to subclasses. Every created row gets its holder as the view tag and one
 * shared click listener. That listener reads the holder back from the tag and forwards its current
 * adapter position and item id to the OnItemClickListener, if one is set. The removal helpers
 * update items and announce the change to RecyclerView.
 */
package com.ralravel.calendar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * Backs getItemCount and onBindViewHolder; it is protected so subclasses can fill it.
     */
    protected List<T> items = new ArrayList<T>();
    private OnItemClickListener onItemClickListener;
    private OnClickListener onClickListener;

    public BaseRecyclerAdapter(Context context) {
        LayoutInflater.from(context);

        // One listener serves every row. It reads onItemClickListener at click time, so a listener
        // set later still takes effect.
        this.onClickListener = new OnClickListener() {
            public void onClick(int position, long id) {
                if (BaseRecyclerAdapter.this.onItemClickListener != null) {
                    BaseRecyclerAdapter.this.onItemClickListener.onItemClick(position, id);
                }
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected final void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int viewType);

    protected final void removeItemAt(int position) {
        // An index at or past the end is ignored.
        if (this.getItemCount() > position) {
            this.items.remove(position);
            this.notifyItemRemoved(position);
        }
    }

    public int getItemCount() {
        return this.items.size();
    }



    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = this.items.get(position);
        this.bindItem(holder, item, position);
    }

    @NonNull

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = this.createItemHolder(parent, viewType);
        // The tag lets the shared click listener find this holder from the clicked view.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this.onClickListener);
        return holder;
    }

    public final void removeItem(T item) {
        // Removes the first equal element and announces that index; an item not in the list is
        // ignored.
        if (items.contains(item)) {
            int position = items.indexOf(item);
            items.remove(item);
            notifyItemRemoved(position);
        }
    }

    interface OnItemClickListener {
        void onItemClick(int position, long id);
    }

    abstract static class OnClickListener implements View.OnClickListener {
        public void onClick(View view) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
            // The adapter position is read at click time, so it stays correct after earlier
            // removals. RecyclerView gives NO_POSITION when the row is no longer in the adapter.
            int position = holder.getAdapterPosition();
            // RecyclerView reports NO_ID here unless the adapter uses stable ids.
            long id = holder.getItemId();
            this.onClick(position, id);
        }

        public abstract void onClick(int position, long id);
    }
}
