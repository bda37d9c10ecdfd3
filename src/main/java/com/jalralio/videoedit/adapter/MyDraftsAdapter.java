/*
 * Shows the user's draft videos as a title and thumbnail. Tapping the thumbnail opens
 * MyDraftVideoDetails with post_id and channel_id as String extras. The delete button opens a
 * confirmation dialog that cannot be cancelled, and Yes sends a deleteVideo request with the post
 * id. A status-1 reply removes the draft at the bound position from draftList, which is the
 * caller's list, and rebinds every row. A shared progress dialog from Utility is shown while the
 * request runs and is hidden in every callback.
 */
package com.jalralio.videoedit.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.MyDraftVideoDetails;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.MyPostedVideoModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDraftsAdapter extends RecyclerView.Adapter<MyDraftsAdapter.viewHolder>     {
    private Context context;
    /**
     * The caller's list, stored by reference; deletes here remove items from it directly.
     */
    private List<MyPostedVideoModel.ResponseBean> draftList;

    public MyDraftsAdapter(Context context, List<MyPostedVideoModel.ResponseBean> draftList) {
        this.context = context;
        this.draftList = draftList;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_drafts_items, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

    // Both click listeners below read their ids from this item.
    final MyPostedVideoModel.ResponseBean responseBean = draftList.get(position);
    holder.img_from.setText(responseBean.getTitle());

        // The video placeholder drawable shows until the thumbnail loads, and also when the load
        // fails.
        Picasso.get().load(responseBean.getThumbnail_image()).placeholder(context.getDrawable(R.drawable.placeholder_video)).into(holder.img);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, MyDraftVideoDetails.class);
                 // Both extras are Strings; the receiving activity must read them with
                 // getStringExtra.
                 intent.putExtra("post_id",String.valueOf(responseBean.getPost_id()));
                 // Appending to "" gives the id's text form, for example 7 becomes "7".
                 intent.putExtra("channel_id",""+responseBean.getChannel_id());

                context.startActivity(intent);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Because the dialog cannot be cancelled, the back button and outside taps do not
                // close it; only Yes or No does.
                builder.setMessage("Do you want to delete this video?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                                // Passes the position bound for this row; the request starts
                                // before the dialog closes.
                                apiDeleteVideo(responseBean.getPost_id(),position);
                                dialog.cancel();

                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {

                                dialog.cancel();


                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });
    }

    /**
     * Sends only the post id, as the String form of the int. The row is removed only when the
     * server replies with status 1.
     */
    private void apiDeleteVideo(int postID, int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("post_id",String.valueOf(postID));
        // The progress dialog goes up before the call is created and enqueued, so both callbacks
        // have something to hide.
        Utility.showProgressDialog(context);
        APIInterface apiInterface= ApiClient.getClient().create(APIInterface.class);
        Call<BasicModel> call=apiInterface.deleteVideo(params);
        call.enqueue(new Callback<BasicModel>() {
            @Override
            public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                // Hidden first so every outcome clears the progress dialog.
                Utility.hideProgressdialog();
                BasicModel basicModel=response.body();
                // A null body (for example a non-2xx reply) shows the no_response toast. A status
                // other than 1 or 0 leaves the list as it is.
                if (basicModel!=null){
                    if (basicModel.getStatus()==1){

                        // Removing by index shrinks the caller's list as well, since draftList is
                        // that same object.
                        draftList.remove(position);
                        Utility.showToast(context,basicModel.getMessage());
                        // A full rebind updates the positions captured by every other row's delete
                        // listener.
                        notifyDataSetChanged();
                    }
                        else if (basicModel.getStatus()==0){

                    Utility.showToast(context,basicModel.getMessage());
                }
                }else{
                    Utility.showToast(context,context.getString(R.string.no_response));

                }

            }

            @Override
            public void onFailure(Call<BasicModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(context,context.getString(R.string.no_response));

            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the size live from the shared list, so it reflects removals made by
        // apiDeleteVideo.
        return draftList.size();
    }




    /**
     * Holds the title, thumbnail and delete button, all looked up once per inflated row.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {

        private Button delete;
        private TextView img_from;
        private ImageView img;




        @SuppressLint("ClickableViewAccessibility")
        public viewHolder(@NonNull View itemView) {
            super(itemView);


            img_from = itemView.findViewById(R.id.img_from);
            img=itemView.findViewById(R.id.img);
            delete=itemView.findViewById(R.id.delete);

        }

    }

}
