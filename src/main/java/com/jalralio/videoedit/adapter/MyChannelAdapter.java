/*
 * Lists channels. Each row shows an image, name, category value and post count. Tapping a row's
 * relative layout opens ChannelDetails with the channel id passed as a String extra named
 * "channel_id". The adapter reads the caller's list directly, so any change the caller makes to
 * that list has to be followed by a notify call before RecyclerView sees it.
 */
package com.jalralio.videoedit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.activity.ChannelDetails;
import com.jalralio.videoedit.model.ChannelListModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyChannelAdapter extends RecyclerView.Adapter<MyChannelAdapter.viewHolder>     {
    private Context context;
    /**
     * Held by reference, so it is the caller's list and not a copy.
     */
    private ArrayList<ChannelListModel.ResponseBean> list;
    private final OnItemClickListener listener;

    public MyChannelAdapter(Context context, ArrayList<ChannelListModel.ResponseBean> list,OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_mychannels, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

    // The item is fixed for this binding, and the click listener below reads its channel id.
    final ChannelListModel.ResponseBean responseBean = list.get(position);
    // No placeholder is set, so the view shows nothing drawn by Picasso until the load completes.
    Picasso.get().load(responseBean.getImage()).into(holder.ivProfile);
    holder.channel_name.setText(responseBean.getName());
    holder.channelCategory.setText(responseBean.getCat_id());
    // For example, a post count of 5 shows as "Post video 5".
    holder.total_videos.setText("Post video "+String.valueOf(responseBean.getPost_count()));

        // The listener is set on the relative layout inside the row rather than on itemView, so
        // taps elsewhere in the row do nothing.
        holder.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ChannelDetails.class);
                // The id is sent as a String, so ChannelDetails has to read it with getStringExtra
                // and not as an int.
                intent.putExtra("channel_id",String.valueOf(responseBean.getChannel_id()));
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Counts every channel, since this adapter does no filtering.
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ChannelListModel.ResponseBean item, int position);
    }



    /**
     * Resolves the row's views once when the row is inflated; the circular image view holds the
     * channel image.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relative;
        private CircleImageView ivProfile;
        public TextView channel_name;
        public TextView total_videos;
        public TextView channelCategory;
        public TextView deleteChat;

        public RelativeLayout view_background;
        public RelativeLayout view_foreground;


        @SuppressLint("ClickableViewAccessibility")
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            relative = itemView.findViewById(R.id.relative);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            channel_name = itemView.findViewById(R.id.channel_name);
            total_videos = itemView.findViewById(R.id.total_videos);
            channelCategory = itemView.findViewById(R.id.channelCategory);
            deleteChat = itemView.findViewById(R.id.deleteChat);
            view_background = itemView.findViewById(R.id.view_background);
            view_foreground = itemView.findViewById(R.id.view_foreground);


        }

        /**
         * Captures the item and position at bind time and hands them to the listener when itemView
         * is tapped.
         */
        public void bind(final ChannelListModel.ResponseBean item, final OnItemClickListener listener, int pos) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, pos);
                }
            });
        }




    }

}
