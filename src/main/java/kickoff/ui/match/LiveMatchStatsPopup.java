/*
 * Dialog for one team: name, formation, logo, overall and chemistry gauges, and a per-player stats
 * list. newInstance stores the team and stats and keeps the newest popup in a static field.
 * getInstance returns it, so callers can push fresh stats through setData while the popup is open,
 * and dismiss clears it. onCreateView builds the header and finds the list, and onViewCreated
 * attaches the adapter. Because of that order, setData called before the view exists only stores
 * the map.
 */
package kickoff.ui.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import kickoff.model.match.PlayerStats;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.LiveStatsOverallView;
import kickoff.util.DrawableCacher;

/**
 * Match stats popup
 *
 */
public class LiveMatchStatsPopup extends KoDialog {

    /**
     * The most recently created popup, or null after dismiss; each newInstance call replaces it.
     */
    private static LiveMatchStatsPopup instance;

    private TeamMatchData club;
    private ListView list;
    private HashMap<Integer,PlayerStats> stats;

    public LiveMatchStatsPopup() {
        super();

    }

    /**
     * Fields are set directly after construction rather than through arguments.
     */
    public static LiveMatchStatsPopup newInstance(TeamMatchData club, HashMap<Integer,PlayerStats> stats) {
        instance = new LiveMatchStatsPopup();
        instance.club = club;
        instance.stats = stats;
        return instance;
    }

    @Override
    protected int bgResource() {
        return R.id.allView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.live_match_stats_dialog, container, false);
        v.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // consume touch, so the underlying view is not getting touches
            }
        });

        ((TextView)v.findViewById(R.id.clubName)).setText(club.cn);
        ((TextView)v.findViewById(R.id.formation)).setText(club.getTeam().getFormation().getLongLabel());
        final LiveStatsOverallView quality = (LiveStatsOverallView) v.findViewById(R.id.quality);
        final LiveStatsOverallView chem = (LiveStatsOverallView) v.findViewById(R.id.chemistry);
        list = (ListView)v.findViewById(R.id.list);

        ImageView clubLogo = (ImageView)v.findViewById(R.id.clubLogo);
        // Cleared first so no earlier bitmap shows while DrawableCacher sets the logo.
        clubLogo.setImageBitmap(null);
        // One pixel size is used as both width and height of the logo.
        int d = (int) getContext().getResources().getDimension(R.dimen.live_match_stats_imageSize);
        DrawableCacher.setLogo(
                clubLogo
                ,club.lo,club.ta
                ,club.c1,club.c2,club.c3
                ,d,d
        );

        // Overall is passed as is and chemistry rounded to an int; the colours are ARGB literals
        // with full alpha.
        quality.config(club.getTeam().overall, "title.overall", true, 0xffe7008b);
        chem.config(Math.round(club.getTeam().chem), "chem", false, 0xff2f3ecb);

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The adapter is created even when stats is null; rows then show zero counters.
        list.setAdapter(new LiveMatchStatsListAdapter(getContext(), club, stats));
        if(stats != null) {
            populate();
        }
    }

    public static LiveMatchStatsPopup getInstance() {
        return instance;
    }

    private void populate() {
        // The list is null until onCreateView has run, so early setData calls only store the map.
        if(list == null) {
            return;
        }

        // The adapter is still unset between onCreateView and onViewCreated; onViewCreated then
        // hands it the current stats itself.
        if(list.getAdapter() != null){
            // The adapter is set, update its data
            ((LiveMatchStatsListAdapter)list.getAdapter()).setStats(stats);
            list.requestLayout();
        }
    }

    public void setData(HashMap<Integer, PlayerStats> stats){
        this.stats = stats;
        populate();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static reference stops getInstance returning a closed popup.
        instance = null;
    }
}
