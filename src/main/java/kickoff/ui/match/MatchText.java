package kickoff.ui.match;

import android.content.Context;
import android.graphics.drawable.Drawable;

import kickoff.model.match.ActionFinishListener;

/**
 * Holds one commentary entry for a match: an icon resource, its text, a whole-number time and the
 * team it concerns. It also keeps an optional callback that runs once when the entry finishes,
 * plus a public faded flag.
 */
public class MatchText {

    private int iconRes;
    private String text;
    private float time;
    private TeamMatchData team;
    private ActionFinishListener onFinish;
    public boolean faded;

    public MatchText(float time, int icon, String text, TeamMatchData team) {

        this.iconRes = icon;
        this.text = text;
        // The time is rounded, so 45.6 is stored as 46.0 and getTime always returns a whole value.
        this.time = Math.round(time);
        this.team = team;
    }

    /**
     * Clears the listener after calling it, so repeated finish calls fire it at most once.
     */
    public void finish() {
        if (onFinish != null) {
            onFinish.onFinish();
            onFinish = null;
        }
    }

    public String getText() {
        return text;
    }

    public TeamMatchData getTeam() {
        return team;
    }

    public int getIconRes() {
        return iconRes;
    }

    public float getTime() {
        return time;
    }

    public Drawable getJersey(Context context) {
        // An entry without a team has no jersey.
        if (team == null) {
            return null;
        }
        return team.getJersey(context);
    }

    public void setOnFinish(ActionFinishListener onFinish) {
        this.onFinish = onFinish;
    }
}
