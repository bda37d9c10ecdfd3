/*
 * Shows a category's videos, one row each with title, thumbnail, like and unlike counts, and thumb
 * icons. For a guest, a tap on either thumb opens a dialog that offers the login screen. For a
 * signed-in user it sends a like or unlike request, unless the entry already shows that choice. A
 * status-1 reply updates the row's views and the list entry, so a later bind redraws the same
 * state. A post_like of 1 marks a liked entry and a post_unlike of 2 an unliked one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.Login;
import com.jalralio.videoedit.model.CategoryVideoListModel;
import com.jalralio.videoedit.model.LikeUnLikeModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatVideoListAdapter extends RecyclerView.Adapter<CatVideoListAdapter.viewHolder> {

    private Context context;
    private ArrayList<CategoryVideoListModel.ResponseBean> videolist;
    /**
     * Read once in the constructor, so signing in later does not change it for this adapter.
     */
    private final boolean isGuestuser;
    private final OnItemClickListener listener;

    public CatVideoListAdapter(Context context, ArrayList<CategoryVideoListModel.ResponseBean> videolist,OnItemClickListener listener) {
        this.context = context;
        this.videolist = videolist;
        this.listener = listener;
        isGuestuser = AppPreference.getInstance(context).isGuestuser();
    }

    @Override
    public int getItemCount() {
        return videolist.size();
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_homelist, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder viewHolder, int position) {
        // Whole-row taps go to the listener; the thumb icons have their own listeners below.
        viewHolder.bind(videolist.get(position), listener,position);

        final CategoryVideoListModel.ResponseBean responseBean =
                videolist.get(position);
        viewHolder.tvText.setText(responseBean.getTitle());

        // These counts come from the list entry, where a like or unlike reply keeps the server's
        // counters.
        int like_count = responseBean.getLike_count();
        int unlike_count = responseBean.getUnlike_count();

        // A count of 7 shows as "Like (7)"; the unlike line uses the same form.
        viewHolder.like_count.setText("Like (" + String.valueOf(like_count) + ")");
        viewHolder.dislike_count.setText("Unlike (" + String.valueOf(unlike_count) + ")");
        // post_like 1 and post_unlike 2 mark the entry's state, so a recycled row shows this
        // video's icons, not the last one's.
        if (responseBean.getPost_like() == 1) {
            viewHolder.like.setImageResource(R.drawable.thumbs_up_white);
        } else {
            viewHolder.like.setImageResource(R.drawable.like_thumb);
        }
        if (responseBean.getPost_unlike() == 2) {
            viewHolder.unlike.setImageResource(R.drawable.thumbs_down_white);
        } else {
            viewHolder.unlike.setImageResource(R.drawable.unlike_thumb);
        }

        // Picasso shows the placeholder until the thumbnail URL loads.
        Picasso.get()
                .load(responseBean.getThumbnail_image())
                .placeholder(context.getDrawable(R.drawable.placeholder_video))
                .into(viewHolder.ivPic);

        // A new listener is set on every bind, so a recycled row acts on the video it now shows.
        viewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuestuser){
                    // A new guest dialog is built on each tap; the null root works because the
                    // dialog takes the view as its content.
                    final Dialog dialog=new Dialog(context);
                    View dialogView= LayoutInflater.from(context).inflate(R.layout.cutom_guest_user,null);
                    Button btnok = dialogView.findViewById(R.id.btnok);
                    Button btncancel = dialogView.findViewById(R.id.btncancel);
                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // OK starts the Login activity from the adapter's context.
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(context, Login.class);
                            context.startActivity(intent);
                        }
                    });
                    dialog.setContentView(dialogView);
                    dialog.show();
                }else {
                    // An entry that is already liked ignores the tap: with post_like 1, no request
                    // is sent.
                    if (responseBean.getPost_like() != 1) {
                        doLike(responseBean.getPost_id(), viewHolder, responseBean);
                    }
                }
            }
        });


        // Same guest handling as the like button, but for unliking.
        viewHolder.unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuestuser){
                    final Dialog dialog=new Dialog(context);
                    View dialogView= LayoutInflater.from(context).inflate(R.layout.cutom_guest_user,null);
                    Button btnok = dialogView.findViewById(R.id.btnok);
                    Button btncancel = dialogView.findViewById(R.id.btncancel);
                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(context, Login.class);
                            context.startActivity(intent);
                        }
                    });
                    dialog.setContentView(dialogView);
                    dialog.show();
                }else {
                    // With post_unlike 2 the video is already unliked, so the tap sends nothing.
                    if (responseBean.getPost_unlike() != 2) {
                        dounlike(responseBean.getPost_id(), viewHolder, responseBean);
                    }
                }
            }
        });

    }

    /**
     * On status 1 it swaps both icons, shows the server's counters, and sets post_like 1,
     * post_unlike 0 and the counters on the entry. No progress dialog is shown; a null body or a
     * failure only shows a toast.
     */
    public void doLike(int post_id, final viewHolder holder, final CategoryVideoListModel.ResponseBean responseBean) {
        // The request carries the stored user id and the post id as strings.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(context)
                .getUserId());
        map.put("post_id", String.valueOf(post_id));

        ApiClient.getClient().create(APIInterface.class).likePost(map).enqueue(new Callback<LikeUnLikeModel>() {
            @Override
            public void onResponse(Call<LikeUnLikeModel> call, Response<LikeUnLikeModel> response) {

                LikeUnLikeModel model = response.body();

                if (model != null) {
                    if (model.getStatus() == 1) {
                        holder.unlike.setImageResource(R.drawable.unlike_thumb);
                        holder.like.setImageResource(R.drawable.thumbs_up_white);
                        holder.like_count.setText("Like (" + String.valueOf(model.getResponse().getLike_counter()) + ")");
                        holder.dislike_count.setText("Unlike (" + String.valueOf(model.getResponse().getUnlike_counter()) + ")");
                        // Writing the new state into the entry makes the check in the like
                        // listener skip the next tap, and lets unlike run again.
                        responseBean.setPost_like(1);
                        responseBean.setPost_unlike(0);
                        responseBean.setLike_count(model.getResponse().getLike_counter());
                        responseBean.setUnlike_count(model.getResponse().getUnlike_counter());

                    } else if (model.getStatus() == 0) {
                        Utility.showToast(context, model.getMessage());
                    }
                } else {
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<LikeUnLikeModel> call, Throwable t) {
                // The icons and counts stay as they were.
                Utility.showToast(context, context.getString(R.string.no_response));
            }
        });
    }

    /**
     * Mirror of doLike for the unlike endpoint. On status 1 it sets post_like 0, post_unlike 2 and
     * the counters on the entry.
     */
    public void dounlike(int post_id, final viewHolder holder, final CategoryVideoListModel.ResponseBean responseBean) {
        // Same request fields as doLike, sent to the unlike endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(context)
                .getUserId());
        map.put("post_id", String.valueOf(post_id));

        ApiClient.getClient().create(APIInterface.class).unLikePost(map).enqueue(new Callback<LikeUnLikeModel>() {
            @Override
            public void onResponse(Call<LikeUnLikeModel> call, Response<LikeUnLikeModel> response) {

                LikeUnLikeModel model = response.body();

                if (model != null) {

                    if (model.getStatus() == 1) {
                        holder.like.setImageResource(R.drawable.like_thumb);
                        holder.unlike.setImageResource(R.drawable.thumbs_down_white);
                        holder.dislike_count.setText("Unlike (" + String.valueOf(model.getResponse().getUnlike_counter()) + ")");
                        holder.like_count.setText("Like (" + String.valueOf(model.getResponse().getLike_counter()) + ")");
                        // Resetting post_like to 0 lets the like button send a request again.
                        responseBean.setPost_like(0);
                        responseBean.setPost_unlike(2);
                        responseBean.setLike_count(model.getResponse().getLike_counter());
                        responseBean.setUnlike_count(model.getResponse().getUnlike_counter());

                    } else if (model.getStatus() == 0) {
                        // Only status 0 shows the server's message; other non-1 statuses are
                        // silent.
                        Utility.showToast(context, model.getMessage());
                    }
                } else {
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<LikeUnLikeModel> call, Throwable t) {
                // A failure leaves the row and the entry unchanged.
                Utility.showToast(context, context.getString(R.string.no_response));
            }
        });
    }

    /**
     * A static nested class, so it holds no reference to the adapter; the adapter can still read
     * its private fields.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relative;
        private TextView tvText;
        private TextView like_count;
        private TextView dislike_count;
        private RoundedImageView ivPic;
        private ImageView like, unlike;

        public viewHolder(View view) {
            super(view);
            relative = view.findViewById(R.id.relative);
            tvText = view.findViewById(R.id.tvText);
            like_count = view.findViewById(R.id.like_count);
            dislike_count = view.findViewById(R.id.dislike_count);
            ivPic = view.findViewById(R.id.ivPic);
            like = view.findViewById(R.id.like);
            unlike = view.findViewById(R.id.unlike);
        }


        /**
         * Fixes the item and position at bind time for the row-tap callback.
         */
        public void bind(final CategoryVideoListModel.ResponseBean item ,final OnItemClickListener listener,final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item,position);
                }
            });
        }

    }

    /**
     * Gets the tapped video entry and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(CategoryVideoListModel.ResponseBean item, int position);

    }



}
