/*
 * Runs a one-to-one chat between the stored user and the user whose id arrives as the receiver_id
 * extra. initView first finds the views through getValue and derives a room name both users share.
 * It then requests earlier messages over HTTP, reconnects the app-wide Socket.IO socket with this
 * screen's listeners and joins the room. Sent, fetched and received messages all pass through
 * addMessage, which appends to msg_list, notifies the adapter and scrolls to the end. onDestroy
 * disconnects the socket and unregisters the listeners.
 */
package com.jalralio.videoedit.chat;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.AppImpl;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.Utils.Validation;
import com.jalralio.videoedit.adapter.ChatAdapter;
import com.jalralio.videoedit.model.MessageListModel;
import com.jalralio.videoedit.model.PreviousChatModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ChatAdapter chatAdapter;
    private EditText etMessage;
    private ImageView ivSend;
    private TextView tvUsername;
    private Socket mSocket;
    /**
     * Starts true, so the first connect event logs nothing; only a connect after a disconnect sets
     * it back and logs.
     */
    private Boolean isConnected = true;
    private int user_id;
    private int scnd_usr_id;
    private String user_name;

    String userId;
    String room;
    String receiverID;
    /**
     * Backs the ChatAdapter; addMessage appends every message shown here.
     */
    ArrayList<MessageListModel> msg_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initView();

    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        tvUsername = findViewById(R.id.tvUsername);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        // Must run first, because it binds the views and sets userId and receiverID, which the
        // room name below uses.
        getValue();
        user_id = Integer.parseInt(AppPreference.getInstance(ChatActivity.this).getUserId());
        // The ids are compared as numbers but joined as strings, so ids 9 and 10 give room "9-10"
        // from either side, where a text comparison would put "10" first. parseInt throws if the
        // extra is missing or not a number.
        scnd_usr_id = Integer.parseInt(getIntent().getStringExtra("receiver_id"));
        // Both users get the same room name: lower user id first
        if (user_id < scnd_usr_id) {
            room = userId + "-" + receiverID;
            // Removes any spaces the stored ids carry, so the name sent to the server and the
            // socket contains none.
            room=room.replace(" ","");

        } else {
            room = receiverID + "-" + userId;
            room=room.replace(" ","");
        }

        Log.d("room",room);
        // Enqueued before the adapter exists. The reply is delivered later on the main thread,
        // after initView has created chatAdapter, which addMessage needs.
        apichat();

        AppImpl app = (AppImpl) getApplicationContext();
        mSocket = app.getSocket();

        // The socket is shared through the application. Disconnecting here and connecting again
        // gives this screen a fresh connection, and calling off before on keeps these listener
        // objects from being registered twice.
        mSocket.disconnect();
        mSocket.off("connect", onConnect);
        mSocket.off("disconnect", onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("getMessage", OldChatMessages);
        mSocket.off("newChatMessage", NewChatMessage);


        mSocket.on("connect", onConnect);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        mSocket.on("getMessage", OldChatMessages);
        mSocket.on("newChatMessage", NewChatMessage);
        mSocket.connect();
        // Emitted right after connect(); the Socket.IO client queues emits until the connection is
        // up.
        mSocket.emit("joinroom", room, userId, receiverID);

        chatAdapter = new ChatAdapter(ChatActivity.this, msg_list);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyItemInserted(msg_list.size() - 1);

    }

    private void apichat() {

        Map<String, String> map = new HashMap<>();
        map.put("room_id", room);
        map.put("user_id", AppPreference.getInstance(ChatActivity.this).getUserId());
        Utility.showProgressDialog(ChatActivity.this);
        Call<PreviousChatModel> call = ApiClient.getClient().create(APIInterface.class).previousChatList(map);
        call.enqueue(new Callback<PreviousChatModel>() {
            @Override
            public void onResponse(Call<PreviousChatModel> call, Response<PreviousChatModel> response) {
                Utility.hideProgressdialog();

                PreviousChatModel chatModel = response.body();
                if (chatModel != null) {

                    if (chatModel.getStatus() == 1) {

                        // Only status 1 replies fill the list; other statuses show nothing, and a
                        // null body shows the no-response toast.
                        List<PreviousChatModel.ResponseBean> chatList = chatModel.getResponse();
                        setMessage(chatList);
                    }
                } else {

                    Utility.showToast(ChatActivity.this, getString(R.string.no_response));
                }


            }

            @Override
            public void onFailure(Call<PreviousChatModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(ChatActivity.this, getString(R.string.no_response));
            }
        });
    }

    /**
     * Adds entries in the order the server returns them, each through addMessage, so the view
     * scrolls to the end after each one.
     */
    private void setMessage(List<PreviousChatModel.ResponseBean> chatList) {

        for (PreviousChatModel.ResponseBean chatModel : chatList) {

            addMessage(chatModel.getMsg_id() + "", chatModel.getSender_id() + "", chatModel.getReciever_id() + "", chatModel.getMessage(), room);
        }

    }

    /**
     * Only logs its first three arguments as Strings; the history shown comes from apichat, not
     * from this event.
     */
    private Emitter.Listener OldChatMessages = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("affededdywwwteteq", (String) args[0]);
                    Log.d("afywwhhhhhwteteq", (String) args[1]);
                    Log.d("afywwwteteq", (String) args[2]);

                }
            });
        }
    };

    /**
     * Socket.IO calls listeners off the main thread, so the update is posted with runOnUiThread.
     * The four arguments are read as sender, receiver, message and room, the order sendMsg emits,
     * and the message id is left empty.
     */
    private Emitter.Listener NewChatMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("fjdj", args.length + "");
                    Log.d("aaaaa", args[0] + " " + args[1] + " " + args[2] + " " + args[3]);
                    Log.d("qqsdssdq", args[0].toString());
                    addMessage("", args[0].toString(), args[1].toString(), args[2].toString(), args[3].toString());

                }
            });
        }
    };

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isConnected) {
                        isConnected = true;
                        Log.i("Jalralio", "connected");

                    }
                }
            });
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Jalralio", "disconnected");
                    isConnected = false;
                }
            });
        }
    };

    /**
     * Handles both connect_error and connect_timeout, logging the first argument and showing a
     * toast.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("ErrorConnecting", "" + args[0].toString());
                    Toast.makeText(ChatActivity.this, "connect to server", Toast.LENGTH_LONG).show();
                }
            });
        }
    };


    private void getValue() {

        recyclerView = findViewById(R.id.recycler);
        etMessage = findViewById(R.id.etMessage);
        ivSend = findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        userId = AppPreference.getInstance(ChatActivity.this).getUserId();
        receiverID = getIntent().getStringExtra("receiver_id");
        user_name = getIntent().getStringExtra("user_name");

        // A share launch pre-fills the input with a fixed text plus the url extra, only on API 24
        // and above where this fromHtml overload exists. HTML parsing turns the newline into a
        // space.
        if (getIntent().getBooleanExtra("share", false) == true) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                etMessage.setText(Html.fromHtml("Look at this awesome Android App! \n " + getIntent().getStringExtra("url"), Html.FROM_HTML_MODE_COMPACT));

        }

        tvUsername.setText(user_name);


    }

    private void scrollToBottom() {
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Mirrors the setup in initView so the shared socket stops calling into this destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSocket.disconnect();
        mSocket.off("connect", onConnect);
        mSocket.off("disconnect", onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("getMessage", OldChatMessages);
        mSocket.off("newChatMessage", NewChatMessage);


    }

    @Override
    public void onClick(View view) {

        if (view == ivSend) {

            // Input that Validation finds empty gets a toast; otherwise the trimmed text is sent.
            if (new Validation().isEmpty(etMessage)) {

                Utility.showToast(ChatActivity.this, "Please enter message");
            } else {
                sendMsg(etMessage.getText().toString().trim());
            }
        }
    }

    /**
     * Emits userId, receiverID, message and room, then shows the message locally with an empty id
     * without waiting for the server, and clears the input.
     */
    private void sendMsg(String message) {


        mSocket.emit("chatMessage", userId, receiverID, message, room);
        addMessage("", userId, receiverID, message, room);
        etMessage.setText("");


    }

    /**
     * Wraps the fields in a MessageListModel, appends it, notifies only the new last position and
     * scrolls so the new message is visible.
     */
    private void addMessage(String msg_id, String sender_id, String receiver_id, String message, String room) {

        MessageListModel messageModel = new MessageListModel.Builder(0)
                .msg_id(msg_id)
                .sender_id(sender_id)
                .reciever_id(receiver_id)
                .message(message)
                .room(room)
                .build();
        msg_list.add(messageModel);
        chatAdapter.notifyItemInserted(msg_list.size() - 1);
        scrollToBottom();

    }
}
