/*
 * Chat list screen that loads the user's conversations from userChatList and filters them through
 * friendsSearch. A row tap opens ChatActivity, and a left swipe confirmed in a dialog deletes that
 * conversation through deleteChat. The full list loads on every resume, on pull-to-refresh and
 * when the search box is emptied. Non-empty search text is sent on every change and on the
 * keyboard's search key. All requests write into one shared list that the adapter shows, so
 * whichever response is handled last decides the rows. Each callback returns early once the
 * fragment is no longer added.
 */
package com.jalralio.videoedit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.RecyclerItemTouchHelper;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.MessageAdapter;
import com.jalralio.videoedit.chat.ChatActivity;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.UserChatListModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageFragment extends Fragment implements TextWatcher, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {


    View view;
    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private EditText et_search;

    /**
     * Cleared and refilled in place, never reassigned, so the same object handed to each
     * MessageAdapter is the one the responses fill. Swipe positions index into it.
     */
    private ArrayList<UserChatListModel.ResponseBean> list = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, container, false);
        initView();

        // The same default time zone id is sent as "timezone" with every getChatList request.
        TimeZone tz = TimeZone.getDefault();
        System.out.println(" Timezon id :: " + tz.getID());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including the first showing and the return from
        // a ChatActivity it started.
        getChatList();
    }

    private void initView() {

        recyclerView = view.findViewById(R.id.recycler);
        et_search = view.findViewById(R.id.et_search);
        swipe = view.findViewById(R.id.swipe);


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter(getContext(), list, new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserChatListModel.ResponseBean item, int pos) {

                Intent i = new Intent(getContext(), ChatActivity.class);
                // Prefixing with "" turns any value type into a String extra; a null name becomes
                // the text "null".
                i.putExtra("receiver_id", "" + item.getUser_id());
                i.putExtra("user_name", "" + item.getUser_name());
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);

        // Drag directions are 0 and the only swipe direction is LEFT, with this fragment as the
        // listener whose onSwiped handles it.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the search action is consumed; returning false for other actions leaves
                // them to the editor's default handling. The text watcher has already searched on
                // each change, so this sends one more request with the same text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    apiSearch();
                    Utility.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(this);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChatList();
                // The refresh spinner is turned off at once, before the request finishes; the
                // progress dialog shown by getChatList covers the wait.
                swipe.setRefreshing(false);
            }
        });
        FrameLayout rlMessage = view.findViewById(R.id.rlMessage);
        rlMessage.setOnClickListener(view -> {
            Log.e("hh", "");
        });
    }

    /**
     * Sends the user id and the current search text, with no progress dialog. Status 1 replaces
     * the list contents with the results. Status 0 empties the list and shows the server message.
     * Any other status leaves the list as it was, and a null body shows the no_response text.
     */
    private void apiSearch() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(getContext()).getUserId());
        map.put("search", et_search.getText().toString());
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<UserChatListModel> friendsSearch = apiInterface.friendsSearch(map);
        friendsSearch.enqueue(new Callback<UserChatListModel>() {
            @Override
            public void onResponse(Call<UserChatListModel> call, Response<UserChatListModel> response) {
                // A screen left before the answer has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                UserChatListModel model = response.body();
                if (model != null) {
                    if (model.getStatus() == 1) {
                        list.clear();
                        for (UserChatListModel.ResponseBean responseBean : model.getResponse()) {
                            list.add(responseBean);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (model.getStatus() == 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();

                        Utility.showToast(getContext(), model.getMessage());
                    }
                } else {
                    Utility.showToast(getContext(), getString(R.string.no_response));
                }
            }


            @Override
            public void onFailure(Call<UserChatListModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                Utility.showToast(getContext(), getString(R.string.no_response));
            }
        });
    }


    /**
     * Shows the progress dialog before enqueueing; both callbacks hide it. Status 1 refills the
     * shared list and status 0 empties it and shows the server message, the same handling as
     * apiSearch.
     */
    private void getChatList() {

        // The id is a zone name such as "Europe/Paris", not an offset.
        String currentTimezone = TimeZone.getDefault().getID();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(getContext()).getUserId());
        map.put("timezone", currentTimezone);

        Utility.showProgressDialog(getContext());

        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<UserChatListModel> userChatList = apiInterface.userChatList(map);
        userChatList.enqueue(new Callback<UserChatListModel>() {
            @Override
            public void onResponse(Call<UserChatListModel> call, Response<UserChatListModel> response) {

                // The dialog is hidden before the isAdded check, so it closes even when the
                // fragment has already left.
                Utility.hideProgressdialog();
                if (!isAdded()) {
                    return;
                }

                UserChatListModel model = response.body();
                if (model != null) {
                    if (model.getStatus() == 1) {

                        list.clear();

                        for (UserChatListModel.ResponseBean responseBean : model.getResponse()) {
                            list.add(responseBean);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (model.getStatus() == 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();

                        Utility.showToast(getContext(), model.getMessage());
                    }
                } else {
                    Utility.showToast(getContext(), getString(R.string.no_response));
                }
            }


            @Override
            public void onFailure(Call<UserChatListModel> call, Throwable t) {
                Utility.hideProgressdialog();
                if (!isAdded()) {
                    return;
                }
                Utility.showToast(getContext(), getString(R.string.no_response));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Emptying the box builds a fresh adapter over the same list and reloads the full chat
        // list. Any non-empty change searches: typing "ab" sends one search for "a" and another
        // for "ab", and the two answers may come back in either order.
        if (charSequence.toString().length() == 0) {

            adapter = new MessageAdapter(getContext(), list, new MessageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(UserChatListModel.ResponseBean item, int pos) {

                    Intent i = new Intent(getContext(), ChatActivity.class);
                    i.putExtra("receiver_id", "" + item.getUser_id());
                    i.putExtra("user_name", "" + item.getUser_name());
                    startActivity(i);
                }
            });
            // The request only completes later on the main thread, so the new adapter is attached
            // before its response notifies it.
            getChatList();
            recyclerView.setAdapter(adapter);
        } else {
            apiSearch();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only rows held by MessageAdapter.viewHolder get the delete dialog; other holders are
        // ignored.
        if (viewHolder instanceof MessageAdapter.viewHolder) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Not cancelable, so the dialog closes only through Yes, which deletes, or No, which
            // redraws the row.
            builder.setMessage("Do you want to delete this message?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    Map<String, String> map = new HashMap<>();
                    map.put("loggedInId", AppPreference.getInstance(getContext()).getUserId());
                    // The position captured at swipe time picks the conversation when Yes is
                    // pressed, and the same index is removed after a successful delete.
                    map.put("other_user_id", "" + list.get(position).getUser_id());
                    Call<BasicModel> call = ApiClient.getClient().create(APIInterface.class).deleteChat(map);

                    Utility.showProgressDialog(getContext());

                    call.enqueue(new Callback<BasicModel>() {
                        @Override
                        public void onResponse(Call<BasicModel> call, Response<BasicModel> response) {
                            Utility.hideProgressdialog();
                            if (!isAdded()) {
                                return;
                            }
                            BasicModel model = response.body();
                            if (model != null) {
                                if (model.getStatus() == 1) {

                                    list.remove(position);
                                    Utility.showToast(getContext(), model.getMessage());
                                    adapter.notifyDataSetChanged();
                                } else if (model.getStatus() == 0) {
                                    Utility.showToast(getContext(), model.getMessage());
                                }
                            } else {
                                Utility.showToast(getContext(), getString(R.string.no_response));
                            }
                        }

                        @Override
                        public void onFailure(Call<BasicModel> call, Throwable t) {
                            Utility.hideProgressdialog();
                            if (!isAdded()) {
                                return;
                            }
                            Utility.showToast(getContext(), getString(R.string.no_response));
                        }
                    });
                    // The confirmation closes right after the request is enqueued; the progress
                    // dialog stays until a callback hides it.
                    dialog.cancel();
                }
            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Redrawing the data brings back the row that the swipe moved off
                            // screen.
                            adapter.notifyDataSetChanged();
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();

        }
    }
}
