/*
 * Lists earning records, one row each with the amount prefixed by a dollar sign, a transaction id
 * and a payment status. Taps on a row pass that record and its position to the listener supplied
 * at construction.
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

public class ByVideoAdapter extends RecyclerView.Adapter<ByVideoAdapter.MyViewHolder> {
    List<MyEarningModel.VideoBean> modelList;
    Context context;
    /**
     * One listener is shared by every row; it is required, because bind calls it without a null
     * check.
     */
    private final OnItemClickListener listener;
    public ByVideoAdapter(Context context, List<MyEarningModel.VideoBean> modelList,OnItemClickListener listener) {
        this.context = context;
        this.modelList = modelList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_my_earning, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final MyEarningModel.VideoBean model = modelList.get(position);
        // Rebinding replaces the row's click listener, so a recycled row reports the record it now
        // shows.
        holder.bind(model,listener,position);
        // The amount is appended as it comes: an amount of 12.50 shows as $12.50.
        holder.tvAmount.setText("$"+model.getAmount());
        holder.tvId.setText(model.getUser_transaction_id());
        holder.tvStatus.setText(model.getPayment_status());
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount, tvId, tvStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvId = itemView.findViewById(R.id.tvId);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
        /**
         * Captures item and position at bind time; a tap later reports those values.
         */
        public void bind(final MyEarningModel.VideoBean item ,final OnItemClickListener listener,final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item,position);
                }
            });
        }

    }

    /**
     * Gets the tapped record and the position it had when it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(MyEarningModel.VideoBean item, int position);

    }



}
