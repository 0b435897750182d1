/*
 * Lays out a match's event timeline in a vertical list, adding one MatchEventItem per event and a
 * header row for the start and the end of a penalty shootout. Events arrive either as a batch
 * through setEvents, which also records the home and away club ids, or one at a time through
 * addEvent. populate adds the batch once both the list and the events exist, whether the view
 * attaches first or the events do, and then drops the batch so a later attach adds nothing twice.
 */
package kickoff.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class MatchEvents extends RelativeLayout
{
    private LinearLayout list;
    private ArrayList<MatchEvent> eventList;
    /**
     * Counts only rows made by addEvent's main path; the shootout headers return before it and
     * leave it unchanged.
     */
    private int eventsAdded;
    private View centerView;
    private String club1Id;
    private String club2Id;
    
    public MatchEvents(Context context)
    {
        super(context);
    }
    
    public MatchEvents(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public MatchEvents(Context context, AttributeSet attrs, int defstyle)
    {
        super(context, attrs, defstyle);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        list = (LinearLayout)findViewById(R.id.eventList);
        centerView = findViewById(R.id.centerView);
        populate();
    }
    
    public void addEvent(MatchEvent me)
    {
        Log.i("MatchEvents", "Adding event : "+me.id);
        //general format of an event ID is event[playerId]-[time]
        //the exceptions are halftime and penalty shootout messages
        if (me.id.equals("pst"))
        {
            penaltyStart();
            return;
        }
        else if (me.id.equals("pes"))
        {
            penaltyEnd(me.score[0], me.score[1]);
            return;
        }
        //remove 'no events' view
        if (eventsAdded == 0)
        {
            // The placeholder is looked for only before the first ordinary event, so later events
            // skip the lookup.
            View noEvents = findViewById(R.id.noEvents);
            if (noEvents != null)
                removeView(noEvents);
        }

        centerView.setVisibility(VISIBLE);
        final MatchEventItem meItem = (MatchEventItem)inflate(getContext(), R.layout.match_event_item, null);
        list.addView(meItem);
        // The row goes on the home side when the event's team id equals the home club id; a
        // team-less event goes home only for a halftime row whose first score is higher, so 2-1
        // shows on the home side and 1-1 or 0-1 on the away side.
        meItem.setMatchEvent(me, me.getTeam() != null ? ((me.getTeam().id != null) && me.getTeam().id.equals(club1Id)) :
                (me.id.contains("hm-") && (me.score[0] > me.score[1])));
        
        meItem.setBackgroundColor(0);
        eventsAdded++;
    }
    
    public void penaltyStart()
    {
        //add 'penalty shootout started' message
        View row = inflate(getContext(), R.layout.penaltytitle, null);
        list.addView(row);
        KickOffTextView text = (KickOffTextView)row.findViewById(R.id.matchText);
        if (text != null)
        {
            text.setLocalizedText("penalties");
        }
    }
    
    public void penaltyEnd(int goals1, int goals2)
    {
        //add 'penalty shootout ended' message
        View row = inflate(getContext(), R.layout.penaltytitle, null);
        list.addView(row);
        KickOffTextView text = (KickOffTextView)row.findViewById(R.id.matchText);
        if (text != null)
        {
            // goals1 and goals2 fill the localized "penaltyEnd" text in that order.
            text.setLocalizedText("penaltyEnd", goals1, goals2);
        }
    }
    
    public void setEvents(ArrayList<MatchEvent> eventList, String homeTeamId, String awayTeamId)
    {
        this.eventList = eventList;
        this.club1Id = homeTeamId;
        this.club2Id = awayTeamId;
        populate();
    }
    
    private void populate()
    {
        if ((eventList == null) || (list == null))
            return;
        
        for (MatchEvent me : eventList)
            addEvent(me);
        eventList = null;
    }
}
