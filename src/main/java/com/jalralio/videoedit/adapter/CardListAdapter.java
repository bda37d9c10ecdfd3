/*
 * Lists the user's saved cards, one row each with the expiry and the card number, plus a delete
 * icon. A tap on the icon posts the user id and card_id to the delete-card endpoint under a
 * progress dialog. On status 1 the entry is removed from the caller's list and the list redrawn,
 * with no message. A tap anywhere else on the row goes to the listener.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.CardListModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.MyViewHolder> {
    List<CardListModel.ResponseBean> modelList;
    Context context;
    private final OnItemClickListener listener;
    public CardListAdapter(Context context, List<CardListModel.ResponseBean> modelList,OnItemClickListener listener) {
        this.context = context;
        this.modelList = modelList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_card_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final CardListModel.ResponseBean model = modelList.get(position);

        holder.bind(model,listener,position);
        // month_year is shown after a fixed prefix: a value of MM/YY shows as "Exp MM/YY".
        holder.tvDate.setText("Exp " + model.getMonth_year());
        // The card number is shown exactly as the server sends it.
        holder.tvNumber.setText(model.getCard_number());

        // The delete icon is wired on every bind, so a recycled row deletes the card it now shows.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiDelete(model, position);
            }
        });


    }

    /**
     * Sends the delete request for one card and updates the list when the reply says it worked.
     */
    private void apiDelete(CardListModel.ResponseBean model, final int position) {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(context).getUserId());
        // card_id is turned into a string by appending "".
        map.put("card_id", model.getCard_id() + "");

        // Shown before the call is enqueued; each callback hides it first.
        Utility.showProgressDialog(context);
        ApiClient.getClient().create(APIInterface.class).deleteCard(map).enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                Utility.hideProgressdialog();
                BasicModel model = response.body();
                if (model != null) {
                    // A successful delete only removes the row and redraws; unlike status 0, it
                    // shows no toast.
                    if (model.getStatus() == 1) {
                        modelList.remove(position);
                        notifyDataSetChanged();
                    } else if (model.getStatus() == 0) {
                        // Status 0 shows the server's message; any other status closes the dialog
                        // and leaves the list alone.
                        Utility.showToast(context, model.getMessage());
                    }
                } else {
                    // A null body, such as from a non-2xx reply, shows the generic no-response
                    // text.
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                // On a network or parsing failure the card stays in the list.
                Utility.hideProgressdialog();
                Utility.showToast(context, context.getString(R.string.no_response));
            }
        });


    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvNumber;
        ImageView ivDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            ivDelete = itemView.findViewById(R.id.ivDelete);

        }

        /**
         * Sends row taps to the listener with the item and position captured at bind time.
         */
        public void bind(final CardListModel.ResponseBean item, final OnItemClickListener listener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });
        }
    }

    /**
     * Gets the tapped card and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(CardListModel.ResponseBean item, int position);
    }


}
