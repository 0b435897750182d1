package kickoff.ui.chatter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class ChatButton extends RelativeLayout {
    public ChatButton(Context context) {
        super(context);
    }

    public ChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private KickOffTextView chatCount;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        chatCount = findViewById(R.id.chatCount);

        // Re-applies a count set before attaching, because chatCount is only found once the view
        // is attached, and until then setUnread just stores the value.
        setUnread(unread);
    }

    private int unread;

    public void setUnread(int c) {
        unread = c;

        // A zero or negative count hides the badge instead of showing "0".
        if (chatCount != null)
            if (c > 0) {
                chatCount.setVisibility(VISIBLE);
                chatCount.setText(c + "");
            } else
                chatCount.setVisibility(GONE);
    }
}
