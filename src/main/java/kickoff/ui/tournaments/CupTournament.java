/*
 * Shows the cup variant of a league tournament. load fetches a CupInfo from the service URL with a
 * loader visible. On a valid reply it prepares the data, registers it globally, builds the matches
 * and populates the view; otherwise it removes the loader and shows the no-tournament view. The
 * subclass also supplies its own tab colours and the "cu" service path, the same string
 * CupDrawPageAdapter compares the tournament type against.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import kickoff.model.tournament.CupInfo;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class CupTournament extends LeagueTournament {

    public CupTournament(Context context) {
        super(context);
    }

    public CupTournament(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void load() {

        Log.i("Cup League", "Try Load");
        findViewById(R.id.loader).setVisibility(View.VISIBLE);
        RestClient client = new RestClient();
        client.get(
                getServiceUrl(),
                new JsonResponseHandler<CupInfo>(CupInfo.class) {
                    @Override
                    public void onSuccess(int i, Header[] headers, CupInfo info) {
                        // A missing reply, or one carrying a msg, is treated as no tournament.
                        if (info != null && info.msg == null) {
                            // The info is prepared, registered and given its matches before
                            // setLeagueInfo, so the view receives fully built data.
                            info.prepare();
                            Globals.registerTournament(info);
                            info.setMatches();
                            setLeagueInfo(info);
                            populate();
                        } else {
                            removeLoader();
                            showNoTournamentView();
                        }
                    }
                }
        );
    }

    @Override
    protected int getTabColor() {
        return R.color.color_fff8ae49;
    }

    @Override
    protected int getActiveTabTabColor() {
        return R.color.color_fff4922d;
    }

    @Override
    protected String serviceUri() {
        return "cu";
    }
}
