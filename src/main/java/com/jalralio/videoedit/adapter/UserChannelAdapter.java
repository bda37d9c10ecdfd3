/*
 * Lists a user's channels in a RecyclerView, each row showing a circular channel image loaded by
 * Picasso and the channel name. onBindViewHolder fills the row and has the holder set a click
 * listener. That listener passes the channel entry and its position to the caller's
 * OnItemClickListener.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.UserProfileDetailsModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserChannelAdapter extends RecyclerView.Adapter<UserChannelAdapter.viewHolder> {
    private Context context;
    /**
     * Kept by reference; the adapter reads size and entries from it on each call, so changes by
     * the caller show only after a notify call.
     */
    private List<UserProfileDetailsModel.ResponseBean.ChannelArrBean> list;
    private final OnItemClickListener listener;

    public UserChannelAdapter(Context context, List<UserProfileDetailsModel.ResponseBean.ChannelArrBean> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }


    @Override
    public UserChannelAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_user_channel, parent, false);
        return new UserChannelAdapter.viewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserChannelAdapter.viewHolder holder, int position) {
        final UserProfileDetailsModel.ResponseBean.ChannelArrBean responseBean = this.list.get(position);
        holder.bind(responseBean, this.listener, position);

        // The profile placeholder is shown while the channel image loads.
        Picasso.get().load(responseBean.getChannel_image()).placeholder(R.drawable.placeholder_profile)
                .into(holder.ivProfile);

        holder.channel_name.setText(responseBean.getName());

    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; views are found once, when the row is
     * inflated.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {

        private TextView channel_name;
        private CircleImageView ivProfile;

        public viewHolder(View v) {
            super(v);
            this.ivProfile = v.findViewById(R.id.ivProfile);
            this.channel_name = v.findViewById(R.id.channel_name);

        }

        /**
         * Runs on each bind so a recycled row reports the entry it now shows, not an earlier one.
         */
        public void bind(final UserProfileDetailsModel.ResponseBean.ChannelArrBean item, final OnItemClickListener listener, final int position)
        {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UserProfileDetailsModel.ResponseBean.ChannelArrBean item, int position);
    }
}
