/*
 * Lists phone contacts matched against the app's users. Each contact shows add-friend and follow
 * actions, an invite action, or existing-friend labels, chosen by the server's type code. Each row
 * also reports taps on the whole row to the owner through OnItemClickListener. Friend-request and
 * follow calls go straight to the API through Retrofit, with a progress dialog during the call and
 * a toast with the result; the adapter does not change the row afterwards.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.ContactMatchModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.viewHolder> {

    private Context context;
    /**
     * Matched contacts in display order; positions and item count follow this list.
     */
    private List<ContactMatchModel.ResponseBean> list;
    private final OnItemClickListener listener;

    /**
     * Callback the owner supplies for taps on the whole row, separate from the add, follow and
     * invite targets inside it.
     */
    public interface OnItemClickListener {
        void onItemClick(ContactMatchModel.ResponseBean item, int position);
    }

    public ContactAdapter(Context context, List<ContactMatchModel.ResponseBean> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_contacts_list, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        final ContactMatchModel.ResponseBean model = list.get(position);
        // The row click is wired before the type branches, so it applies whatever the type is.
        holder.bind(model, listener, position);
        holder.tvNumber.setText(model.getContact());
        // "1": registered user, "2": not on the app yet, "3": already a friend
        if (model.getType().equalsIgnoreCase("1")) {
            // Visibility is set both ways in each branch because a recycled row may have either
            // block showing.
            holder.llInviteFriend.setVisibility(View.GONE);
            holder.lladdFriend.setVisibility(View.VISIBLE);
            // A recycled row may still show a friend's labels.
            holder.tvFriend.setText("Add friend");
            holder.tvFollow.setText("Follow");
            // The listeners capture this contact's user id and replace whatever a recycled row
            // had.
            holder.ivaddfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apiFriendRequest(model.getUser_id());
                }
            });
            holder.ivfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apiFollow(model.getUser_id());
                }
            });

        } else if (model.getType().equalsIgnoreCase("2")) {
            holder.llInviteFriend.setVisibility(View.VISIBLE);
            holder.lladdFriend.setVisibility(View.GONE);
            // Invite opens the system share flow with a plain-text message that carries
            // Utility.PlayStore_URL; ACTION_SEND is started without a chooser, so the system
            // decides how the target app is picked.
            holder.btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Look at this awesome Android App! \n "
                            + Utility.PlayStore_URL);
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);
                }
            });
        } else if (model.getType().equalsIgnoreCase("3")) {
            holder.llInviteFriend.setVisibility(View.GONE);
            holder.lladdFriend.setVisibility(View.VISIBLE);
            // For existing friends only the labels are changed. The add-friend and follow taps
            // that a recycled row may carry from another contact are dropped.
            holder.tvFriend.setText("Friend");
            holder.tvFollow.setText("Followed");
            holder.ivaddfriend.setOnClickListener(null);
            holder.ivfollow.setOnClickListener(null);
        }
    }

    /**
     * Sends a friend request from the stored user id to this contact's user id, both as strings;
     * the contact's int id becomes a string by concatenation.
     */
    private void apiFriendRequest(int user_id) {
        Map<String, String> map = new HashMap<>();
        map.put("sender_id", AppPreference.getInstance(context).getUserId());
        map.put("receiver_id", "" + user_id);
        Call<BasicModel> call = ApiClient.getClient().create(APIInterface.class).friendRequest(map);
        // Shown before enqueue and hidden in both callbacks, so every outcome closes it.
        Utility.showProgressDialog(context);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                if (response.body() != null) {
                    BasicModel model = response.body();
                    // Status 0 and status 1 both just show the server's text; other status values
                    // show nothing.
                    if (model.getStatus() == 1) {
                        Utility.showToast(context, model.getMessage());
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(context, model.getMessage());
                    }
                } else {
                    // No body, as on an HTTP error response, falls back to the no_response string.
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

    /**
     * Follows this contact: user_id is the signed-in user and following_userid is the contact; the
     * result is handled the same way as in apiFriendRequest.
     */
    private void apiFollow(int user_id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(context).getUserId());
        map.put("following_userid", "" + user_id);
        Call<BasicModel> call = ApiClient.getClient().create(APIInterface.class).followUser(map);
        Utility.showProgressDialog(context);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                if (response.body() != null) {
                    BasicModel model = response.body();
                    if (model.getStatus() == 1) {
                        Utility.showToast(context, model.getMessage());
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(context, model.getMessage());
                    }
                } else {
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                // Network or parse failures show the same generic message as a missing body.
                Utility.hideProgressdialog();
                Utility.showToast(context, context.getString(R.string.no_response));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class viewHolder extends RecyclerView.ViewHolder {

        private TextView tvNumber;
        private LinearLayout llInviteFriend;
        private LinearLayout lladdFriend;
        /**
         * The add-friend and follow tap targets are LinearLayouts; branches 1 and 3 rewrite their
         * labels through tvFriend and tvFollow.
         */
        private LinearLayout ivaddfriend;
        private LinearLayout ivfollow;
        private TextView tvFriend;
        private TextView tvFollow;
        private Button btnInvite;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            lladdFriend = itemView.findViewById(R.id.lladdFriend);
            llInviteFriend = itemView.findViewById(R.id.llInviteFriend);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            btnInvite = itemView.findViewById(R.id.btnInvite);
            ivaddfriend = itemView.findViewById(R.id.ivaddfriend);
            ivfollow = itemView.findViewById(R.id.ivfollow);
            tvFriend = itemView.findViewById(R.id.tvFriend);
            tvFollow = itemView.findViewById(R.id.tvFollow);
        }

        /**
         * Replaces the row listener on every bind; the position passed on is the one from bind
         * time.
         */
        public void bind(final ContactMatchModel.ResponseBean item, final OnItemClickListener listener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });

        }

    }
}
