/*
 * Callback that MatchAction.finish() runs if one was registered through onFinish.
 */
package kickoff.model.match;

public interface ActionFinishListener {
    void onFinish();
}
