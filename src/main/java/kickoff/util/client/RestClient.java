/*
 * Performs an HTTP request on a new background thread for each request call, passing the response
 * body line by line to a ResponseHandler. request stores the method, body and handler in fields,
 * then starts a thread whose run opens the connection, writes any body and reads the lines. When
 * retry is enabled, run repeats after growing waits on I/O errors or 502–504 responses. disconnect
 * clears the handler and both flags so a running loop stops and sends no further callbacks.
 * Streams are closed on a separate Closer thread, and clients built with a context show a loader
 * through Globals.
 */
package kickoff.util.client;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

import kickoff.util.Globals;

public class RestClient implements Runnable {

    /**
     * Each entry is a name/value pair, applied as request properties on every attempt.
     */
    private String[][] headers;
    private URL url;
    private HttpURLConnection connection;
    private InputStream in = null;
    private OutputStream out = null;
    /**
     * Cleared only by disconnect or by a NullPointerException during a request; the request thread
     * reads it to decide whether to keep retrying.
     */
    private volatile boolean active;
    private int timeout;
    /**
     * Volatile because disconnect may clear it from another thread while run is delivering data.
     */
    private volatile ResponseHandler handler;
    private String body;
    private String method;
    private String name;
    private volatile boolean retryOnFail;
    private static final String TAG = "RestClient";
    private boolean showLoader = false;
    private String loadingText;
    /**
     * Held weakly so a pending request does not keep the context alive; it is read again before
     * each loader call.
     */
    private WeakReference<Context> ref;
    private static int nextId = 0;
    private int requestId;

    static {
        // Installs one process-wide cookie manager that accepts all cookies, so cookies received
        // on any HttpURLConnection are sent on later requests.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    public RestClient(int timeout, String name) {
        this.timeout = timeout;
        this.active = true;
        // Each instance takes the next id from a static counter; the id only tags log lines.
        requestId = nextId;
        nextId++;
        try {
            // Turns off HTTP keep-alive for the whole process, so connections are not pooled for
            // reuse.
            System.setProperty("http.keepAlive", "false");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public RestClient(int timeout) {
        this(timeout, "RestClient");
    }

    public RestClient() {
        // A timeout of 0 makes connect and read wait without limit.
        this(0);
    }

    public RestClient(String name) {
        this(0);
        this.name = name;
    }

    public RestClient(Context context, String text) {
        this(0);
        this.ref = new WeakReference<>(context);
        this.showLoader = true;
        this.loadingText = text;
    }

    public void get(String url, final ResponseHandler handler) {
        request(url, "GET", null, handler, true);
    }

    public void get(String url, final ResponseHandler handler, boolean retry) {
        request(url, "GET", null, handler, retry);
    }

    public void post(String url, String body, final ResponseHandler handler) {
        request(url, "POST", body, handler, false);
    }

    public void put(String url, final ResponseHandler handler) {
        request(url, "PUT", null, handler, false);
    }

    public void post(String url, String body, final ResponseHandler handler, boolean retry) {
        request(url, "POST", body, handler, retry);
    }

    public void request(String url, String method, String body, final ResponseHandler handler, boolean retry) {

        // Every setting goes into fields that run reads on the new thread, so they are all written
        // before that thread starts.
        this.retryOnFail = retry;

        if (body != null) {
            Log.i(TAG, name + requestId + " : " + method + " " + url + " " + body);
        } else {
            Log.i(TAG, name + requestId + " : " + method + " " + url);
        }

        this.handler = handler;
        this.method = method.toUpperCase(Locale.US);
        this.body = body;
        try {
            this.url = new URL(url);
            // Handler callbacks for this request therefore arrive on this new thread, not on the
            // caller's.
            new Thread(this).start();
        } catch (Exception e) {
            // A malformed URL lands here, and its error and finish callbacks then run on the
            // caller's thread without any network work.
            e.printStackTrace();
            if (handler != null) {
                handler.onError(e);
                handler.onFinish();
            }
        }
    }

    public boolean closedIntentionally() {
        return !active;
    }

    public void disconnect() {
        // Turning off both flags ends the retry loop after the current attempt, and nulling the
        // handler stops line delivery and the final onFinish.
        active = false;
        retryOnFail = false;
        handler = null;
        close();
    }

    public boolean isActive() {
        return active;
    }

    private void close() {
        // Closes the streams on a separate thread, so the caller does not wait for the close.
        new Thread(new Closer(this)).start();
    }

    private static class Closer implements Runnable {

        /**
         * Weak so a pending close does not keep the client reachable; if the client has already
         * been collected there is nothing to close.
         */
        private WeakReference<RestClient> ref;

        private Closer(RestClient current) {
            this.ref = new WeakReference<>(current);
        }

        @Override
        public void run() {
            RestClient currentObject = ref.get();
            if (currentObject == null) {
                return;
            }
            if (currentObject.in != null) {
                try {
                    currentObject.in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (currentObject.out != null) {
                try {
                    currentObject.out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, currentObject.name + currentObject.requestId + " connection closed.");
        }
    }

    @Override
    public void run() {
        boolean retry = false;
        int waits = 0;

        try {

            if (showLoader && ref.get() != null) {
                Globals.showLoader(ref.get(), loadingText);
            }

            do {
                retry = false;
                try {
                    // A new connection is opened on every attempt, and its headers, method and
                    // timeouts are set before the body is written or the response is read.
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);

                    if (headers != null) {
                        for (String[] header : headers) {
                            connection.setRequestProperty(header[0], header[1]);
                        }
                    }

                    connection.setUseCaches(false);
                    connection.setRequestMethod(method);
                    connection.setDoInput(true);

                    if (body != null) {
                        connection.setDoOutput(true);
                        out = new BufferedOutputStream(connection.getOutputStream());
                        out.write(body.getBytes(Charset.forName("UTF-8")));
                        out.flush();
                        out.close();
                    }

                    // On a retry the previous attempt's stream is closed before it is replaced.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    in = connection.getInputStream();
                    String line;

                    String charset = "UTF-8";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));

                    int responseCode = connection.getResponseCode();
                    Log.i(TAG, name + requestId + " response code: " + responseCode);

                    // Codes 200–399 deliver each line, and the loop stops as soon as disconnect
                    // clears the handler.
                    if (responseCode > 199 && responseCode < 400) {

                        while ((line = reader.readLine()) != null && handler != null) {
                            handler.onData(responseCode, line);
                        }

                    } else {

                        // Only 502, 503 and 504 are marked for retry; other codes in this branch
                        // end without retry or any error callback.
                        if (responseCode > 501 && responseCode < 505) {
                            retry = true;
                        }
                    }
                } catch (FileNotFoundException e) {
                    // A not-found response is reported to the handler and never retried.
                    hideLoader();
                    if (active) {
                        e.printStackTrace();
                    }
                    if (handler != null) {
                        handler.onError(e);
                    }
                } catch (IOException e) {
                    hideLoader();
                    // Other I/O failures are retried only while the client is still active, so a
                    // stream closed by disconnect ends the loop with no callback, since the
                    // handler is already null.
                    if (active) {
                        e.printStackTrace();
                        retry = true;
                    }
                    if (handler != null) {
                        handler.onError(e);
                    }
                } catch (java.lang.NullPointerException e) {
                    hideLoader();
                    retry = false;
                    e.printStackTrace();
                    // Clearing active ends the loop and makes closedIntentionally return true, as
                    // after a disconnect.
                    active = false;
                    if (handler != null) {
                        handler.onError(e);
                    }
                }
                if (retry && retryOnFail) {
                    waits++;
                    // Linear back-off: the nth retry waits n seconds, so the third retry waits
                    // 3000 ms, and from the 31st retry on each wait is capped at 30 seconds.
                    Thread.sleep(waits > 30 ? 30000 : waits * 1000);
                }
            } while (retry && active && retryOnFail);
        } catch (Exception e) {
            // Catches an interrupted sleep and any other failure, and control still falls through
            // to finally.
            e.printStackTrace();
        } finally {
            hideLoader();
            Log.i(TAG, name + requestId + " connection finished.");
            // The handler is copied to a local first because disconnect may null the field between
            // the check and the call.
            ResponseHandler finishHandler = this.handler;
            if (finishHandler != null) {
                finishHandler.onFinish();
            }
            // The streams are closed after every run, whether it ended in success, error or
            // disconnect.
            close();
        }
    }

    /**
     * Returns this so headers can be chained before get or post; set them before calling request
     * so the first attempt uses them.
     */
    public RestClient setHeaders(String[][] headers) {
        this.headers = headers;
        return this;
    }

    private void hideLoader() {
        // Does nothing for clients built without a context, which never set showLoader.
        if (showLoader) {
            Context context = ref.get();
            if (context != null) {
                Globals.hideLoader(context);
            }
        }
    }
}
