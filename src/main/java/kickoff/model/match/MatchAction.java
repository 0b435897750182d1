/*
 * Models one timed action in a match feed. Jackson fills it from short keys (dur, t, rd, r, ca,
 * arg), or code builds it from an id, a duration and a real duration. Time and duration together
 * fix endTime. Each of their two setters recomputes it, so they may arrive in either order. A
 * listener stored by onFinish runs each time finish() is called.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchAction {

    public String id;

    private int duration;
    private Object[] args = new Object[0];
    private ActionFinishListener finishListener;
    /**
     * Always time plus duration: t 30 and dur 5 give 35, whichever setter ran last.
     */
    private int endTime;
    private int time;
    private ActionResult result;
    protected float realDuration;
    private boolean counterAttack;

    public MatchAction() {
    }

    public MatchAction(String id, int duration, float realDuration) {
        this.id = id;
        // Goes through the setter so endTime is filled. Time is still 0 here, so endTime equals
        // duration until setTime runs.
        setDuration(duration);
        setRealDuration(realDuration);
    }

    public void onFinish(ActionFinishListener listener) {
        this.finishListener = listener;
    }

    public void finish() {
        // Does nothing when no listener was registered. Each call runs the listener again, so
        // calling it twice fires it twice.
        if (finishListener != null) finishListener.onFinish();
    }

    @JsonProperty("dur")
    public void setDuration(int duration) {
        this.duration = duration;
        endTime = time + this.duration;
    }

    @JsonProperty("t")
    public void setTime(int time) {
        this.time = time;
        endTime = this.time + duration;
    }

    @JsonProperty("rd")
    public void setRealDuration(float realDuration) {
        this.realDuration = realDuration;
    }

    @JsonProperty("r")
    public void setResult(ActionResult result) {
        this.result = result;
    }

    @JsonProperty("ca")
    public void setCounterAttack(int v) {
        // The wire value is an int: any positive value marks a counter-attack, and zero or a
        // negative value clears it.
        this.counterAttack = v > 0;
    }

    public String getId() {
        return id;
    }

    public float getRealDuration() {
        return realDuration;
    }

    public int getDuration() {
        return duration;
    }

    public ActionResult getResult() {
        return result;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getTime() {
        return time;
    }

    public boolean isCounterAttack() {
        return counterAttack;
    }

    public Object[] getArgs() {
        return args;
    }

    @JsonProperty("arg")
    public void setArgs(Object[] args) {
        // Replaces the empty default array that the field starts with.
        this.args = args;
    }
}
