/*
 * Shows a list of donation records, one row per record, with amount, transaction id and payment
 * status, and reports a tap on a row back to the caller. The caller supplies the list and a click
 * listener through the constructor. onCreateViewHolder inflates a row and onBindViewHolder fills
 * it, then attaches the tap handler through MyViewHolder.bind. The adapter holds the caller's list
 * reference directly, so changes the caller makes to that list appear only after the adapter is
 * notified.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.MyEarningModel;

import java.util.List;

public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.MyViewHolder> {
    private final OnItemClickListener listener;
    Context context;
    List<MyEarningModel.DonationBean> modelList;

    public DonationAdapter(Context context, List<MyEarningModel.DonationBean> list, OnItemClickListener listener) {
        this.context = context;
        this.modelList = list;
        this.listener = listener;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_my_earning, viewGroup, false));
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        MyEarningModel.DonationBean model = this.modelList.get(position);
        // bind runs on every bind and replaces the row's click listener, so a recycled row reports
        // the record it now shows rather than the one it held before.
        myViewHolder.bind(model, this.listener, position);
        // The amount gets a dollar sign by plain string concatenation with no number formatting,
        // so an amount of 5 shows as "$5".
        myViewHolder.tvAmount.setText("$" + model.getAmount());
        myViewHolder.tvId.setText(model.getUser_transaction_id());
        myViewHolder.tvStatus.setText(model.getPayment_status());
    }

    /**
     * The row count follows the current size of the shared list on each call.
     */
    public int getItemCount() {
        return this.modelList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MyEarningModel.DonationBean donationBean, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount;
        TextView tvId;
        TextView tvStatus;

        public MyViewHolder(View view) {
            super(view);
            this.tvAmount = view.findViewById(R.id.tvAmount);
            this.tvId = view.findViewById(R.id.tvId);
            this.tvStatus = view.findViewById(R.id.tvStatus);
        }

        /**
         * The position is fixed when the row is bound and is passed back unchanged when the row is
         * clicked.
         */
        public void bind(final MyEarningModel.DonationBean donationBean, final OnItemClickListener onItemClickListener, final int position) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onItemClickListener.onItemClick(donationBean, position);
                }
            });
        }
    }
}
