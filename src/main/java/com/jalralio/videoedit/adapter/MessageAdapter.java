/*
 * Each row shows a conversation's user name, time, avatar and last message. Tapping a row goes to
 * the caller's OnItemClickListener. Tapping the report icon opens a confirmation dialog, and its
 * OK button posts a block request through Retrofit; a status-1 reply drops the row and rebinds the
 * whole list. Binding, click callbacks and removals all use positions into filteredData, which
 * getFilter replaces with each published result. A shared progress dialog from Utility is shown
 * before each request and hidden in both the response and failure callbacks.
 */
package com.jalralio.videoedit.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.UserChatListModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows for the chat list, filterable by user name. list keeps every conversation; filteredData is
 * what is shown and counted. A blocked user is removed from both.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.viewHolder> implements Filterable {
    /**
     * Used for inflating the block dialog, reading the logged-in user id, showing toasts and
     * resolving strings.
     */
    private Context context;
    /**
     * The list filtering always starts from; it is the caller's list object, stored without a
     * copy.
     */
    private ArrayList<UserChatListModel.ResponseBean> list;
    /**
     * Starts as the very same object as list; only after a filter publishes does it become a
     * separate ArrayList. Item count and every position refer to this list.
     */
    private List<UserChatListModel.ResponseBean> filteredData;
    /**
     * Receives row taps through viewHolder.bind; this adapter never checks it for null.
     */
    private final OnItemClickListener listener;

    /**
     * Both list fields take the same reference, so until the first filter result, removing from
     * one is removing from the other.
     */
    public MessageAdapter(Context context, ArrayList<UserChatListModel.ResponseBean> chatHistoryList, OnItemClickListener listener) {
        this.context = context;
        this.list = chatHistoryList;
        this.filteredData = chatHistoryList;
        this.listener = listener;

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_message, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        // bind captures this item and this position; they stay in the click listener until the
        // holder is bound again.
        holder.bind(filteredData.get(position), listener, position);
        UserChatListModel.ResponseBean responseBean = filteredData.get(position);

        holder.tvName.setText(responseBean.getUser_name());
        // Appending "" makes the argument a String, so it is shown as text; a bare int passed to
        // setText would be looked up as a string resource id instead.
        holder.tvTime.setText(responseBean.getTime() + "");


        // The placeholder profile image shows until Picasso finishes loading, and also when the
        // load fails.
        Picasso.get().load(responseBean.getUser_image()).placeholder(R.drawable.placeholder_profile).into(holder.ivProfile);


        holder.tvlast.setText(responseBean.getLast_message());


        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one bound for this row; it reaches the removal in
                // apiBlockUser unchanged, so it is only correct while no other row has been
                // removed without a rebind.
                blockUser(responseBean.getUser_id() + "", position);

            }
        });

    }

    /**
     * Only asks for confirmation; no request is sent until OK is pressed. It reuses the
     * cutom_guest_user layout and replaces its title text.
     */
    private void blockUser(String userId, int position) {
        Dialog dialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root is null because the dialog has no parent when the view is inflated;
        // setContentView attaches it later.
        View view = inflater.inflate(R.layout.cutom_guest_user, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        final Button btnok = view.findViewById(R.id.btnok);
        tvTitle.setText("Are you sure want to block this person?");
        Button btncancel = view.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request so it cannot be confirmed twice while
                // the progress dialog is up.
                dialog.dismiss();
                apiBlockUser(userId, position);
            }
        });

        dialog.setContentView(view);

        dialog.show();

    }

    /**
     * Sends the logged-in user's id as userID and the other user's id as blockUserId. The local
     * rows change only when the server replies with status 1.
     */
    private void apiBlockUser(String blockUserId, int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", AppPreference.getInstance(context).getUserId());
        params.put("blockUserId", blockUserId);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiInterface.blockUser(params);
        Utility.showProgressDialog(context);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                // Hidden first so every reply, whatever its status, clears the progress dialog.
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                // Retrofit gives a null body for non-2xx replies, and the no_response toast covers
                // that case. A status other than 1 or 0 changes nothing on screen.
                if (basicModel != null) {
                    if (basicModel.getStatus() == 1) {
                        // The blocked user leaves the full list too, so clearing a filter does not
                        // bring the row back.
                        list.remove(filteredData.remove(position));
                        // A full rebind also refreshes the positions captured by every row's click
                        // listeners, which shift after a removal.
                        notifyDataSetChanged();

                    } else if (basicModel.getStatus() == 0) {

                        Utility.showToast(context, basicModel.getMessage());

                    }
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

    /**
     * Asks the server to delete the chat between the logged-in user and otherUserId, and follows
     * the same progress and status handling as apiBlockUser.
     */
    private void apidelete(int position, String otherUserId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("loggedInId", AppPreference.getInstance(context).getUserId());
        params.put("other_user_id", otherUserId);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call = apiInterface.deleteChat(params);
        Utility.showProgressDialog(context);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel basicModel = response.body();
                if (basicModel != null) {
                    if (basicModel.getStatus() == 1) {
                        // Removes the row only from filteredData; while a filter is active, list
                        // keeps the conversation.
                        filteredData.remove(position);
                        Utility.showToast(context, basicModel.getMessage());
                        notifyDataSetChanged();

                    } else if (basicModel.getStatus() == 0) {

                        Utility.showToast(context, basicModel.getMessage());

                    }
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
        // Counts only the rows that pass the current filter, not the full list.
        return filteredData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(UserChatListModel.ResponseBean item, int position);
    }


    /**
     * A new Filter is built on each call. Android runs performFiltering on a worker thread and
     * publishResults on the main thread.
     */
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching ignores case. For example, "an" matches both "Dan" and "ANNA", and an
                // empty query matches every row because contains("") is true.
                String charString = charSequence.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();

                // Always filtering from list rather than filteredData lets a wider query bring
                // back rows that a narrower query hid.
                List<UserChatListModel.ResponseBean> data = list;
                int count = data.size();
                // Sized for the worst case, in which every row matches.
                final ArrayList<UserChatListModel.ResponseBean> nlist = new ArrayList<UserChatListModel.ResponseBean>(count);

                for (int i = 0; i < count; i++) {
                    if (data.get(i).getUser_name().toLowerCase().contains(charString)) {
                        nlist.add(data.get(i));
                    }
                }
                filterResults.values = nlist;
                filterResults.count = nlist.size();

                return filterResults;

            }

            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // The cast holds because performFiltering always stores an ArrayList here. The
                // assignment happens on the main thread before the rebind.
                filteredData = (ArrayList<UserChatListModel.ResponseBean>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Looks each view up once per inflated row, so recycled rows skip findViewById on rebind.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        public TextView tvTime;
        private ImageView ivProfile;
        public TextView tvName;
        private ImageView report;
        public TextView tvlast;
        public TextView deleteChat;

        public RelativeLayout view_background;
        public RelativeLayout view_foreground;


        @SuppressLint("ClickableViewAccessibility")
        public viewHolder(@NonNull View itemView) {
            super(itemView);

            view_background = itemView.findViewById(R.id.view_background);
            view_foreground = itemView.findViewById(R.id.view_foreground);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvlast = itemView.findViewById(R.id.tvlast);
            deleteChat = itemView.findViewById(R.id.deleteChat);
            report = itemView.findViewById(R.id.report);


        }

        /**
         * Captures the item and position by value, so a tap reports the data this holder was last
         * bound with.
         */
        public void bind(final UserChatListModel.ResponseBean item, final OnItemClickListener listener, int pos) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, pos);
                }
            });
        }


    }

}
