/*
 * Shows user search results as rows of a username and a profile image. Each bind fills the row and
 * sets a click listener that hands the result entry and its position to the caller's
 * OnItemClickListener. The result list is read by reference on every call.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.UserSearchModel;

import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.MyViewHolder> {
    Context context;
    OnItemClickListener listener;
    List<UserSearchModel.ResponseBean> modelList;

    public UserSearchAdapter(Context context, List<UserSearchModel.ResponseBean> modelList, OnItemClickListener listener) {
        this.context=context;
        this.listener = listener;
        this.modelList = modelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_search_user,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final UserSearchModel.ResponseBean responseBean = modelList.get(position);
        holder.bind(responseBean, listener, position);

        holder.tvName.setText(responseBean.getUsername());
        // The placeholder drawable is fetched from the stored context on every bind and shown
        // while Picasso loads the image.
        Picasso.get().load(responseBean.getUser_image()).placeholder(context.getDrawable(R.drawable.placeholder_video)).into(holder.ivProfile);

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivProfile;

        public MyViewHolder(View v) {
            super(v);
            this.tvName = v.findViewById(R.id.tvName);
            this.ivProfile = v.findViewById(R.id.ivProfile);


        }
        /**
         * Replaces the row listener on each bind so a reused row reports its current result.
         */
        public void bind(final UserSearchModel.ResponseBean item, final OnItemClickListener listener, final int position)
        {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UserSearchModel.ResponseBean item, int position);
    }
}
