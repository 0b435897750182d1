/*
 * Shows one round of a cup bracket as a vertical list of CupDrawCell rows. config picks the round
 * and the CupInfo, and populate, called from config and from onAttachedToWindow, works only once
 * both the data and the list view are present. It pairs each first leg with its second leg and
 * installs an adapter that sizes and configures every row. User scrolling is reported to a
 * ScrollObserver as a pixel offset, and setListViewPosition applies such an offset, so several
 * pages can scroll together.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import kickoff.model.tournament.CupInfo;
import kickoff.model.tournament.MatchInfo;
import kickoff.ui.R;

public class CupDrawPage extends RelativeLayout {

    /**
     * Receives the scroll offset in pixels together with this page's index.
     */
    public interface ScrollObserver {
        void scrollTo(int scroll, int index);
    }

    /**
     * Round shown; first legs come from getMatches(level*2) and second legs from
     * getMatches(level*2 + 1).
     */
    private int level = -1;
    private CupInfo cupInfo;
    private ListView listView;
    /**
     * Height handed to each cell, less 6 px.
     */
    public int innerHeight;
    /**
     * Pixel height of every list row; the scroll offsets assume all rows share it.
     */
    public int rowHeight;
    /**
     * True from the start of a touch scroll until the list goes idle; scrolls are reported only
     * while it is set.
     */
    public boolean canScroll = false;
    public ScrollObserver observer;

    /**
     * Page position, used for the header colour and passed to the observer.
     */
    public int index;
    public boolean scrollBarEnable = false;

    public CupDrawPage(Context context) {
        super(context);
    }

    public CupDrawPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        listView = (ListView) findViewById(R.id.listView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        populate();
    }

    private void populate() {

        if (cupInfo == null || listView == null) return;

        // A null array means the round has no matches and yields idle placeholder rows.
        final MatchInfo[] matches = cupInfo.getMatches(level*2);
        final MatchInfo[] matches2;

        if (matches == null) {
            matches2 = null;
        }
        else {
            // Second legs are keyed by their home club, which is the away club of the matching
            // first leg, then placed in the same order as matches; a first leg with no partner
            // gets null.
            Map<String, MatchInfo> map = new HashMap<String, MatchInfo>();
            MatchInfo[] nextLevelMatches = cupInfo.getMatches(level*2 + 1);
            if (nextLevelMatches != null) {
                matches2 = new MatchInfo[matches.length];

                for (MatchInfo match : nextLevelMatches)
                    map.put(match.club1Id, match);

                for (int i = 0; i != matches.length; i++)
                    matches2[i] = map.get(matches[i].club2Id);
            }
            else
                matches2 = null;
        }

        int _tempSize;
        boolean _tempIdle;

        if (matches == null) {
            // Placeholder count from the number of rounds: with cupLevels 4, level 0 has 2^3 = 8
            // rows and level 3 has 1.
            _tempSize = (int)(Math.pow(2, cupInfo.cupLevels - level - 1));
            _tempIdle = true;
        }
        else {
            _tempSize = matches.length;
            _tempIdle = false;
        }

        final int size = _tempSize;
        final boolean idle = _tempIdle;

        // HEADER TEXT
        TextView headerText = (TextView)findViewById(R.id.headerText);
        // Header is transparent on even page indexes and translucent red on odd ones; it shows the
        // number of clubs, two per row.
        headerText.setBackgroundColor(index%2 == 0 ? 0x00000000 : 0x90FF0000);
        headerText.setText(size*2 + "");

        final boolean last = level == cupInfo.cupLevels - 1;

        // LISTVIEW
        final Integer[] list = new Integer[size];

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(), 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) convertView = inflate(getContext(), R.layout.cup_draw_cell, null);

                // MAKE THE LISTVIEW ITEM CORRECT HEIGHT PLEASE
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();

                if (params != null)
                    params.height = rowHeight;
                else
                    params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight);

                convertView.setLayoutParams(params);

                CupDrawCell drawCell = (CupDrawCell) convertView;
                // Cells skip a config call for the position they already hold, so a view rebound
                // to the same row keeps its content.
                drawCell.config(
                    matches == null ? null : matches[position],
                    matches2 == null ? null : matches2[position],
                    idle,
                    position,
                    last,
                    innerHeight - 6
                );

                return convertView;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        };

        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(scrollBarEnable);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    canScroll = true;
                }
                else if (scrollState == SCROLL_STATE_IDLE) {
                    canScroll = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolls not started by touch, such as one from setListViewPosition that begins
                // while idle, aren't reported, so a following page doesn't send the offset back.
                if (!canScroll) return;

                View v = listView.getChildAt(0);
                // Offset from the list top, assuming equal row heights: first visible row 3,
                // height 120 and top -40 give 40 + 360 = 400.
                int scroll = -v.getTop() + firstVisibleItem * v.getHeight();

                if (observer != null)
                    observer.scrollTo(scroll, index);
            }
        });
    }

    /**
     * Either order of config and attachment works, because populate waits for both.
     */
    public void config(CupInfo cupInfo, int level) {
        this.level = level;
        this.cupInfo = cupInfo;
        populate();
    }

    /**
     * Inverse of the onScroll offset: it keeps the current first visible row and moves its top to
     * first*rowHeight - position, so 400 with rowHeight 120 and row 3 puts its top at -40. Needs
     * the list view from onAttachedToWindow.
     */
    public void setListViewPosition(int position) {
        listView.smoothScrollToPositionFromTop(
            listView.getFirstVisiblePosition(),
                -position + listView.getFirstVisiblePosition()*rowHeight,
                0);
    }

    /**
     * notifyDataSetChanged makes the list call getView again, which applies the new rowHeight; it
     * needs the adapter that populate installs.
     */
    public void updateRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The flag is stored so a later populate applies it if the list view isn't there yet.
     */
    public void setListViewScrollBarVisable(boolean b) {
        scrollBarEnable = b;
        if (listView != null)
            listView.setVerticalScrollBarEnabled(b);
    }
}
