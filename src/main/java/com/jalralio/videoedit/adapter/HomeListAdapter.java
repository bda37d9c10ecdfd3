/*
 * Drives a RecyclerView feed of videos over a caller-owned list of VideoListModel.ResponseBean
 * rows, where addLoading can append an empty bean as a trailing loading row and removeLoading
 * takes it off. For video rows, onBindViewHolder fills in the title, the like and unlike counts
 * and icons, loads the thumbnail with Picasso, and wires up the taps. Like and unlike post to the
 * server through doLike and dounlike, whose success callbacks redraw the holder and write the new
 * state back into the bean. The picture and comment views open VideoDetail with the post id, and
 * share offers the system share sheet or an in-app send through FollowersList. Guest users,
 * detected once at construction, get a login prompt instead of like, unlike and in-app share.
 */
package com.jalralio.videoedit.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.activity.FollowersList;
import com.jalralio.videoedit.activity.Login;
import com.jalralio.videoedit.activity.VideoDetail;
import com.jalralio.videoedit.model.ContactModel;
import com.jalralio.videoedit.model.LikeUnLikeModel;
import com.jalralio.videoedit.model.VideoListModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.viewHolder> {
    /**
     * These are the values getItemViewType returns and onCreateViewHolder switches on: 0 for the
     * loading row, 1 for a video row.
     */
    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_NORMAL  = 1;

    private Context context;
    /**
     * The constructor only assigns this reference, so add and removeLoading change the caller's
     * list as well.
     */
    private ArrayList<VideoListModel.ResponseBean> videolist;
    private final OnItemClickListener listener;
    /**
     * These hold the counts of the row bound most recently; each bind overwrites them just before
     * using them for that row's labels.
     */
    private int like_count, unlike_count;
    /**
     * Read once in the constructor, so a later login or logout does not change it for this
     * adapter.
     */
    private final boolean isGuestuser;
    /**
     * Set by addLoading and cleared by removeLoading; while it is true, getItemViewType treats the
     * last list position as the loading row.
     */
    private boolean isLoaderVisible = false;

    public HomeListAdapter(Context context, ArrayList<VideoListModel.ResponseBean> videolist, OnItemClickListener listener) {
        this.context = context;
        this.videolist = videolist;
        this.listener = listener;
        isGuestuser = AppPreference.getInstance(context).isGuestuser();
    }

    /**
     * Both row types use this holder; for loading rows the same lookups run against item_loading,
     * and onBindViewHolder leaves these fields alone for that type.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvText;
        private RoundedImageView ivPic;
        private ImageView ivComment, ivShare;
        private TextView tvComment, like_count, dislike_count;
        private ImageView like, unlike;
        private RelativeLayout relative;

        public viewHolder(View itemView) {
            super(itemView);
            relative = itemView.findViewById(R.id.relative);
            tvText = itemView.findViewById(R.id.tvText);
            like_count = itemView.findViewById(R.id.like_count);
            dislike_count = itemView.findViewById(R.id.dislike_count);
            ivPic = itemView.findViewById(R.id.ivPic);
            like = itemView.findViewById(R.id.like);
            unlike = itemView.findViewById(R.id.unlike);
            ivComment = itemView.findViewById(R.id.ivComment);
            tvComment = itemView.findViewById(R.id.tvComment);
            ivShare = itemView.findViewById(R.id.ivShare);
        }

        /**
         * Sets a whole-row click that passes the given item and position to the listener.
         */
        public void bind(final ContactModel item, final OnItemClickListener listener, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });
        }
    }

    /**
     * Callback for a tapped row, invoked from viewHolder.bind with the item and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(ContactModel item, int position);
    }

    // While the loader is shown, the last item is the loading row
    @Override
    public int getItemViewType(int position) {
        Log.e("getItemViewType", String.valueOf(position));
        if (isLoaderVisible) {
            Log.e("isLoaderVisible", String.valueOf(isLoaderVisible));
            // With five videos plus the loader the list has six entries, so position 5 gives
            // VIEW_TYPE_LOADING and positions 0 to 4 give VIEW_TYPE_NORMAL.
            return position == videolist.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        viewHolder viewHolder;
        // Both types build the same viewHolder class and differ only in the inflated layout.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                View itemVideoView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_homelist, parent, false);
                viewHolder = new viewHolder(itemVideoView);
                break;
            case VIEW_TYPE_LOADING:
                View loadingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false);
                viewHolder = new viewHolder(loadingView);
                break;
            default:
                // getItemViewType only yields the two declared types, so null is returned just for
                // some other viewType value.
                viewHolder = null;
        }
        return viewHolder;
    }

    /**
     * Opens the video at videoPath, grabs the frame closest to time 1 microsecond (getFrameAtTime
     * takes microseconds), and returns it, or null if the retriever yields no frame.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From API 14 on, the overload with a header map is used; an empty map adds no extra
            // request headers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is printed and rethrown as a plain Throwable that carries the original
            // message, so callers must handle Throwable.
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());

        } finally {
            // This runs on success and on failure alike, so the retriever is released whenever it
            // was created.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {

        // Loading rows get no binding; only video rows are filled in.
        if (holder.getItemViewType() == VIEW_TYPE_NORMAL) {
            final VideoListModel.ResponseBean responseBean = videolist.get(position);
            holder.tvText.setText(responseBean.getTitle());
            like_count = responseBean.getLike_count();
            unlike_count = responseBean.getUnlike_count();
            holder.like_count.setText("Like (" + String.valueOf(like_count) + ")");
            holder.dislike_count.setText("Unlike (" + String.valueOf(unlike_count) + ")");
            // post_like 1 marks a post this user liked and post_unlike 2 marks one they unliked,
            // the same values doLike and dounlike write back. Any other value shows the neutral
            // icon.
            if (responseBean.getPost_like() == 1) {
                holder.like.setImageResource(R.drawable.thumbs_up_white);
            } else {
                holder.like.setImageResource(R.drawable.like_thumb);
            }
            if (responseBean.getPost_unlike() == 2) {
                holder.unlike.setImageResource(R.drawable.thumbs_down_white);
            } else {
                holder.unlike.setImageResource(R.drawable.unlike_thumb);
            }
            // The bean's frame bitmap is set first. Picasso then loads the thumbnail URL into the
            // same view, showing the placeholder drawable until the image arrives.
            holder.ivPic.setImageBitmap(responseBean.getFrame());
            Picasso.get().load(responseBean.getThumbnail_image()).placeholder(context.getDrawable(R.drawable.placeholder_video)).into(holder.ivPic);
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests get a dialog where OK opens Login and Cancel closes it. A row already
                    // liked ignores the tap through the empty branch, and any other row sends the
                    // like request.
                    if (isGuestuser) {
                        final Dialog dialog = new Dialog(context);
                        View view1 = LayoutInflater.from(context).inflate(R.layout.cutom_guest_user, null);
                        Button btnok = view1.findViewById(R.id.btnok);
                        Button btncancel = view1.findViewById(R.id.btncancel);
                        btncancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent login = new Intent(context, Login.class);
                                context.startActivity(login);
                            }
                        });
                        dialog.setContentView(view1);
                        dialog.show();

                    } else if (responseBean.getPost_like() == 1) {

                    } else {
                        doLike(responseBean.getPost_id(), holder, responseBean);
                    }
                }
            });
            holder.unlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the like handler: guests get the login prompt, rows already unliked
                    // (post_unlike 2) do nothing, and other rows send the unlike request.
                    if (isGuestuser) {
                        final Dialog dialog = new Dialog(context);
                        View view1 = LayoutInflater.from(context).inflate(R.layout.cutom_guest_user, null);
                        Button btnok = view1.findViewById(R.id.btnok);
                        Button btncancel = view1.findViewById(R.id.btncancel);
                        btncancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent login = new Intent(context, Login.class);
                                context.startActivity(login);
                            }
                        });
                        dialog.setContentView(view1);
                        dialog.show();

                    } else if (responseBean.getPost_unlike() == 2) {

                    } else {
                        dounlike(responseBean.getPost_id(), holder, responseBean);
                    }

                }
            });
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's context must be an Activity, because this cast is needed to
                    // call overridePendingTransition for the slide-up animation after starting
                    // VideoDetail.
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(context, VideoDetail.class);
                    // VideoDetail gets the post id as a String extra, not an int.
                    intent.putExtra("post_id", String.valueOf(responseBean.getPost_id()));
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });
            // The comment icon and the comment text open the same VideoDetail screen, without the
            // custom transition.
            holder.ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoDetail.class);
                    intent.putExtra("post_id", String.valueOf(responseBean.getPost_id()));
                    context.startActivity(intent);
                }
            });
            holder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoDetail.class);
                    intent.putExtra("post_id", String.valueOf(responseBean.getPost_id()));
                    context.startActivity(intent);
                }
            });
            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These labels are also the keys compared in the click handler below, so
                    // changing a label here means changing it there too.
                    final CharSequence[] items = {"Share Social Media", "Share Jalralio Message"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Share Video!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (items[which].equals("Share Social Media")) {
                                // Shares only the store link from Utility.PlayStore_URL as plain
                                // text through the system chooser, not the video itself.
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Look at this awesome Android App!");
                                String sAux = "Look at this awesome Android App! \n " + Utility.PlayStore_URL;
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                                context.startActivity(Intent.createChooser(sharingIntent, "Share Video URL"));
                            } else if (items[which].equals("Share Jalralio Message")) {
                                // In-app sharing needs an account, so guests get the same login
                                // prompt as for likes.
                                if (isGuestuser) {
                                    final Dialog dialog = new Dialog(context);
                                    View view = LayoutInflater.from(context).inflate(R.layout.cutom_guest_user, null);
                                    Button btnok = view.findViewById(R.id.btnok);
                                    Button btncancel = view.findViewById(R.id.btncancel);
                                    btncancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    btnok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent login = new Intent(context, Login.class);
                                            context.startActivity(login);
                                        }
                                    });
                                    dialog.setContentView(view);
                                    dialog.show();
                                } else {
                                    // Opens FollowersList in friend and share mode, passing the
                                    // store link and the current user's id as extras.
                                    Intent intent = new Intent(context, FollowersList.class);
                                    intent.putExtra("friend", true);
                                    intent.putExtra("share", true);
                                    intent.putExtra("url", Utility.PlayStore_URL);
                                    intent.putExtra("user", AppPreference.getInstance(context).getUserId());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                    builder.show();

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videolist.size();
    }

    /**
     * Appends to the shared list and redraws every row with notifyDataSetChanged, so the view
     * types are recomputed for all positions.
     */
    public void add(VideoListModel.ResponseBean mc) {
        videolist.add(mc);
        Log.e("list.size()", String.valueOf(videolist.size()));
        notifyDataSetChanged();
    }

    public void addLoading() {
        // The flag must be set before add, because add's notifyDataSetChanged re-queries
        // getItemViewType, and the new last entry must come back as the loading row.
        isLoaderVisible = true;
        // The empty bean only holds the spinner's slot and carries no video data.
        add(new VideoListModel.ResponseBean());
    }

    /**
     * Clears the flag and drops whatever entry is last, which must be the loader added by
     * addLoading. For example, with four videos plus the loader the size is 5, so position 4 is
     * removed and notifyItemRemoved(4) is sent. On an empty list the position is -1 and nothing is
     * removed.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = videolist.size() - 1;
        if ( position > -1) {
            VideoListModel.ResponseBean item = getItem(position);
            // A null entry at the end is left in place.
            if (item != null) {
                videolist.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    VideoListModel.ResponseBean getItem(int position) {
        return videolist.get(position);
    }

    /**
     * Posts user_id and post_id as a form map to likePost. Retrofit runs the call off the main
     * thread and delivers the callback on it on Android, so the views can be changed inside the
     * callback.
     */
    public void doLike(int post_id, final HomeListAdapter.viewHolder holder, final VideoListModel.ResponseBean responseBean) {
        Map<String, String> data = new HashMap<>();
        data.put("user_id", AppPreference.getInstance(context).getUserId());
        data.put("post_id", String.valueOf(post_id));
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<LikeUnLikeModel> call = apiInterface.likePost(data);
        call.enqueue(new Callback<LikeUnLikeModel>() {
            @Override
            public void onResponse(Call<LikeUnLikeModel> call, final Response<LikeUnLikeModel> response) {
                // body() is null for unsuccessful HTTP responses, and those fall into the
                // no-response toast.
                LikeUnLikeModel responseModel = response.body();
                if (responseModel != null) {
                    // Status 1 applies the server's counters to the captured holder and bean,
                    // status 0 shows the server's message, and any other status does nothing.
                    if (responseModel.getStatus() == 1) {
                        holder.unlike.setImageResource(R.drawable.unlike_thumb);
                        holder.like.setImageResource(R.drawable.thumbs_up_white);
                        holder.like_count.setText("Like (" + String.valueOf(responseModel.getResponse().getLike_counter()) + ")");
                        holder.dislike_count.setText("Unlike (" + String.valueOf(responseModel.getResponse().getUnlike_counter()) + ")");
                        // Writing back into the bean keeps the row correct when it is rebound, and
                        // it clears any earlier unlike so only one of the two flags is set.
                        responseBean.setPost_like(1);
                        responseBean.setPost_unlike(0);
                        responseBean.setLike_count(responseModel.getResponse().getLike_counter());
                        responseBean.setUnlike_count(responseModel.getResponse().getUnlike_counter());

                    } else if (responseModel.getStatus() == 0) {
                        Utility.showToast(context, responseModel.getMessage());
                    }
                } else {
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<LikeUnLikeModel> call, Throwable t) {
                // Network and conversion failures show the same generic toast as an empty body.
                Utility.showToast(context, context.getString(R.string.no_response));
            }
        });
    }


    /**
     * Same flow as doLike but against unLikePost: success shows the unlike icon, sets post_like to
     * 0 and post_unlike to 2, and stores the server's counters.
     */
    public void dounlike(int post_id, final viewHolder holder, final VideoListModel.ResponseBean responseBean) {

        Map<String, String> data = new HashMap<>();
        data.put("user_id", AppPreference.getInstance(context).getUserId());
        data.put("post_id", String.valueOf(post_id));
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<LikeUnLikeModel> call = apiInterface.unLikePost(data);
        call.enqueue(new Callback<LikeUnLikeModel>() {
            @Override
            public void onResponse(Call<LikeUnLikeModel> call, final Response<LikeUnLikeModel> response) {
                LikeUnLikeModel responseModel = response.body();
                if (responseModel != null) {
                    if (responseModel.getStatus() == 1) {
                        holder.like.setImageResource(R.drawable.like_thumb);
                        holder.unlike.setImageResource(R.drawable.thumbs_down_white);
                        holder.dislike_count.setText("Unlike (" + String.valueOf(responseModel.getResponse().getUnlike_counter()) + ")");
                        holder.like_count.setText("Like (" + String.valueOf(responseModel.getResponse().getLike_counter()) + ")");
                        responseBean.setPost_like(0);
                        responseBean.setPost_unlike(2);
                        responseBean.setLike_count(responseModel.getResponse().getLike_counter());
                        responseBean.setUnlike_count(responseModel.getResponse().getUnlike_counter());

                    } else if (responseModel.getStatus() == 0) {
                        // Only status 0 shows the server's message; other non-1 statuses change
                        // nothing.
                        Utility.showToast(context, responseModel.getMessage());
                    }

                } else {
                    Utility.showToast(context, context.getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<LikeUnLikeModel> call, Throwable t) {
                Utility.showToast(context, context.getString(R.string.no_response));
            }
        });
    }
}
