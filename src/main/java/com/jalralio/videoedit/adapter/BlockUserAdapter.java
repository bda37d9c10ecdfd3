/*
 * Shows a list of blocked users, one row each with the user's name, a profile picture and an
 * unblock button. A tap on unblock posts the logged-in user's id and that row's block_user_id to
 * the unblock endpoint, with a progress dialog shown until the reply arrives. On status 1 the
 * entry is removed from the list the adapter was given, and every row is redrawn. Status 0, an
 * empty body and a network failure each show only a toast.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.BlockUserModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockUserAdapter extends RecyclerView.Adapter<BlockUserAdapter.MyViewHolder> {
    /**
     * Reference to the caller's list, not a copy, so a successful unblock removes the entry from
     * the caller's list as well; getItemCount reads its size.
     */
    List<BlockUserModel.ResponseBean> modelList;
    Context context;

    public BlockUserAdapter(Context context, List<BlockUserModel.ResponseBean> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // make it throw.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_block_user, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final BlockUserModel.ResponseBean model = modelList.get(position);
        holder.tvName.setText(model.getUsername());
        // Picasso shows the placeholder until the image at the user's image URL loads into
        // ivProfile.
        Picasso.get()
                .load(model.getUserimage())
                .placeholder(context.getDrawable(R.drawable.placeholder_video))
                .into(holder.ivProfile);

        // A new listener is set on every bind, so a recycled row unblocks the user it now shows.
        holder.btnUnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the id into the string the request map needs.
                apiUnblock(model.getBlock_user_id() + "", position);
            }
        });


    }

    /**
     * Builds the form map, then enqueues the unblock call; both callbacks run on the main thread,
     * so they can touch views and the list.
     */
    private void apiUnblock(String unblock_user_id, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(context).getUserId());
        map.put("block_user_id", unblock_user_id);

        Utility.showProgressDialog(context);
        ApiClient.getClient().create(APIInterface.class).unblockUser(map).enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                // The dialog is hidden first, so no reply path leaves it on screen.
                Utility.hideProgressdialog();
                BasicModel model = response.body();
                if (model != null) {
                    // Only status 1 removes the row. For any status other than 0 or 1, for example
                    // 2, the dialog closes and nothing else happens: no toast and no change to the
                    // list.
                    if (model.getStatus() == 1) {
                        modelList.remove(position);
                        // A full redraw renumbers the rows, so the entry that sat after the
                        // removed one moves down one position.
                        notifyDataSetChanged();
                        Utility.showToast(context, model.getMessage());
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(context, model.getMessage());
                    }

                } else {
                    // Retrofit gives a null body for a non-2xx reply or an empty one, so the user
                    // sees the generic no-response text.
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                // Network or parsing failures end here; the list stays as it was.
                Utility.showToast(context, context.getString(R.string.no_response));
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        Button btnUnblock;
        ImageView ivProfile;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            btnUnblock = itemView.findViewById(R.id.btnUnblock);
            ivProfile = itemView.findViewById(R.id.ivProfile);
        }

        /**
         * Sends taps on the whole row to the listener, with the item and position fixed when bind
         * is called.
         */
        public void bind(final BlockUserModel.ResponseBean item,final OnItemClickListener listener,final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item,position);
                }
            });
        }
    }

    /**
     * Gets the tapped entry and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(BlockUserModel.ResponseBean item,int position);
    }

}
