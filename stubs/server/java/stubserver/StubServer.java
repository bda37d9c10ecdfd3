/*
 * Starts two loopback servers that share one Store, which start returns: an HTTP server on a
 * four-thread pool that sends every path to serve, and a Socket.IO server. serve returns stored
 * upload bytes by name. For any other path it merges the multipart or URL-encoded body and the
 * query string into fields and files, then passes them to Store.handle with a base URL built from
 * the Host header, and writes the answer as JSON. A null answer gives 404 and a RuntimeException
 * gives 500. The query is read last, so its values replace body fields of the same name.
 */
package stubserver;

// Stand-in for the app's backend and chat servers, which cannot be had: a small working replacement
// on loopback. HTTP (JDK HttpServer): the REST endpoints under /Appwebservices/ (see Store) and the
// uploaded files under /uploads/NAME. Chat (netty-socketio, Socket.IO 2 / Engine.IO 3): joinroom and
// chatMessage, relayed as newChatMessage to the others in the room and kept in the Store.

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    static final String API = "/Appwebservices/";

    public static void main(String[] args) throws Exception {
        int http = Integer.getInteger("stubserver.http.port", 18080);
        int chat = Integer.getInteger("stubserver.chat.port", 18081);
        start(http, chat);
        System.out.println("stand-in server: http://127.0.0.1:" + http + API + " and http://127.0.0.1:" + chat + "/");
    }

    public static Store start(int httpPort, int chatPort) throws IOException {
        Store store = new Store();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", ex -> serve(store, ex));
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(chatPort);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        SocketIOServer chat = new SocketIOServer(config);
        chat.addMultiTypeEventListener("joinroom", (client, a, ack) -> client.joinRoom(a.get(0)),
                String.class, String.class, String.class);
        chat.addMultiTypeEventListener("chatMessage", (client, a, ack) -> {
            String sender = a.get(0), receiver = a.get(1), message = a.get(2), room = a.get(3);
            store.chatMessage(sender, receiver, message, room);
            chat.getRoomOperations(room).sendEvent("newChatMessage", client, sender, receiver, message, room);
        }, String.class, String.class, String.class, String.class);
        chat.start();
        return store;
    }

    static void serve(Store store, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/uploads/")) {
                out = store.file(path.substring(9));
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "video/mp4";
                if (out == null) {
                    out = new byte[0];
                    code = 404;
                }
            } else {
                Map<String, String> fields = new HashMap<>();
                Map<String, Store.Part> files = new HashMap<>();
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody());
                if (ct != null && ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9), fields, files);
                else form(new String(body, StandardCharsets.UTF_8), fields);
                form(ex.getRequestURI().getRawQuery(), fields);
                Object answer;
                if (path.startsWith(API)) {
                    String host = ex.getRequestHeaders().getFirst("Host");
                    answer = store.handle(path.substring(API.length()), "http://" + host + "/", fields, files);
                } else answer = Store.fail("Unknown endpoint " + path);
                if (answer == null) {
                    code = 404;
                    answer = Store.fail("Unknown endpoint " + path);
                }
                out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = new Gson().toJson(Store.fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void form(String body, Map<String, String> fields) throws IOException {
        if (body == null || body.isEmpty()) return;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // Splits a multipart/form-data body: text parts into fields, parts with a filename into files.
    static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Store.Part> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary.replace("\"", "");
        for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (filename != null) files.put(name, new Store.Part(filename, bytes));
            else fields.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static String attr(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }
}
