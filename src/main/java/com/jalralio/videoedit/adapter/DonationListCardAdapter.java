/*
 * Lists saved cards by card number, each with a checkbox driven by a selected flag on the card's
 * model, and reports row taps to the caller. Because the flag lives on the model objects in the
 * caller's list, onBindViewHolder redraws each box from the flag rather than from the view, and
 * the state survives row recycling. A checkbox click clears the flag on every other card, requests
 * a redraw and then sets the flag on the tapped card, which leaves only that card selected. A tap
 * elsewhere on the row goes to the listener through MyViewHolder.bind.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.PaypalCardModel;

import java.util.List;

public class DonationListCardAdapter extends RecyclerView.Adapter<DonationListCardAdapter.MyViewHolder> {
    private final OnItemClickListener listener;
    Context context;
    List<PaypalCardModel.ResponseBean> modelList;

    public DonationListCardAdapter(Context context, List<PaypalCardModel.ResponseBean> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.modelList = list;
        this.listener = onItemClickListener;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_donation_card, viewGroup, false));
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        final PaypalCardModel.ResponseBean responseBean = this.modelList.get(position);
        myViewHolder.bind(responseBean, listener, position);
        // Concatenating with an empty string passes the card number as text, so setText never
        // takes the overload that reads an int as a resource id.
        myViewHolder.tvCard.setText("" + responseBean.getCard_number());
        // The box is set explicitly in both cases because a recycled row may still show the
        // previous card's checked state.
        if (responseBean.getSelected()) {
            myViewHolder.chkbox.setChecked(true);
        } else {
            myViewHolder.chkbox.setChecked(false);
        }
        // Single selection: clear every other selected card, then select this one
        myViewHolder.chkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Redraws are requested inside the loop, once per card. The rebind runs on a later
                // layout pass, so it still sees the tapped card's flag that is set below.
                for (int i = 0; i < DonationListCardAdapter.this.modelList.size(); i++) {
                    if (i != position && DonationListCardAdapter.this.modelList.get(i).getSelected()) {
                        DonationListCardAdapter.this.modelList.get(i).setSelected(false);
                    }
                    DonationListCardAdapter.this.notifyDataSetChanged();
                }
                // responseBean is the card captured when this row was bound, so the flag is stored
                // on the model and not on the checkbox view.
                responseBean.setSelected(true);
            }
        });
    }

    public int getItemCount() {
        return this.modelList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(PaypalCardModel.ResponseBean responseBean, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox chkbox;
        TextView tvCard;

        public MyViewHolder(View view) {
            super(view);
            this.tvCard = view.findViewById(R.id.tvCard);
            this.chkbox = view.findViewById(R.id.chkbox);
        }

        /**
         * The listener receives the card and the position as they were at bind time.
         */
        public void bind(final PaypalCardModel.ResponseBean responseBean, final OnItemClickListener onItemClickListener, final int position) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onItemClickListener.onItemClick(responseBean, position);
                }
            });
        }
    }
}
