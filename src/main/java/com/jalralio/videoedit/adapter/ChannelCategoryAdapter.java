/*
 * Lists channel categories as plain text rows and reports taps back to the owner through
 * OnItemClickListener instead of starting anything itself. onBindViewHolder first wires the row's
 * click through viewHolder.bind and then sets the category name.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.ChannelCatList;

import java.util.List;

public class ChannelCategoryAdapter extends RecyclerView.Adapter<ChannelCategoryAdapter.viewHolder> {

    private Context context;
    private List<ChannelCatList.ResponseBean> category_list_data;
    /**
     * Set once in the constructor; each bind hands it to the holder.
     */
    private final OnItemClickListener listener;

    /**
     * Callback the owning screen supplies; it receives the tapped category and the position it was
     * bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(ChannelCatList.ResponseBean item, int position);
    }
    public ChannelCategoryAdapter(Context context, List<ChannelCatList.ResponseBean> category_list_data, OnItemClickListener listener) {
        this.context = context;
        this.category_list_data = category_list_data;
       this.listener=listener;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_text, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
       // Binding a recycled holder again replaces its click listener, so a tap reports the item
       // last bound to that row.
       holder.bind(category_list_data.get(position), listener,position);
        final ChannelCatList.ResponseBean responseBean = category_list_data.get(position);
        holder.cat_name.setText(responseBean.getName());
    }


    @Override
    public int getItemCount() {
        return category_list_data.size();
    }


    public static class viewHolder extends RecyclerView.ViewHolder {

        private TextView cat_name;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            cat_name=itemView.findViewById(R.id.cat_name);
        }

        /**
         * The position is fixed at bind time and sent as-is along with the item.
         */
        public void bind(final ChannelCatList.ResponseBean item, final OnItemClickListener listener, final int position){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item,position);
                }
            });

        }

    }
}
