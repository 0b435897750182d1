/*
 * Hosts a TournamentsView and tracks which league the user has picked in it. refreshUI registers
 * this fragment as the view's league-change observer, so changedLeague records the id that
 * getActiveTournamentId returns. resetTournamentId clears both that id and the view's league
 * state. When the view is destroyed, the reference is dropped and the main activity's inner menu
 * is cleared; after that, the view-dependent methods return null or do nothing.
 */
package kickoff.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.tournaments.LeagueTournament;
import kickoff.ui.tournaments.TournamentsView;

public class Tournaments extends KoFragment implements TournamentsView.ChangeLeagueObserver
{
    private TournamentsView rootView;
    private String activeTournamentId;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(checkRestart()) return null;

        rootView = (TournamentsView) inflater.inflate(R.layout.tournaments, container, false);
        refreshUI();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    public void refreshUI()
    {
        // Does nothing when no view exists, either before onCreateView or after onDestroyView.
        if(rootView != null)
        {
            rootView.config(null, 0, this);
        }
    }

    public LeagueTournament getTournament() {
        return rootView == null ? null : rootView.getTournament();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView =  null;
        ((MainActivity)getActivity()).setInnerMenu(0,null, null, null);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void changedLeague(String id) {
       // The id outlives the view, because onDestroyView clears only rootView.
       activeTournamentId = id;
    }

    public String getActiveTournamentId() {
        return activeTournamentId;
    }

    public void resetTournamentId() {
        activeTournamentId = null;
        if(rootView != null)
            rootView.resetActiveLeagueInfo();
    }
}
