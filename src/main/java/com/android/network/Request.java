package com.android.network;

import com.android.common.SdkLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One HTTP request, run where it is executed: a GET, or a form POST when key/value pairs are
 * given. A 2xx answer reaches onSuccess with the open connection; any other code or an exception
 * reaches onFailure.
 */
public class Request implements Runnable {
    public final String url;
    private final String[] keyValues;
    /**
     * Milliseconds, used for both connecting and reading.
     */
    private int timeOut = 15000;

    public Request(String url) {
        this(url, null);
    }

    public Request(String url, String[] keyValues) {
        this.url = url;
        this.keyValues = keyValues;
    }

    public Request setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        int code;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            if (keyValues != null) {
                StringBuilder form = new StringBuilder();
                // Values follow their keys; an odd trailing key is dropped, so {"a", "1", "b"}
                // sends "a=1".
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // With no pairs this sends a plain GET.
            code = conn.getResponseCode();
        } catch (Exception e) {
            // -1 marks a failure before any response code arrived.
            onFailure(-1, e.toString());
            if (conn != null) {
                conn.disconnect();
            }
            return;
        }
        try {
            if (code >= 200 && code < 300) {
                // onSuccess must read the body here; the connection is disconnected as soon as it
                // returns.
                onSuccess(conn);
            } else {
                onFailure(code, url);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Does nothing unless overridden.
     */
    public void onSuccess(HttpURLConnection conn) {
    }

    public void onFailure(int code, String message) {
        SdkLog.log("Request#fails " + code + " " + message + " " + url);
    }
}
