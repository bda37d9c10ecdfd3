/*
 * Shows category images, loaded with Picasso, in a RecyclerView and lets the owner narrow them by
 * name. The adapter holds the full list and a filtered list. Binding and counting read only the
 * filtered one, while the Filter always scans the full list and swaps in a new filtered list when
 * it publishes. Tapping a category image opens CatVideoList for that category.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.activity.CatVideoList;
import com.jalralio.videoedit.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.viewHolder> implements Filterable {

    private Context context;
    /**
     * Complete category list as given; every filter pass searches this list, so an earlier filter
     * never narrows a later one.
     */
    private List<CategoryModel.ResponseBean> category_list_data;
    /**
     * Rows actually shown. It starts as the very same list object as category_list_data, and
     * publishResults replaces it with a new list on each filter pass.
     */
    private List<CategoryModel.ResponseBean> filteredData;
    public CategoryAdapter(Context context, List<CategoryModel.ResponseBean> category_list_data) {
        this.context = context;
        this.category_list_data = category_list_data;
        filteredData = category_list_data;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Positions index the filtered list, so position 0 is the first match, not the first
        // category.
        final CategoryModel.ResponseBean responseBean = filteredData.get(position);

        Picasso.get().load(responseBean.getImage()).placeholder(context.getDrawable(R.drawable.placeholder_video)).into(holder.cat_image);
        holder.cat_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CatVideoList.class);
                // The id goes as a String extra under the key cat_id, not as a number.
                intent.putExtra("cat_id", "" + responseBean.getId());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test, since both the query and each
                // name are lowercased; an empty query matches every name, so all categories come
                // back.
                String filterString = charSequence.toString().toLowerCase();
                FilterResults results = new FilterResults();
                final List<CategoryModel.ResponseBean> list = category_list_data;
                int count = list.size();
                final ArrayList<CategoryModel.ResponseBean> nlist = new ArrayList<>(count);

                // Example: names Dance, Comedy and Romance with the query "AN" give "an"; dance
                // and romance contain it, so nlist holds 2 items in their original order.
                for (int i = 0; i < count; i++) {
                    if (list.get(i).getName().toLowerCase().contains(filterString)) {
                        nlist.add(list.get(i));
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter runs this on the main thread with the list built above; the whole list
                // changes, so the adapter does a full refresh rather than item-level
                // notifications.
                filteredData = (ArrayList<CategoryModel.ResponseBean>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class viewHolder extends RecyclerView.ViewHolder {

        private ImageView cat_image;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            cat_image=itemView.findViewById(R.id.cat_image);
        }

    }
}
