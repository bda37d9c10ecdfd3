/*
 * Shows a list of categories, one name per row inflated from custom_text, and reports a tapped
 * category with its position to the listener given at construction. The list is held by reference,
 * so the caller's edits appear after a notify call.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.CategoryModel;

import java.util.List;

public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.viewHolder> {
    private Context context;
    private List<CategoryModel.ResponseBean> category_list_data;
    private final ListDialogAdapter.OnItemClickListener listener;


    public ListDialogAdapter( Context context, List<CategoryModel.ResponseBean> category_list_data,ListDialogAdapter.OnItemClickListener listener) {
        this.context = context;
        this.category_list_data = category_list_data;
        this.listener = listener;
    }

    public static class viewHolder extends RecyclerView.ViewHolder {
        private TextView cat_name;
        public viewHolder(View itemView) {
            super(itemView);
            cat_name = itemView.findViewById(R.id.cat_name);
        }
        /**
         * Replaces the row's click listener on every bind, so a recycled row reports its current
         * item and position rather than those of an earlier one.
         */
        public void bind(final CategoryModel.ResponseBean item, final ListDialogAdapter.OnItemClickListener listener, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });

        }
    }
    public interface OnItemClickListener {
        void onItemClick(CategoryModel.ResponseBean item, int position);
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_text, parent, false);
        return new viewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {
        holder.bind(category_list_data.get(position), listener, position);
        // The same entry is fetched again to fill in the name; if getName returns null, the
        // TextView shows empty text.
        final CategoryModel.ResponseBean category = category_list_data.get(position);
        holder.cat_name.setText(category.getName());
    }

    @Override
    public int getItemCount() {
        // Counts every category entry; an empty list shows no rows.
        return category_list_data.size();
    }
}
