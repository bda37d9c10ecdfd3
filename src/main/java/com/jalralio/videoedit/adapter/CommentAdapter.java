/*
 * Lists comments with each commenter's photo, text and date, and lets signed-in users open a
 * commenter's profile or block them. Guest status and user id are read once, at construction; a
 * guest who taps a photo gets a login prompt instead. Blocking goes through a confirmation dialog
 * and then a Retrofit call. On success a local broadcast with action "block" is sent, and the
 * adapter itself does not change its list.
 */
package com.jalralio.videoedit.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.Login;
import com.jalralio.videoedit.activity.OtherUserDetails;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.Commentmodel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.viewHolder> {

    private Context context;
    private List<Commentmodel.ResponseBean> commentlist;
    /**
     * Fixed at construction, so the report icon and profile taps only change for a new adapter
     * after the guest state changes.
     */
    private final boolean isGuestuser;
    private final String user_id;

    /**
     * Both preference values are read here once; later binds do not refresh them.
     */
    public CommentAdapter(Context context, List<Commentmodel.ResponseBean> commentlist) {
        this.context = context;
        this.commentlist = commentlist;
        user_id = AppPreference.getInstance(context).getUserId();
        isGuestuser = AppPreference.getInstance(context).isGuestuser();

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {

        final Commentmodel.ResponseBean responseBean = commentlist.get(position);
        // Read here so the click listener can pass this comment's friend type to the profile
        // screen.
        final String friend_type = responseBean.getFriend_type();

        Picasso.get().load(responseBean.getImage()).placeholder(context.getDrawable(R.drawable.placeholder_profile)).into(holder.profile_image);

        holder.comment.setText(responseBean.getComment());
        holder.date.setText(responseBean.getCreated());
        // The report icon appears only for signed-in users, on comments written by someone else.
        // The comment's user id is turned into a String and compared ignoring case; for example, a
        // current id "42" and a comment user id 42 hide the icon.
        if (!isGuestuser && !AppPreference.getInstance(context).getUserId().equalsIgnoreCase("" + responseBean.getUser_id())) {
            holder.report.setVisibility(View.VISIBLE);
        } else {
            holder.report.setVisibility(View.GONE);
        }

        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get a prompt built from the cutom_guest_user layout: Cancel closes it and
                // OK opens Login.
                if (isGuestuser) {
                    final Dialog dialog = new Dialog(context);
                    View customerPopUp = LayoutInflater.from(context).inflate(R.layout.cutom_guest_user, null);
                    Button btnOk = customerPopUp.findViewById(R.id.btnok);
                    Button btnCancel = customerPopUp.findViewById(R.id.btncancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, Login.class);
                            context.startActivity(intent);
                        }
                    });

                    dialog.setContentView(customerPopUp);
                    dialog.show();
                } else {
                    // Signed-in users open OtherUserDetails with the commenter's id as a String
                    // and the friend type from this comment.
                    Intent intent = new Intent(context, OtherUserDetails.class);
                    intent.putExtra("user_id", "" + responseBean.getUser_id());
                    intent.putExtra("friend_type", friend_type);
                    context.startActivity(intent);
                }
            }
        });

        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping report only opens the confirmation; nothing is sent until OK.
                blockUser("" + responseBean.getUser_id());
            }
        });

    }

    /**
     * Reuses the guest-prompt layout with its title replaced by a block question; OK closes the
     * dialog first and then starts the request.
     */
    private void blockUser(final String blockedUserId) {

        final Dialog dialog = new Dialog(context);
        View customerPopUp = LayoutInflater.from(context).inflate(R.layout.cutom_guest_user, null);
        TextView tvTitle = customerPopUp.findViewById(R.id.tvTitle);
        Button btnOk = customerPopUp.findViewById(R.id.btnok);
        tvTitle.setText("Are you sure want to block this person?");
        Button btnCancel = customerPopUp.findViewById(R.id.btncancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                apiBlockUser(blockedUserId);
            }
        });

        dialog.setContentView(customerPopUp);
        dialog.show();
    }

    private void apiBlockUser(String blockedUserId) {
        // Request keys userID and blockUserId carry the current user and the user to block.
        Map<String, String> map = new HashMap<>();
        map.put("userID", AppPreference.getInstance(context).getUserId());
        map.put("blockUserId", blockedUserId);
        Call<BasicModel> call = ApiClient.getClient().create(APIInterface.class).blockUser(map);
        // The progress dialog is shown before enqueue, and both callbacks hide it, so it closes on
        // success, server error and network failure alike.
        Utility.showProgressDialog(context);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                if (response.body() != null) {
                    BasicModel model = response.body();
                    // Status 1 sends a local broadcast with action "block" and no extras; status 0
                    // shows the server's message; any other status does nothing visible.
                    if (model.getStatus() == 1) {
                        Intent intent = new Intent("block");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(context, model.getMessage());
                    }
                } else {
                    // A missing body, as Retrofit gives for an HTTP error response, shows the
                    // generic no_response text.
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                // Network or conversion failures land here and show the same generic message.
                Utility.showToast(context, context.getString(R.string.no_response));
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentlist.size();
    }

    public static class viewHolder extends RecyclerView.ViewHolder {

        private CircleImageView profile_image;
        private TextView date, comment;
        private ImageView report;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            profile_image = itemView.findViewById(R.id.profile_image);
            date = itemView.findViewById(R.id.date);
            comment = itemView.findViewById(R.id.comment);
            report = itemView.findViewById(R.id.report);

        }

    }
}
