/*
 * Sends one HTTP request described by public fields and reports the result through callbacks
 * posted to the handler from Utils. execute sets the attempt budget to maxRetries + 1 and posts
 * performRequest. performRequest builds the URL from baseUrl, path and queryParams, opens an
 * instrumented HttpURLConnection, writes any POST body and reads the response. A 2xx or 3xx status
 * stores the response text and headers and posts the success callbacks. Any other status or any
 * exception goes to handleFailure, which posts the failure callbacks and, while attempts remain,
 * sleeps and calls performRequest again on the same thread.
 */
package network;

import android.net.Uri;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import monitoring.Monitoring;
import core.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class HttpRequest {
    public String baseUrl;
    public String path;
    public Map<String, String> requestHeaders;
    public Map<String, Object> queryParams;
    public String body;
    public String response;
    public Map<String, List<String>> responseHeaders;
    public Map<String, Object> extras;
    public List<SuccessCallback> successCallbacks = new ArrayList<>(1);
    public List<FailureCallback> failureCallbacks = new ArrayList<>(1);
    /**
     * Holds the latest attempt's connection; callbacks posted to the handler read this field when
     * they run.
     */
    public HttpURLConnection connection;
    public String method = "GET";
    /**
     * The default of 3 retries allows up to 4 attempts in total, spaced retryDelayMs (5000 ms)
     * apart.
     */
    public int maxRetries = 3;
    /**
     * Set by execute and decremented at the start of each attempt; handleFailure retries only
     * while it is above 0.
     */
    public int retriesLeft;
    public int retryDelayMs = 5000;
    /**
     * Requests to these paths still run, but their POST body is never written to the debug log.
     */
    public final List<String> excludedPaths = new ArrayList<>(Arrays.asList("/infinity/video/pluginLogs", "/infinity/session/pluginLogs"));

    public HttpRequest(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
        // extras starts as an empty map, so success callbacks get a non-null map unless the field
        // is replaced.
        this.extras = new HashMap<>(0);
    }

    public final void handleFailure() {
        // Captured now because a retry decrements retriesLeft before the posted runnable may run.
        // With the defaults, after the fourth attempt retriesLeft is 0, so callbacks get onFailure
        // and then onRetriesExhausted, and no retry follows.
        final boolean exhausted = this.retriesLeft <= 0;
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<FailureCallback> list = failureCallbacks;
                if (list != null) {
                    for (FailureCallback failureCallback : list) {
                        // onFailure fires after every failed attempt, not just the last.
                        failureCallback.onFailure(connection);

                        if (exhausted) {
                            failureCallback.onRetriesExhausted();
                        }
                    }
                }
            }
        });

        if (this.retriesLeft > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Request \"");
            stringBuilder.append(this.path);
            stringBuilder.append("\" failed. Retry \"");
            // With maxRetries 3, retriesLeft is 3 after the first attempt, which logs retry 1; it
            // is 1 before the last retry, which logs retry 3.
            stringBuilder.append((this.maxRetries + 1) - this.retriesLeft);
            stringBuilder.append("\" of ");
            stringBuilder.append(this.maxRetries);
            stringBuilder.append(" in ");
            stringBuilder.append(this.retryDelayMs);
            stringBuilder.append("ms.");
            Monitoring.Logger.warn(stringBuilder.toString());

            try {
                // Blocks the calling thread for the whole delay. An interrupt cuts the wait short,
                // and the retry goes ahead at once.
                Thread.sleep(this.retryDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each retry nests inside the failing attempt's call, so that attempt's finally block
            // runs only after all later retries return.
            this.performRequest();
        }
    }

    public String buildUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        String url;
        if (this.baseUrl != null) {
            stringBuilder.append(this.baseUrl);
        }

        if (this.path != null) {
            stringBuilder.append(this.path);
        }

        String queryParamsStr = "";
        if (this.queryParams != null && !this.queryParams.isEmpty()) {
            // Parsing "?" gives a builder with an empty query, so appended parameters produce a
            // string that starts with '?', encoded as needed.
            Uri.Builder builder = Uri.parse("?").buildUpon();

            for (Map.Entry<String, Object> entry : this.queryParams.entrySet()) {
                url = null;

                // Map and Bundle values are flattened to text by the Utils helpers; other non-null
                // values use toString.
                if (entry.getValue() instanceof Map) {
                    url = Utils.stringifyMap((Map<String, Object>) entry.getValue());
                } else if (entry.getValue() instanceof Bundle) {
                    url = Utils.stringifyBundle((Bundle) entry.getValue());
                } else if (entry.getValue() != null) {
                    url = entry.getValue().toString();
                }

                // Null or empty values are dropped, and the "events" key never reaches the URL,
                // whatever its value.
                if (url != null && url.length() > 0 && !entry.getKey().equals("events")) {
                    builder.appendQueryParameter(entry.getKey(), url);
                }
            }
            queryParamsStr = builder.toString();
        }

        if (queryParamsStr != null) {
            stringBuilder.append(queryParamsStr);
        }

        return stringBuilder.toString();
    }

    public void execute() {
        // One more than maxRetries, because performRequest decrements before every attempt,
        // including the first.
        this.retriesLeft = this.maxRetries + 1;
        // The request runs on the handler's thread, not the caller's.
        Utils.getHandler().post(this::performRequest);
    }

    public final void performRequest() {
        this.retriesLeft--;
        // This attempt's own connection. A retry started from handleFailure overwrites the
        // connection field, so the finally block must disconnect this one instead.
        HttpURLConnection attemptConnection = null;

        try {
            URL url = new URL(this.buildUrl());

            // The URL and body are logged only when the monitoring log level is 1 or higher.
            boolean verbose = 1 <= Monitoring.logLevel.level;
            if (verbose) {
                StringBuilder msg = new StringBuilder();
                msg.append("XHR Req: ");
                msg.append(url.toExternalForm());
                Monitoring.logRequest(msg.toString());

                if (this.body != null && !this.body.equals("") && this.method.equals("POST") && !excludedPaths.contains(this.path)) {
                    StringBuilder bodyMsg = new StringBuilder();
                    bodyMsg.append("Req body: ");
                    bodyMsg.append(this.body);
                    Monitoring.Logger.debug(bodyMsg.toString());
                }
            }

            this.connection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
            attemptConnection = this.connection;
            this.connection.setRequestMethod(this.method);
            // On timeout, SocketTimeoutException is raised and handled below as a failed attempt.
            this.connection.setReadTimeout(2000);
            this.connection.setConnectTimeout(15000);
            if (this.requestHeaders != null) {
                for (Map.Entry<String, String> header : this.requestHeaders.entrySet()) {
                    this.connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            // A body is sent only for POST with non-empty text, encoded as UTF-8; other methods
            // ignore body.
            if (this.body != null && !this.body.equals("") && this.method.equals("POST")) {
                this.connection.setDoOutput(true);
                OutputStream os = this.connection.getOutputStream();
                os.write(this.body.getBytes("UTF-8"));
                os.close();
            }

            int responseCode = this.connection.getResponseCode();
            Monitoring.Logger.debug("Response code for: " + this.path + " " + responseCode);
            // Statuses 200 through 399 count as success; 404 or 500, for example, go to
            // handleFailure and may be retried.
            if (responseCode >= 200 && responseCode < 400) {
                this.responseHeaders = this.connection.getHeaderFields();
                InputStream is = this.connection.getInputStream();
                // Decodes the stream with the platform default charset.
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                StringBuilder responseStringBuilder = new StringBuilder();
                String inputStr;
                int maxResponseLength = 1048576;
                int responseLength = 0;
                boolean setNewline = false;

                // Lines are rejoined with '\n', so line endings are normalised and a trailing
                // newline is lost. The next line is read before the length check, so reading stops
                // once the text reaches 1048576 characters. The line that crossed the limit is
                // kept, so the result can exceed it.
                while ((inputStr = in.readLine()) != null && responseLength < maxResponseLength) {
                    if (setNewline) {
                        responseStringBuilder.append('\n');
                    }

                    responseStringBuilder.append(inputStr);
                    responseLength = responseStringBuilder.length();
                    setNewline = true;
                }

                in.close();
                this.response = responseStringBuilder.toString();
                this.notifySuccess();
            } else {
                this.handleFailure();
            }

        } catch (UnknownHostException e) {
            // Every exception, including a malformed URL, counts as a failed attempt.
            // handleFailure runs first, so this error is logged only after any nested retries
            // finish.
            this.handleFailure();
            Monitoring.Logger.error(e.getMessage() != null ? e.getMessage() : "UnknownHostException occurred");
        } catch (SocketTimeoutException e) {
            this.handleFailure();
            Monitoring.Logger.error(e.getMessage() != null ? e.getMessage() : "SocketTimeoutException occurred");
        } catch (Exception e) {
            this.handleFailure();
            Monitoring.logException(e);
        } finally {
            if (attemptConnection != null) {
                // Closes only this attempt's connection; it is null when the failure came before
                // the connection was opened.
                attemptConnection.disconnect();
            }

        }
    }

    /**
     * Creates the map on first use; a repeated name replaces the earlier value.
     */
    public void addQueryParam(String name, Object value) {
        if (this.queryParams == null) {
            this.queryParams = new HashMap<>();
        }

        this.queryParams.put(name, value);
    }

    public final void notifySuccess() {
        // Callbacks run on the handler's thread and get this request's connection, response text,
        // extras and response headers.
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<SuccessCallback> successList = successCallbacks;
                if (successList != null) {
                    for (SuccessCallback success : successList) {
                        success.onSuccess(connection, response, extras, responseHeaders);
                    }
                }
            }
        });
    }

    /**
     * onFailure is called after every failed attempt; onRetriesExhausted follows it only after the
     * last one.
     */
    public interface FailureCallback {
        void onFailure(HttpURLConnection conn);

        void onRetriesExhausted();
    }

    public interface SuccessCallback {
        void onSuccess(HttpURLConnection conn, String response, Map<String, Object> extras, Map<String, List<String>> responseHeaders);
    }

}
