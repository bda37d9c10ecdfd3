/*
 * Builds and caches the Retrofit client used with APIInterface. Its helpers turn parallel arrays
 * of field names and values, plus optional image files, into form or multipart bodies. The helpers
 * return builders that are not yet built, so callers can add parts before calling build() and
 * passing the body to a @Body method. LoginIntercepter is an OkHttp interceptor that logs each
 * request body, the time taken, the response headers and the full response text.
 */
package com.jalralio.videoedit.network;

import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String BASE_URL = System.getProperty("videoedit.base_url", "http://203.0.113.1/Appwebservices/");
    public static final String CLIENT_BASE_URL = "";

    private static String TEMP_FILE_NAME = "TranslatorMaskar";

    private static Retrofit retrofit = null;

    /**
     * Builds the client on the first call and keeps it in retrofit; later calls return that same
     * object, so changes to the timeouts or converter take effect only before the first call.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * param and value are parallel arrays, and value[i] is sent under param[i]. value must be at
     * least as long as param, or the loop throws ArrayIndexOutOfBoundsException. A name that
     * repeats produces repeated fields.
     */
    public static FormBody.Builder createbuilder(String[] param, String[] value) {
        //Create Form Builder
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < param.length; i++) {
            Log.e("parms name", "create builder:" + param[i] + ":" + value[i]);
            builder.add(param[i], value[i]);
        }
        return builder;
    }

    public static MultipartBody.Builder createmultipartbuilder(String[] param
            , String[] value, String[] key, List<String> paths) {

        //Create Form Builder
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for (int i = 0; i < param.length; i++) {
            builder.addFormDataPart(param[i], value[i]);
            Log.e("kuch", "createBuilder: " + param[i] + value[i]);
        }

        // Each existing file is attached under the single field name key[0] with type image/png.
        // Its file name uses the file's index in paths, so a missing file leaves a gap: paths [a,
        // gone, c] give names ending 0.png and 2.png.
        if (paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                if (file.exists()) {
                    builder.addFormDataPart(key[0], TEMP_FILE_NAME + i + ".png",
                            RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
        }

        return builder;
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static MultipartBody.Builder createMultiPartBuilder1(String[] param
            , String[] value, String[] key, String path) {

        //Create Form Builder
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for (int i = 0; i < param.length; i++) {
            builder.addFormDataPart(param[i], value[i]);
            Log.e("kuch", "createBuilder: " + param[i] + value[i]);
        }

        // The uploaded name is the prefix, then the whole path, then ".png", so the path
        // "/d/a.jpg" is named with "/d/a.jpg.png" after the prefix. A missing file adds no part.
        File file = new File(path);
        if (file.exists()) {
            builder.addFormDataPart(key[0], TEMP_FILE_NAME + path + ".png",
                    RequestBody.create(MediaType.parse("image/png"), file));
        }

        Log.e("builder", "createBuilder: " + builder.toString());
        return builder;
    }

    public static class LoginIntercepter implements Interceptor {
        public static FormBody.Builder createBuilder(String[] param, String[] value) {
            //Create Form Builder
            FormBody.Builder builder = new FormBody.Builder();
            // Unlike createbuilder, this method logs an exception from add and skips that pair.
            // The value[i] read in the log line runs outside the try, so a short value array still
            // throws.
            for (int i = 0; i < param.length; i++) {
                Log.e("values", "createBuilder: " + param[i] + " : " + value[i]);
                try {
                    builder.add(param[i], value[i]);
                }catch (Exception e){
                    Log.e("error",""+e);
                }
            }
            return builder;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            // bodyToString writes the body into a new buffer, and each '=' and '&' becomes ':' and
            // a line break, so the form "a=1&b=2" is logged as "a:1" and "b:2" on separate lines.
            Log.e("OkHttp", String.format("--> Sending request %s on %s%n%s",
                    request.url(), chain.connection(), bodyToString(request.body()).replace("=", ":").replace("&", "\n")));
            try {
                Buffer buffer = new Buffer();

                String str = buffer.readUtf8().replace("=", ":").replace("&", "\n");
                Log.e("OkHttp", str);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // (t2 - t1) is in nanoseconds, and dividing by 1e6 gives milliseconds, so 250,000,000
            // ns is logged as 250.0ms.
            Log.e("OkHttp", String.format("<-- Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            // The body can only be read once, so it is rebuilt from the logged content
            MediaType contentType = response.body().contentType();
            String content = response.body().string();
            Log.e("OkHttp", "" + content);
            ResponseBody body = ResponseBody.create(contentType, content);

            return response.newBuilder()
                    .body(body)
                    .build();
        }

        /**
         * A null body yields an empty string, and an IOException while writing yields a fixed
         * message instead of reaching intercept.
         */
        private String bodyToString(final RequestBody request) {
            try {
                final Buffer buffer = new Buffer();
                if (request != null)
                    request.writeTo(buffer);
                else return "";
                return buffer.readUtf8();
            } catch (final IOException e) {
                return "did not work";
            }
        }
    }
}
