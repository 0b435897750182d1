// Stand-in for chatkit's MessagesList (com.stfalcon.chatkit), written from its callers in kickoff; a ListView, as androidx.recyclerview is not on the class path.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat's message list: the newest message at the bottom, following new messages while the
 * user is at the bottom.
 */
public class MessagesList extends ListView {
    public MessagesList(Context context) {
        super(context);
        init();
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStackFromBottom(true);
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
        setDivider(null);
    }

    public void setAdapter(MessagesListAdapter<?> adapter) {
        adapter.list = this;
        super.setAdapter(adapter);
    }
}
