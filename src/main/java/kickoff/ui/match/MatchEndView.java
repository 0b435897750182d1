/*
 * Builds the end-of-match dialog: a ViewPager of five pages with a row of tab buttons above it,
 * plus the list of MatchEvent rows that one of those pages shows. newInstance stores the
 * simulation data and match info and converts the raw event arrays into MatchEvent objects right
 * away, so onCreateView can hand them to the pager adapter. Tab clicks only move the pager, and
 * page changes call activateButton, so the highlighted tab follows the page however the user
 * navigates. activeButton and activeTab together record the selected tab and are changed only
 * through activateButton.
 */
package kickoff.ui.match;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kickoff.model.match.PlayerData;
import kickoff.model.match.SimulationData;
import kickoff.model.tournament.MatchInfo;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Settings;
import kickoff.util.adapter.MatchEndPagerAdapter;

public class MatchEndView extends KoDialog implements  ViewPager.OnPageChangeListener
{
    private final String TAG = "MatchEndView";
    private View    rootView;
    protected ViewPager pager;
    protected KickOffTextView activeButton;
    protected KickOffTextView[] buttons;
    protected int activeTab;
    
    private SimulationData data;
    /**
     * Filled once by setEvents inside newInstance; a dialog made through the empty constructor
     * alone keeps it null.
     */
    private ArrayList<MatchEvent> events;
    private MatchInfo matchInfo;

                                                  
    //empty constructor
    public MatchEndView()
    {        
    }  
    
    /**
     * data must be assigned before setEvents runs, because setEvents reads both teams' squads and
     * the raw events from it.
     */
    public static MatchEndView newInstance(SimulationData sdata, MatchInfo matchInfo)
    {
        MatchEndView mev = new MatchEndView();
        mev.data = sdata;
        mev.matchInfo = matchInfo;        
        mev.setEvents();
        
        return mev;        
    }
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {   
        rootView = inflater.inflate(R.layout.match_end, container, false); 
        
        pager = (ViewPager)rootView.findViewById(R.id.endPager);
        // The adapter gets the events list that setEvents built in newInstance.
        pager.setAdapter(new MatchEndPagerAdapter(getActivity(), data, matchInfo, this.events));

        buttons = new KickOffTextView[] {
                (KickOffTextView)rootView.findViewById(R.id.infoButton), //0                        
                (KickOffTextView)rootView.findViewById(R.id.statsButton),//1
                (KickOffTextView)rootView.findViewById(R.id.ratingsButton),//2
                (KickOffTextView)rootView.findViewById(R.id.eventsButton), //3
                (KickOffTextView)rootView.findViewById(R.id.watchersButton)//4
            };
        
        // Button i is wired to pager page i, so the order of the array above decides which tab
        // opens which page.
        for (int i = 0; i != buttons.length; i++)
        {
            buttons[i].setTypeface(Settings.museo700);
            tabClick(buttons[i], i);
        }
        
        pager.setOnPageChangeListener(this);
        
        // Seeding the selection with button 0 and tab 0 makes the activateButton call below first
        // restore button 0 to its light background and then mark it selected.
        activeButton = buttons[0];
        // The watchers tab label carries the watcher count from the first data, falling back to 0
        // when that data or its watcher list is null.
        buttons[buttons.length-1].setText(Settings.localization.get
                ("watchers", (data.getFirstData() != null && data.getFirstData().getWatchers() != null ? data.getFirstData().getWatchers().size() : 0)));
        activeTab = 0;
        
        pager.setCurrentItem(activeTab);
        activateButton(activeTab);
        return rootView;
    }
    
    @Override
    public void onDismiss (DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }
    
    @Override
    protected int bgResource()
    {
        return R.id.root;
    }    

    public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {}
    public void onPageScrollStateChanged (int state) {}

    /**
     * Runs for swipes and for tab clicks alike, since tabClick only changes the pager page, so
     * highlighting has a single code path.
     */
    public void onPageSelected (int pos)
    {
        activateButton(pos);
    }
    
    /**
     * Set a KickOffTextView to respond to click events
     * 
     * @param v KickOffTextView to respond to click events
     * @param tab tab index
     */
    protected void tabClick(KickOffTextView v, final int tab)
    {
        // tab is final so each anonymous listener keeps its own index.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick (View view)
            {
                pager.setCurrentItem(tab);
            }
        });
    }
    
    /**
     * Change the background of the tab buttons
     * @param ind position of the clicked button
     */
    @SuppressWarnings("deprecation")
    protected void activateButton(int ind)
    {
        // activeTab still holds the previous tab here, so its parity picks the restored
        // background: leaving tab 3 gives the dark header, leaving tab 2 the light one.
        if (activeButton != null)
        {
            activeButton.setEnabled(true);
            
            if (activeTab % 2 == 0)
            {
                activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_light));
            }
            else
            {
                activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_dark));
            }
        }
        
        activeButton = buttons[ind];
        // The selected button is disabled, so clicking it again does nothing until another tab is
        // chosen.
        activeButton.setEnabled(false);
        activeTab = ind;
        
        activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_selected));
    }
    
    private void setEvents()
    {
        this.events = new ArrayList<MatchEvent>();
        //move events to MatchEvent list
        SparseArray<PlayerData> players = new SparseArray<PlayerData>(18);
        // Players from both teams' squads, benches and players already out are indexed by id, so
        // events can name anyone who took part; a duplicate id keeps the last one put.
        for (PlayerData pd : data.getTeam1().matchSquad)
            players.put(pd.id, pd);
        for (PlayerData pd : data.getTeam1().substitutes)
            players.put(pd.id, pd);
        for (PlayerData pd : data.getTeam1().playersOut)
            players.put(pd.id, pd);
        for (PlayerData pd : data.getTeam2().matchSquad)
            players.put(pd.id, pd);
        for (PlayerData pd : data.getTeam2().substitutes)
            players.put(pd.id, pd);
        for (PlayerData pd : data.getTeam2().playersOut)
            players.put(pd.id, pd);
        //set man of the match
        if (data.getFirstData() != null)
            data.getFirstData().getStats().setManOfTheMatch(players.get(
                    data.getFirstData().getStats().getManOfTheMatchId()));
        
        //now with textual data
        for (Object[] ev : data.getEvents())
        {
            PlayerData player;
            // ev[1] is the time for most events; for halftime it holds the score list instead, so
            // time falls to 0.
            float time = ev[1] instanceof Number ? ((Number)ev[1]).floatValue() : 0;
            String eventId;
            StringBuilder text = new StringBuilder();
            
            // Ids built here are what MatchEvents.addEvent looks at: halftime gets "hm-0", a
            // substitution gets its code, the raw ev[2] list and the time, and any player event
            // gets code, player id and time, e.g. code "y", player 17 and ev[1] of 1800 give
            // "y17-1800".
            if (ev[0].equals("hm"))
            {
                eventId = ev[0]+"-0";
                player = null;
            }
            else if (ev[0].equals("pst") || ev[0].equals("pes"))  
            {
                eventId = ev[0]+"-0";
                player = null;
            }
            else if (ev[0].equals("sub"))//subs are set to null players
            {
                eventId = ""+ev[0]+ev[2]+"-"+ev[1];
                player = null;
            }
            else
            {
                // Every code other than halftime, shootout and substitution names one player in
                // ev[2]; when that id is not in the index the event is logged and dropped, so the
                // branches below use player without a null check.
                player = players.get(((Integer)ev[2]).intValue());
                if (player == null)
                {
                    Log.wtf(TAG, "Player "+ev[2]+" not found! Event data: "+ev);
                    continue;
                }
                text.append(player.org.getName());
                eventId = ""+ev[0]+player.id+"-"+ev[1];
            }
            
            // A code that passes the player lookup but matches none of the branches below adds no
            // event.
            Object eventName = ev[0];
            //add to events array
            //goals
            if (ev[0].equals("go"))
            {
                // An optional fourth element names a second player, written in parentheses after
                // the scorer, giving text like "Scorer (Other) ".
                PlayerData second = ev.length > 3 ? players.get(((Integer)ev[3]).intValue()) : null;
                if (second != null)
                {
                    text.append(" (");
                    text.append(second.org.getName());
                    text.append(") ");
                }
                events.add(new MatchEvent(eventId, time, 
                        R.drawable.ball, new String(text), player.team));
            }
            else if (eventName.equals("gop")) //penalty goal
            {
                text.append(" (P)");
                events.add(new MatchEvent(eventId, time, 
                        R.drawable.ball, new String(text), player.team));
            }
            else if (eventName.equals("pef")) //penalty failure
            {
                text.append(" (P)");
                events.add(new MatchEvent(eventId, time, 
                        R.drawable.penaltymiss, new String(text), player.team));
            }
            //substitutions
            else if (eventName.equals("sub"))
            {
                // For substitutions ev[2] and ev[3] are lists whose inner lists carry the player
                // id at index 0; unknown ids are logged and left out rather than dropping the
                // whole event.
                ArrayList<ArrayList<Integer>> playersInIds =
                        (ArrayList<ArrayList<Integer>>)ev[2];
                ArrayList<ArrayList<Integer>> playersOutIds =
                        (ArrayList<ArrayList<Integer>>)ev[3];
                ArrayList<PlayerData> pi = new ArrayList<PlayerData>(3);
                ArrayList<PlayerData> po = new ArrayList<PlayerData>(3);

                for (ArrayList<Integer> al : playersInIds)
                {
                    int id = al.get(0).intValue();
                    PlayerData pd = players.get(id);
                    if (pd != null)
                    {
                        pi.add(pd);
                    }
                    else
                        Log.wtf(TAG, "Player "+id+" not found!");
                }

                for (ArrayList<Integer> al : playersOutIds)
                {
                    int id = al.get(0).intValue();
                    PlayerData pd = players.get(id);
                    if (pd != null)
                    {
                        po.add(pd);
                    }
                    else
                        Log.wtf(TAG, "Player "+id+" not found!");
                }
                
                // The event text lists the incoming players followed by the outgoing ones in
                // parentheses.
                String poOrg = MatchView.playerString(po, false, true);
                String piOrg = MatchView.playerString(pi, false, true);
                
                // The event goes on the side of the team of the first incoming player. Without a
                // known incoming player, no event is added.
                if (pi.isEmpty())
                    continue;
                TeamMatchData team = pi.get(0).team;

                events.add(new MatchEvent(eventId, time, R.drawable.substitution, piOrg+" ("+poOrg+")",
                        team));
            }
            //cards
            else if (eventName.equals("y"))
                events.add(new MatchEvent(eventId, time, R.drawable.kart_sari, new String(text), player.team));
            else if (eventName.equals("yr"))
                events.add(new MatchEvent(eventId, time, R.drawable.kart_sari_kirmizi, new String(text), player.team));
            else if (eventName.equals("r"))
                events.add(new MatchEvent(eventId, time, R.drawable.kart_kirmizi, new String(text), player.team));
            else if (eventName.equals("inj"))
                events.add(new MatchEvent(eventId, time, R.drawable.injuryicon, new String(text), player.team));
            //ht/ft scores
            else if (eventName.equals("hm"))
            {
                // The halftime score is kept on the event as well as in its text, because
                // MatchEvents uses it to pick a side for an event with no team.
                int score1 = ((ArrayList<Integer>)ev[1]).get(0).intValue();
                int score2 = ((ArrayList<Integer>)ev[1]).get(1).intValue();
                MatchEvent me = new MatchEvent(eventId, time, R.drawable.ball, 
                        Settings.localization.get("hm", score1+"-"+score2), null);
                me.score = new int[2];
                me.score[0] = score1;
                me.score[1] = score2;
                events.add(me);
            }
            //penalty shootout events
            else if (eventName.equals("pst"))
            {
                // The shootout markers carry no icon or text; MatchEvents recognises them by their
                // ids "pst" and "pes" and draws its own header rows.
                MatchEvent me = new MatchEvent("pst", time, 0, "", null);
                events.add(me);
            }
            else if (eventName.equals("pes"))
            {
                MatchEvent me = new MatchEvent("pes", time, 0, "", null);
                me.score = new int[2];
                // The final shootout score comes from ev[2] and ev[3], team 1 first.
                me.score[0] = ((Number)ev[2]).intValue();
                me.score[1] = ((Number)ev[3]).intValue();
                events.add(me);
            }
        }            
    }
}
