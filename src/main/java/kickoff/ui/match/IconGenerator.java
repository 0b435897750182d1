/*
 * Contract for anything that can produce a Drawable on request.
 */
package kickoff.ui.match;

import android.graphics.drawable.Drawable;

public interface IconGenerator {

    public Drawable generate();
}
