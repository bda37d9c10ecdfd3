/*
 * Renders a chat conversation as bubbles, putting the signed-in user's own messages on the right
 * and everyone else's on the left. The current user id is read from AppPreference once, when the
 * adapter is built, and compared with each message's sender id at bind time. Each message body is
 * rendered from HTML.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.MessageListModel;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.viewHolder> {

    private Context context;
    private List<MessageListModel> msgList;
    /**
     * Signed-in user's id, cached at construction; it is not read again if the stored id changes
     * later.
     */
    String userId;

    public ChatAdapter(Context context, List<MessageListModel> msgList) {
        this.context = context;
        this.msgList = msgList;
        userId=  AppPreference.getInstance(this.context).getUserId();
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_chat_layout, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
     String sender_id=msgList.get(position).getSender_id();
     Log.d("dsd",sender_id);
     // An exact, case-sensitive string match decides the side; every other sender id, including
     // the same id in another format, goes to the left.
     if(userId.equals(sender_id)){
         // Only the other side's bubble is hidden; the bubble in use keeps whatever visibility the
         // layout gives it.
         holder.rlLeft.setVisibility(View.GONE);
         // Html.fromHtml with a flags argument needs API level 24 or newer; compact mode separates
         // block elements with single line breaks.
         holder.tvRightMessage.setText(Html.fromHtml(msgList.get(position).getMessage(),Html.FROM_HTML_MODE_COMPACT));
     }
     else{
         holder.rlRight.setVisibility(View.GONE);
         holder.tvLeftMessage.setText(Html.fromHtml(msgList.get(position).getMessage(),Html.FROM_HTML_MODE_COMPACT));
     }
    }


    @Override
    public int getItemCount() {
        return msgList.size();
    }

    // One view type per row, so holders are never reused between rows
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class viewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlLeft;
        RelativeLayout rlRight;
        TextView tvLeftMessage;
        TextView tvRightMessage;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
          rlLeft=itemView.findViewById(R.id.rlLeft);
          rlRight=itemView.findViewById(R.id.rlRight);
          tvLeftMessage=itemView.findViewById(R.id.tvLeftMessage);
          tvRightMessage=itemView.findViewById(R.id.tvRightMessage);
        }

    }
}
