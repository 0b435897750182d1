package kickoff.util;

import android.os.Looper;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import kickoff.util.client.ResponseHandler;

import org.apache.http.Header;

/**
 * Handles responses by deserializing the JSON body into an object of the given class.
 * <p/>
 * The {@link #onSuccess(int, org.apache.http.Header[], T)} method is designed to be anonymously overridden with your own
 * response handling code.
 * <p/>
 * Additionally, you can override the other event methods from the parent class.
 *
 * @param <T> The type of the response Object.
 */
public class JsonResponseHandler<T> extends AsyncHttpResponseHandler implements ResponseHandler {
    private static final String LOG_TAG = "JsonResponseHandler";

     /**
      * One mapper is shared by all handlers; unknown JSON properties are ignored instead of
      * failing.
      */
     private static final ObjectMapper mapper = new ObjectMapper();
     static {
         mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
     }

    private Class<T> clazz;

    public JsonResponseHandler(Class<T> clazz) {
        // The main looper makes posted Success and Failure runnables run on the main thread.
        super(Looper.getMainLooper());
        this.clazz = clazz;
    }


    @Override
    public void onFinish() {
        Log.i(LOG_TAG, "Response finished");
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (throwable != null) throwable.printStackTrace();

        Log.wtf(LOG_TAG, "Response:\n" + responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Hands off to the String overload, which the Failure runnable also calls.
        onFailure(statusCode, headers, responseBody == null ? null : new String(responseBody), error);
    }

    @Override
    public void onData(int statusCode, String response){
        try {
            // Entry point from the ResponseHandler interface; parse errors reach onFailure with
            // the raw text.
            postRunnable(new Success(this, mapper.readValue(response, this.clazz), statusCode));
        } catch (IOException e) {
            postRunnable(new Failure(this, response, statusCode, e));
        }
    }

    @Override
    public void onError(Throwable t) {
        // No response exists here, so the failure carries an empty body and status 0.
        postRunnable(new Failure(this, "", 0, t));
    }

    @Override
    public boolean getUseSynchronousMode() {
        return false;
    }

    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // 204 has no body, so a fresh instance from the no-argument constructor is passed, called
        // directly rather than posted; if construction fails only a stack trace results.
        if (statusCode != 204) {
            try {
                postRunnable(new Success(this, mapper.readValue(responseString, this.clazz), statusCode));
            } catch (Exception e) {
                postRunnable(new Failure(this, responseString, statusCode, e));
            }
        } else {
            try {
                onSuccess(statusCode, headers, this.clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Body is decoded with the platform default charset.
        onSuccess(statusCode, headers, responseBody == null ? null : new String(responseBody));
    }

    /**
     * Override this method to do your thing with the response content.
     *
     * @param statusCode The HTTP Status Code.
     * @param headers    The headers from the response.
     * @param response   The response from the server.
     */
    public void onSuccess(int statusCode, final Header[] headers, T response) {}


    private static final class Failure implements Runnable {
        private String response;
        private JsonResponseHandler handler;
        private Throwable error;
        int statusCode;

        private Failure(JsonResponseHandler handler, String response, int statusCode, Throwable error) {
            this.response = response;
            this.handler = handler;
            this.error = error;
            this.statusCode = statusCode;
        }

        @Override
        public void run() {
            // Headers are not kept; callbacks always receive an empty array.
            handler.onFailure(this.statusCode, new Header[0],this.response, this.error);
        }
    }

    private static final class Success<T> implements Runnable {
        private T response;
        private JsonResponseHandler handler;
        int statusCode;

        private Success(JsonResponseHandler handler, T response, int statusCode) {
            this.response = response;
            this.handler = handler;
            this.statusCode = statusCode;
        }

        @Override
        public void run() {
            handler.onSuccess(this.statusCode, new Header[0],this.response);
        }
    }
}
