/*
 * Sends one form-encoded POST per call on a new thread and reports either the parsed JSON reply or
 * the exception that stopped it to the callback on that same thread, so a caller that touches the
 * UI must post back to the main thread itself.
 */
package com.galrodex.utilities;

import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Posts form parameters to a game server on a background thread and hands the JSON answer to the
 * callback on that thread.
 */
public class DodRequest {
    private static final String TAG = "DodRequest";

    public static void request(final String url, final List<Pair<String, String>> params, final RequestCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                JSONObject result;
                try {
                    StringBuilder form = new StringBuilder();
                    // Pairs are joined in list order as name=value with '&' between them; for
                    // example (channel, henai) and (item, 60 Gems) give
                    // channel=henai&item=60+Gems. A null name or value makes the encoding throw,
                    // which ends in onFail.
                    for (Pair<String, String> param : params) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(param.first, "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.second, "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // An HTTP error status makes getInputStream throw, so it reaches onFail, as
                    // does a reply that is not a JSON object.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        answer.write(buffer, 0, read);
                    }
                    in.close();
                    result = new JSONObject(answer.toString("UTF-8"));
                    Log.d(TAG, url + " answered " + result);
                } catch (Exception e) {
                    Log.e(TAG, url + " failed", e);
                    callback.onFail(e);
                    return;
                }
                // Called outside the try, so an exception thrown by onSuccess is not turned into
                // onFail; it propagates out of run on the background thread instead.
                callback.onSuccess(result);
            }
        }).start();
    }
}
