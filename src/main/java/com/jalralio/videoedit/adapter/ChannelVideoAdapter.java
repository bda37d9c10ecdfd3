/*
 * Shows a channel's videos, each row with its title, a thumbnail loaded by Picasso, and like and
 * unlike counts, and opens VideoDetail for the tapped video. The list is bound as given, with no
 * filtering or reordering.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.activity.VideoDetail;
import com.jalralio.videoedit.model.ChannelDetailsModel;

import java.util.List;

public class ChannelVideoAdapter extends RecyclerView.Adapter<ChannelVideoAdapter.viewHolder> {

    private Context context;
    /**
     * Video entries from one channel's details; item count and positions follow this list
     * directly.
     */
    private List<ChannelDetailsModel.ResponseBean.VideoArrBean> videoList;

    public ChannelVideoAdapter(Context context, List<ChannelDetailsModel.ResponseBean.VideoArrBean> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_channel_video, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {

        final ChannelDetailsModel.ResponseBean.VideoArrBean responseBean = videoList.get(position);
        holder.video_name.setText(responseBean.getTitle());
        // The placeholder shows while Picasso loads the thumbnail into img.
        Picasso.get().load(responseBean.getThumbnail_image()).placeholder(context.getDrawable(R.drawable.placeholder_video)).into(holder.img);

        // Counts become labels: a like count of 12 and an unlike count of 3 give "Like(12)" and
        // "Unlikes(3)".
        holder.like_count.setText("Like(" + String.valueOf(responseBean.getLike_count()) + ")");
        holder.unlike_count.setText("Unlikes(" + String.valueOf(responseBean.getUnlike_count()) +")");

        // The whole row is the tap target; each bind installs a new listener that captures this
        // row's video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, VideoDetail.class);
                // VideoDetail receives the video id as a String under post_id, not as a number.
                i.putExtra("post_id", String.valueOf(responseBean.getVideo_id()));
                context.startActivity(i);
            }
        });
    }



    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public static class viewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder, so binding avoids repeated findViewById calls.
         */
        private TextView video_name, like_count, unlike_count;
        private ImageView img;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            video_name=itemView.findViewById(R.id.video_name);
            img=itemView.findViewById(R.id.img);
            like_count=itemView.findViewById(R.id.like_count);
            unlike_count=itemView.findViewById(R.id.unlike_count);
        }

    }
}
