/*
 * ArrayAdapter of MatchText shown newest first. getView reverses the position, inflates or reuses
 * a commentary row, and binds the text. It starts the fade-in only the first time each MatchText
 * is shown, tracked by the text's faded flag.
 */
package kickoff.ui.match;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.ui.R;

public class MatchCommentaryListAdapter extends ArrayAdapter<MatchText>{

    public MatchCommentaryListAdapter(Context context) {
        super(context,0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reverses the order so the last item added appears at the top: with 5 items, position 0
        // shows item 4.
        position = getCount() - position - 1;

        MatchText matchText = getItem(position);
        if(convertView == null) {
            convertView = ViewGroup.inflate(getContext(),R.layout.match_commentary_item,null);
        }
        MatchCommentaryItem mci = ((MatchCommentaryItem)convertView.findViewById(R.id.commentaryItem));
        mci.setMatchText(matchText);

        // The flag lives on the MatchText, so scrolling back to a row does not replay the
        // animation.
        if(!matchText.faded){
            matchText.faded = true;
            mci.fadeIn();
        }
        return convertView;
    }

}
