/*
 * Lists users for tagging, showing each name and profile picture, narrows the list by a name
 * search, and hands the tapped user to the caller. The constructor's list is kept whole in list
 * and is also shown at first as filteredData. The Filter from getFilter computes a fresh match
 * list off the UI thread, and its publishResults replaces filteredData with that list and redraws.
 * Every displayed row, the count and each click position come from filteredData, while every
 * search scans list.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.FollowModel;

import java.util.ArrayList;
import java.util.List;

public class FriendTagAdpter extends RecyclerView.Adapter<FriendTagAdpter.viewHolder> implements Filterable {
    private Context context;
    /**
     * These are the rows currently shown. The field starts as the same object as list and is later
     * replaced by each search result, never changed in place.
     */
    private List<FollowModel.ResponseBean> filteredData;
    private final OnItemClickListener listener;
    /**
     * This is the complete set of users. Searches read it but never change it, so clearing the
     * query restores every user.
     */
    private List<FollowModel.ResponseBean> list;

    public interface OnItemClickListener {
        void onItemClick(FollowModel.ResponseBean responseBean, int position);
    }

    public FriendTagAdpter(Context context, List<FollowModel.ResponseBean> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.filteredData = list;
        this.listener = onItemClickListener;
    }

    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new viewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_friend_list, viewGroup, false));
    }

    public void onBindViewHolder(viewHolder viewholder, int position) {
        // The clicked position indexes filteredData. After a search has narrowed the rows, it
        // differs from the user's index in the full list.
        viewholder.bind(this.filteredData.get(position), this.listener, position);
        viewholder.tvName.setText(this.filteredData.get(position).getUser_name());
        // Until the image arrives, the profile view shows the placeholder drawable.
        Picasso.get().load(this.filteredData.get(position).getUser_image()).placeholder(R.drawable.placeholder_profile).into(viewholder.ivProfile);
    }

    public int getItemCount() {
        return this.filteredData.size();
    }

    public Filter getFilter() {
        return new Filter() {
            // Case-insensitive match of the user name against the query
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < FriendTagAdpter.this.list.size(); i++) {
                    // The match ignores case and checks for a substring anywhere in the name: "jo"
                    // matches "Majo" and "JOHN". An empty query keeps every user.
                    if (FriendTagAdpter.this.list.get(i).getUser_name().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        arrayList.add(FriendTagAdpter.this.list.get(i));
                    }
                }
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the UI thread once filtering completes. The new list becomes the
                // displayed data and the whole list is redrawn.
                FriendTagAdpter.this.filteredData = (ArrayList) filterResults.values;
                FriendTagAdpter.this.notifyDataSetChanged();
            }
        };
    }

    public static class viewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProfile;
        private TextView tvName;

        public viewHolder(View view) {
            super(view);
            this.tvName = view.findViewById(R.id.tvName);
            this.ivProfile = view.findViewById(R.id.ivProfile);
        }

        /**
         * Each bind installs a new click listener, so a recycled row reports the user and position
         * it is showing now.
         */
        public void bind(final FollowModel.ResponseBean responseBean, final OnItemClickListener onItemClickListener, final int position) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onItemClickListener.onItemClick(responseBean, position);
                }
            });
        }
    }
}
