/*
 * Fills a RecyclerView with notification rows: each shows a title, a description and an image
 * loaded by Picasso, plus either the date or an accept/decline panel depending on the entry's
 * status. The accept and decline buttons call apiAnswerFriendRequest, which posts the sender id,
 * the stored user id and a status code through Retrofit. On a reply with status 1 the entry is
 * removed from the list and all rows are redrawn. Row taps are passed, with their position, to the
 * OnItemClickListener supplied by the caller.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.NotificationModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.viewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so a removal after an answered request also changes the
     * caller's list.
     */
    private ArrayList<NotificationModel.ResponseBean> list;
    private final OnItemClickListener listener;
    private final String receiver_id;

    public NotificationAdapter(Context context, ArrayList<NotificationModel.ResponseBean> list, OnItemClickListener listener) {

        this.context = context;
        this.list = list;
        this.listener = listener;
        // Read once here; every answer this adapter sends uses this value as receiver_id.
        receiver_id = AppPreference.getInstance(context).getUserId();

    }


    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_notification, parent, false);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        final NotificationModel.ResponseBean responseBean = this.list.get(position);

        holder.bind(responseBean, this.listener, position);

        holder.title.setText(responseBean.getTitle());
        holder.desc.setText(responseBean.getDescription());

        Picasso.get().load(responseBean.getImage()).placeholder(R.drawable.placeholder_profile)
                        .into(holder.ivProfile);

        // Status 2 rows show the accept/decline panel; any other status shows the date. Both
        // branches set both panels because holders are recycled, and a row would otherwise keep
        // the layout of the entry it showed before.
        if (responseBean.getStatus() == 2)
        {
            holder.linearFriend.setVisibility(View.VISIBLE);
            holder.linearTime.setVisibility(View.GONE);

            holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Accept sends status "2" and decline sends "3"; the sender id becomes a
                    // String by appending an empty string.
                    apiAnswerFriendRequest(responseBean.getSender_id()+"", position, "2");
                }
            });
            holder.btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    apiAnswerFriendRequest(responseBean.getSender_id()+"",position ,"3");
                }
            });
        }else {

            holder.linearTime.setVisibility(View.VISIBLE);
            holder.time.setText(responseBean.getDate());
            holder.linearFriend.setVisibility(View.GONE);
        }

        // Giving the image its own listener makes it clickable, so taps on it are taken here and
        // do nothing instead of reaching the row listener set in bind.
        holder.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Builds the form fields, shows the progress dialog and enqueues the request. Retrofit calls
     * back on the main thread, and both callbacks hide the dialog before showing a toast.
     */
    private void apiAnswerFriendRequest(String sender_id, final int pos, String status) {

        Map<String, String> map = new HashMap<>();
        map.put("sender_id", sender_id);
        map.put("receiver_id", receiver_id);
        map.put("status", status);

        Utility.showProgressDialog(context);

        Call<BasicModel> call = ApiClient.getClient().create(APIInterface.class).acceptRejectFriendRequest(map);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel userModel = response.body();
                // A null body, for example from an unsuccessful HTTP reply, is reported the same
                // way as a network failure.
                if (userModel != null) {

                    // Only status 1 removes the row. Status 0 shows the server message without
                    // removing anything, and other values do nothing.
                    if (userModel.getStatus() == 1)
                    {
                        Utility.showToast(context, userModel.getMessage());

                        // notifyDataSetChanged rebinds every row, so the remaining rows get click
                        // handlers with their new positions after the shift.
                        list.remove(pos);
                        notifyDataSetChanged();
                    }
                    else if (userModel.getStatus() == 0)
                        Utility.showToast(context, userModel.getMessage());

                } else {
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();

                Utility.showToast(context, context.getString(R.string.no_response));

            }
        });


    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets values.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView desc;
        private TextView time;
        private LinearLayout linearTime;
        private LinearLayout linearFriend;
        private ImageView ivProfile;
        private Button btnAccept,btnDecline;


        public viewHolder(View v) {
            super(v);
            this.title = v.findViewById(R.id.title);
            this.desc = v.findViewById(R.id.desc);
            this.time = v.findViewById(R.id.time);
            this.linearTime = v.findViewById(R.id.linearTime);
            this.linearFriend = v.findViewById(R.id.linearFriend);
            this.ivProfile = v.findViewById(R.id.ivProfile);
            this.btnAccept = v.findViewById(R.id.btnAccept);
            this.btnDecline = v.findViewById(R.id.btnDecline);
        }

        /**
         * Called on every bind, replacing the row's listener so a recycled view reports its
         * current entry and position.
         */
        public void bind(final NotificationModel.ResponseBean item, final OnItemClickListener listener, final int position)
        {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NotificationModel.ResponseBean item, int position);
    }
}
