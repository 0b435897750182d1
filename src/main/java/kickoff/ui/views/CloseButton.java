/*
 * A button whose background is a new CloseButtonBg, whichever constructor the framework or code
 * uses.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CloseButton extends AppCompatButton {
    public CloseButton(Context context) {
        super(context);
        init();
    }

    public CloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here, so every instance gets its own background drawable.
     */
    private void init() {
        CloseButtonBg closeButtonBg = new CloseButtonBg();
        setBackgroundDrawable(closeButtonBg);
    }
}
