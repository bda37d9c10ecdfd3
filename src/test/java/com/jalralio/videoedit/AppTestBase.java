package com.jalralio.videoedit;

import android.os.Looper;
import android.widget.EditText;

import com.jalralio.videoedit.activity.Login;
import com.jalralio.videoedit.model.ChannelListModel;
import com.jalralio.videoedit.model.MyPostedVideoModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for every test: the stand-in server is up, Picasso's provider exists (a
 * phone's merged manifest would start it) and the preference singleton is bound to this test's app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // As on a phone: Retrofit then hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void setUpHost() throws Exception {
        TestServer.ensureStarted();
        Field field = AppPreference.class.getDeclaredField("appPreference");
        field.setAccessible(true);
        field.set(null, null);
        client().set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalralio.videoedit.com.squareup.picasso");
    }

    /** Logs in through the Login screen as a user would (taking HomeActivity's start off the list), and returns the user id. */
    protected String signIn(String email, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        shadowOf(login.getApplication()).clearNextStartedActivities();
        login.findViewById(R.id.btnLogin).performClick();
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login.getApplication()).clearNextStartedActivities();
        return AppPreference.getInstance(login).getUserId();
    }

    /** Signs in as a seed user: NAME@example.com with the password NAME123. */
    protected String signInAs(String name) throws Exception {
        return signIn(name + "@example.com", name + "123");
    }

    // Preconditions go through the app's own Retrofit interface, as its screens send them.
    protected static APIInterface api() {
        return ApiClient.getClient().create(APIInterface.class);
    }

    private static Field client() throws NoSuchFieldException {
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        return field;
    }

    /**
     * Puts {@code hook} between the app and the server for the rest of the test (it may fail or
     * hold a request, as a network can); the names (last path segments) of the requests sent.
     */
    protected static List<String> hook(Interceptor hook) throws Exception {
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        OkHttpClient client = ((OkHttpClient) ApiClient.getClient().callFactory()).newBuilder().addInterceptor(chain -> {
            sent.add(name(chain));
            return hook.intercept(chain);
        }).build();
        client().set(null, ApiClient.getClient().newBuilder().client(client).build());
        return sent;
    }

    /**
     * Holds the app's requests of these names until the latch is counted down, as a slow network
     * does; then {@code then} answers them.
     */
    protected static CountDownLatch hold(Interceptor then, String... names) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        hook(chain -> {
            if (!Arrays.asList(names).contains(name(chain))) {
                return chain.proceed(chain.request());
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return then.intercept(chain);
        });
        return latch;
    }

    /** Closes the screen, then lets the held requests answer, and runs what their answers do. */
    protected static void closeThenAnswer(ActivityController<?> screen, CountDownLatch held) throws Exception {
        screen.pause().stop().destroy();
        held.countDown();
        TestServer.waitFor(AppTestBase::repliesIn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request that the network drops. */
    protected static Response fail(Interceptor.Chain chain) throws IOException {
        throw new IOException("no signal");
    }

    protected static String name(Interceptor.Chain chain) {
        List<String> path = chain.request().url().pathSegments();
        return path.get(path.size() - 1);
    }

    /** No request of the app's is queued or on its way. */
    protected static boolean repliesIn() {
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
    }

    /** Form fields from name, value pairs. */
    protected static Map<String, String> fields(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static MultipartBody.Builder multipart(String... kv) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        fields(kv).forEach(body::addFormDataPart);
        return body;
    }

    /** A channel of the user, made as CreateChannel sends it; its id. */
    protected static String channel(String user, int cat, String name) throws IOException {
        api().createChannel(multipart("user_id", user, "cat_id", "" + cat, "name", name, "description", "All about " + name).build()).execute();
        for (ChannelListModel.ResponseBean c : api().channelList(fields("user_id", user)).execute().body().getResponse()) {
            if (c.getName().equals(name)) {
                return "" + c.getChannel_id();
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /** A public video of the user in the channel, posted or saved as a draft as UploadVideo sends it; its id. */
    protected static String video(String user, int cat, String channel, String title, boolean draft) throws IOException {
        api().postVideo(multipart("user_id", user, "cat_id", "" + cat, "channel_id", channel, "title", title, "description", title,
                "channel_type", "1", "is_draft_status", draft ? "2" : "1", "age_status", "1")
                .addFormDataPart("video", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}))
                .build()).execute();
        Map<String, String> mine = fields("user_id", user, "channel_id", channel);
        for (MyPostedVideoModel.ResponseBean v : (draft ? api().myDraftVideoList(mine) : api().myPostedVideoList(mine)).execute().body().getResponse()) {
            if (v.getTitle().equals(title)) {
                return "" + v.getPost_id();
            }
        }
        throw new AssertionError("no video " + title);
    }
}
