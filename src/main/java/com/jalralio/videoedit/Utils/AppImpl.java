/*
 * Application subclass that exposes itself statically and lazily builds one Socket.IO client for
 * the chat server, which every getSocket caller then shares.
 */
package com.jalralio.videoedit.Utils;

import android.app.Application;

import com.jalralio.videoedit.chat.ChatConstant;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

public class AppImpl extends Application {

    /**
     * Set in onCreate; null before then.
     */
    private static AppImpl instance;
    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppImpl getInstance() {
        return instance;
    }

    public Socket getSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(ChatConstant.Chat_Server_Url);
            } catch (URISyntaxException e) {
                // A malformed server URL becomes an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        return mSocket;
    }
}
