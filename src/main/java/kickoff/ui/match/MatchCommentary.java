/*
 * Container that attaches a commentary adapter to its ListView, whichever arrives first.
 * setAdapter stores the adapter and applies it at once if the list is already known.
 * onAttachedToWindow finds the list and applies any stored adapter.
 */
package kickoff.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kickoff.ui.R;

public class MatchCommentary extends RelativeLayout {

    private ListView list;
    private MatchCommentaryListAdapter adapter;

    public MatchCommentary(Context context) {
        super(context);
    }

    public MatchCommentary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MatchCommentary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list only exists once the view is attached.
        list = (ListView)findViewById(R.id.commentList);
        if(adapter != null){
            list.setAdapter(adapter);
        }
    }

    public void setAdapter(MatchCommentaryListAdapter adapter) {
        this.adapter = adapter;
        // Before attachment the adapter is just stored for onAttachedToWindow.
        if(list != null){
            list.setAdapter(adapter);
        }
    }
}
