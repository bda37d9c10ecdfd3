/*
 * Shows a list of countries, each row with the country name and its dialling code. A tap on a row
 * passes that country and its position to the listener, and the listener decides what a selection
 * does.
 */
package com.jalralio.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.model.CountryCodeModel;

import java.util.List;

public class CC_Adapter extends RecyclerView.Adapter<CC_Adapter.MyViewHolder> {
    List<CountryCodeModel> modelList;
    Context context;
    /**
     * Shared by all rows and used without a null check, so callers must pass one.
     */
    private final OnItemClickListener listener;

    public CC_Adapter(Context context, List<CountryCodeModel> modelList, OnItemClickListener listener) {
        this.context = context;
        this.modelList = modelList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_country_code_item_layout, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final CountryCodeModel model = modelList.get(position);
        // Bound before the texts are set; each bind replaces the previous click listener, so
        // recycled rows report the right country.
        holder.bind(model,listener,position);
        // Name and code come straight from the model, with no formatting.
        holder.tvCountryNameD.setText(model.getCountryName());
        holder.tvCountryCodeD.setText(model.getCountry_code());

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCountryNameD, tvCountryCodeD;
        RelativeLayout rltvSelectedD;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvCountryNameD = itemView.findViewById(R.id.tvCountryNameD);
            tvCountryCodeD = itemView.findViewById(R.id.tvCountryCodeD);
            rltvSelectedD = itemView.findViewById(R.id.rltvSelectedD);
        }

        /**
         * Forwards whole-row taps with the country and position captured here.
         */
        public void bind(final CountryCodeModel item,final OnItemClickListener listener,final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item,position);
                }
            });
        }

    }

    /**
     * Gets the chosen country and its position in the list.
     */
    public interface OnItemClickListener {
        void onItemClick(CountryCodeModel item, int position);

    }

}
