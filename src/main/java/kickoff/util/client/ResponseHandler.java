/*
 * Callbacks through which a request delivers each response line with its status code, reports
 * errors and signals that it has finished.
 */
package kickoff.util.client;

public interface ResponseHandler {

    void onData(int responseCode, String line);

    void onError(Throwable exception);

    void onFinish();

}
