/*
 * Sends HTTP requests through one shared OkHttp client, built on first use, and reports each
 * result to a caller-supplied Completion. The method-named wrappers all pass their arguments to
 * request. request sets the headers and then encodes the key/value pairs as a query string, a form
 * body, a JSON body or a multipart form, depending on the method, before enqueuing the call
 * asynchronously. A 2xx response is read on the OkHttp thread and handed to the Completion on the
 * main thread as a JSONObject or JSONArray. Statuses 401 and 503 and all other errors each map to
 * their own callbacks.
 */
package com.valtevia.httphelper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPHelper {
    /**
     * Shared by every HTTPHelper instance and reused once built, so its timeouts and hostname
     * verifier come from the first request made.
     */
    private static OkHttpClient client;

    public static class Header {
        public String key, value;

        public Header(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class BodyValue {
        public String key, value;

        public BodyValue(String _key, String _value) {
            this.key = _key;
            this.value = _value;
        }
    }

    private static String EQUALS = "=";
    private static String AMPERSAND = "&";
    private static String QUESTION_MARK = "?";

    public static String NOT_FOUND = "Not found.";

    /**
     * Callback set whose methods all have empty default bodies, so a subclass overrides only the
     * outcomes it needs. request reaches the JSONObject and JSONArray onSuccess overloads,
     * onFailure, onNotAuthorized and onServerInMaintenance.
     */
    public static abstract class Completion {
        public void onSuccess(Headers headers, Bitmap image) {
        }
        public void onSuccess(Headers headers, JSONObject bodyJSON) {
        }
        public void onSuccess(Headers headers, JSONArray bodyJSON) {
        }
        public void onFailure(Exception ex) {
        }
        public void onNotAuthorized() {
        }
        public void onServerInMaintenance() {
        }
    }

    /**
     * Bound to the main looper, so Runnables posted from OkHttp callbacks run on the UI thread,
     * whichever thread built this instance.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * For GET the values are appended to the uri as a query string instead of being sent as a
     * body.
     */
    public void getRequest(final String host, final String uri, Header[] headers, BodyValue[] values, final Completion completion) {
        request(host, "GET", uri, headers, values, null, completion);
    }

    public void putRequest(final String host, final String uri, Header[] headers, BodyValue[] values, final Completion completion) {
        request(host, "PUT", uri, headers, values, null, completion);
    }

    /**
     * Passing a non-null body with an empty values array switches request into JSON mode, so the
     * body is sent as application/json instead of form fields.
     */
    public void putRequest(final String host, final String uri, Header[] headers, final JSONObject body, final Completion completion) {
        request(host, "PUT", uri, headers, new BodyValue[]{}, body, completion);
    }

    public void deleteRequest(final String host, final String uri, Header[] headers, BodyValue[] values, final Completion completion) {
        request(host, "DELETE", uri, headers, values, null, completion);
    }

    public void postRequest(final String host, final String uri, Header[] headers, BodyValue[] values, final Completion completion) {
        request(host, "POST", uri, headers, values, null, completion);
    }

    public void postRequest(final String host, final String uri, Header[] headers, final JSONObject body, final Completion completion) {
        request(host, "POST", uri, headers, new BodyValue[]{}, body, completion);
    }


    private static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            final TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @Override
                public void checkClientTrusted(final X509Certificate[] certs, final String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(final X509Certificate[] certs, final String authType) throws CertificateException {
                }
            }};

            final SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {

        }

        return ssfFactory;
    }

    /**
     * Does not throw to the caller. Any exception raised while building the request, such as a
     * NullPointerException from a null headers array, is caught at the end and reported through
     * completion.onFailure on the calling thread, and nothing is enqueued.
     */
    public void request(final String host, final String method, final String uri, Header[] headers, BodyValue[] values, final JSONObject body, final Completion completion) {
        try {
            // Logs the connection's host name next to the requested host, then defers to the
            // platform default verifier. Only the verifier created on the very first call is
            // installed, since later calls reuse client.
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    Log.d("EvolveAPI", "Host name: " + hostname + "_____" + host);
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };

            // Connects and writes wait at most 10 seconds and reads at most 30 seconds. These
            // limits stay in force for every later request, because the client is built only once.
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .hostnameVerifier(hostnameVerifier)
                        .build();
            }


            Request.Builder builder = new Request.Builder();

            for (Header header : headers)
                builder.header(header.key, header.value);

            // Set after the caller's headers. builder.header replaces an existing value, so a
            // caller-supplied Accept or Content-Type is overwritten here.
            builder.header("Accept", "application/json");

            // A null body means key/value mode. The form content type is declared even for GET,
            // although the values there travel in the URL.
            if (body == null) {
                builder.header("Cache-Control", "no-cache");
                builder.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            } else {
                builder.header("Content-Type", "application/json");
            }

            if (method.equals("GET")) {
                // Query pairs are URL-encoded and joined, e.g. {a=1, b=x&y} on "/x" gives
                // "/x?a=1&b=x%26y". An empty values array leaves the uri unchanged.
                String endpoint = "";

                for (BodyValue value : values) {
                    if (!endpoint.isEmpty())
                        endpoint += AMPERSAND;
                    endpoint += URLEncoder.encode(value.key, "UTF-8") + EQUALS + URLEncoder.encode(value.value, "UTF-8");
                }

                builder.url(uri + (!endpoint.isEmpty() ? QUESTION_MARK + endpoint : ""));
            } else if (method.equals("POST") || method.equals("PUT") || method.equals("DELETE")) {

                // In form mode the values become url-encoded form fields sent with the given
                // method, e.g. DELETE with {id=7} sends the body id=7.
                if (body == null) {
                    FormBody.Builder formBuilder = new FormBody.Builder();

                    for (BodyValue value : values)
                        formBuilder.add(value.key, value.value);

                    builder.method(method, formBuilder.build());
                } else {
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                    RequestBody jsonBody = RequestBody.create(JSON, body.toString());

                    if (method.equals("POST"))
                        builder.post(jsonBody);
                    else
                        builder.put(jsonBody);
                }

                builder.url(uri);
            } else {
                // Any method string other than GET, POST, PUT or DELETE, for example PATCH, lands
                // here and is sent as a multipart form POST. The method name itself is not sent.
                MultipartBody.Builder multiBodyBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                for (int i = 0; i < values.length; i++)
                    multiBodyBuilder.addFormDataPart(values[i].key, values[i].value);

                builder.post(multiBodyBuilder.build());

                builder.url(uri);
            }

            Request request = builder.build();
            Log.v("ServerAPI", "Start Request");

            // enqueue returns at once. The callbacks below run later on an OkHttp worker thread.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    // Transport errors such as timeouts or an unreachable host arrive here and are
                    // forwarded on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("ServerAPI", "OnFail");
                            completion.onFailure(e);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    Log.v("ServerAPI", "StatusCode: " + response.code());

                    // Only 2xx counts as success. 503 and 401 are tested before the generic error
                    // branch, so they never reach onFailure.
                    if (response.code() >=200 && response.code() < 300) {

                        // Read here on the worker thread because string() performs I/O and
                        // consumes the body. Only the resulting text is captured by the
                        // main-thread Runnable.
                        final String responseBody = response.body().string();

                        mHandler.post(() -> {
                            Log.d("RequestBody", responseBody);
                            Log.d("RequestBodyURI", uri);
                            try {

                                JSONObject respJson = null;
                                // An empty body yields onSuccess with a null JSONObject. The exact
                                // text [] is reported as onFailure with NOT_FOUND rather than as
                                // an empty array.
                                if (responseBody.length() > 0) {
                                    if (responseBody.equals("[]")) {
                                        completion.onFailure(new Exception(NOT_FOUND));
                                        return;
                                    }
                                    respJson = new JSONObject(responseBody);
                                }

                                // Handle Success
                                completion.onSuccess(response.headers(), respJson);

                            } catch (Exception ex) {
                                // Reached when the text is not a JSON object, e.g. [1,2], and also
                                // when the JSONObject onSuccess itself throws. The text is then
                                // parsed again as a JSONArray, and onFailure runs only if that
                                // also fails.
                                ex.printStackTrace();

                                try {
                                    JSONArray respJson = new JSONArray(responseBody);

                                    // Handle Success
                                    completion.onSuccess(response.headers(), respJson);
                                } catch (Exception ex2) {
                                    completion.onFailure(ex2);
                                }
                            }

                        });
                    } else if (response.code() == 503) {
                        // This and the branches below call the completion directly on the OkHttp
                        // callback thread, not through mHandler. The 503 and 401 bodies are closed
                        // unread.
                        response.close();
                        completion.onServerInMaintenance();
                    } else if (response.code() == 401) {
                        response.close();
                        completion.onNotAuthorized();
                    } else {
                        try {
                            // For any other status, e.g. 404 or 500, the raw error body becomes
                            // the exception message. If reading the body fails, that failure is
                            // reported instead.
                            String errorBody = response.body().string();
                            Exception ex = new Exception(errorBody);

                            ex.printStackTrace();

                            // Handle Exception
                            completion.onFailure(ex);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            completion.onFailure(ex);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            completion.onFailure(ex);
        }
    }
}
