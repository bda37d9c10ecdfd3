/*
 * Shows a searchable list of users, each with a name and a profile picture, and reports which user
 * was tapped. It keeps two lists: list holds every user given to the constructor, and filteredData
 * holds what is currently displayed; both start as the same list. getFilter returns a Filter whose
 * performFiltering builds a new list of users whose names contain the query. Its publishResults
 * swaps that list into filteredData and redraws. Binding, the item count and click positions all
 * read filteredData.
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

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.viewHolder> implements Filterable {
    private Context context;
    /**
     * These are the rows displayed now. The field is only ever reassigned, first in the
     * constructor and then to each filter result, and is never edited in place.
     */
    private List<FollowModel.ResponseBean> filteredData;
    private final OnItemClickListener listener;
    /**
     * This is the full unfiltered set. Every search starts from it, so widening the query brings
     * back rows that an earlier query hid.
     */
    private List<FollowModel.ResponseBean> list;

    public interface OnItemClickListener {
        void onItemClick(FollowModel.ResponseBean responseBean, int position);
    }

    public FollowAdapter(Context context, List<FollowModel.ResponseBean> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.filteredData = list;
        this.listener = onItemClickListener;
    }

    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new viewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_followers, viewGroup, false));
    }

    public void onBindViewHolder(viewHolder viewholder, int position) {
        // The position given to the listener is the index in the filtered list. For example, with
        // Ann, Bob and Cal and the query "b", tapping Bob reports position 0, not 1.
        viewholder.bind(this.filteredData.get(position), this.listener, position);
        FollowModel.ResponseBean responseBean = this.filteredData.get(position);
        viewholder.tvName.setText(responseBean.getUser_name());
        // Picasso shows the placeholder drawable in the profile view until the user's image has
        // loaded.
        Picasso.get().load(responseBean.getUser_image()).placeholder(R.drawable.placeholder_profile).into(viewholder.ivProfile);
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
                for (int i = 0; i < FollowAdapter.this.list.size(); i++) {
                    // Both the name and the query are lower-cased before contains, so "AN" matches
                    // "Joanna". An empty query matches every user and returns the full set as a
                    // new list.
                    if (FollowAdapter.this.list.get(i).getUser_name().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        arrayList.add(FollowAdapter.this.list.get(i));
                    }
                }
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The Filter framework calls publishResults on the UI thread after
                // performFiltering has finished. The displayed list is therefore swapped only
                // here, followed by a full redraw.
                FollowAdapter.this.filteredData = (ArrayList) filterResults.values;
                FollowAdapter.this.notifyDataSetChanged();
            }
        };
    }

    public static class viewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProfile;
        private TextView tvName;

        public viewHolder(View view) {
            super(view);
            this.ivProfile = view.findViewById(R.id.ivProfile);
            this.tvName = view.findViewById(R.id.tvName);
        }

        public void bind(final FollowModel.ResponseBean responseBean, final OnItemClickListener onItemClickListener, final int position) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onItemClickListener.onItemClick(responseBean, position);
                }
            });
        }
    }
}
