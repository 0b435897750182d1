/*
 * Fetches the team-of-the-week players from the "/informs" service, lays them out in a
 * horizontally scrolling row of TOWCard views, and refreshes the list every minute. A successful
 * response builds the row the first time and rebuilds it later only when the player set changes.
 * The players are first matched greedily into a 4-4-2 order by posDistance over the posMap
 * coordinates. On the first build the cards fade in one after another through chained animators. A
 * scheduled TOWCounter holds the fragment weakly and posts getTOW back to the UI thread;
 * onDestroyView cancels it.
 */
package kickoff.ui.tow;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.model.response.TOWResponse;
import kickoff.ui.KoFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.shop.Shop;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class TOWFragmet extends KoFragment {
    private static String TAG = "TOWFragmet";
    private View rootView;
    private View scrollView;
    private Player[] players;
    private View[] viewArray;
    private Future timer;

    /**
     * Maps position codes, as found in Player.pos, to PositionData points; posDistance reads them
     * back through getLevel and getColumn, and every code a player lists must be a key here.
     */
    private static HashMap<String,PositionData> posMap = new HashMap<>();
    static {
        posMap.put("GK", PositionData.GK(0,2.5));

        posMap.put("LB", PositionData.CLB(0.5,1));
        posMap.put("CB", PositionData.CB(0.5,2.5));
        posMap.put("RB", PositionData.CRB(0.5,4));

        posMap.put("LWB", PositionData.LWB(1.5,1));
        posMap.put("CDM", PositionData.CDM(1.5,2.5));
        posMap.put("RWB", PositionData.RWB(1.5,4));

        posMap.put("LM", PositionData.LM(2.5,1));
        posMap.put("CM", PositionData.CM(2.5,2.5));
        posMap.put("RM", PositionData.RM(2.5,4));

        posMap.put("LAM", PositionData.LAM(3.5,1.5));
        posMap.put("CAM", PositionData.CAM(3.5,2.5));
        posMap.put("RAM", PositionData.RAM(3.5,3.5));

        posMap.put("CF", PositionData.CF(4,2.5));
        posMap.put("ST", PositionData.ST(4.5,2.5));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // When checkRestart() is true no view is built and neither the first fetch nor the refresh
        // timer starts.
        if (checkRestart())
            return null;

        rootView = inflater.inflate(R.layout.tow_fragment, container, false);

        ((MainActivity) getActivity()).setInnerMenu(0, null, null, null);
        ((MainActivity) getActivity()).showInnerMenu(false);
        ((MainActivity) getActivity()).setMenuEnabled(true);

        // Starts hidden so the first createUI can fade it in.
        rootView.findViewById(R.id.infoContainer).setAlpha(0f);

        rootView.findViewById(R.id.goShopButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToShop(savedInstanceState);
            }
        });

        // The first request is localised; later timer-driven refreshes call getTOW(false).
        getTOW(true);
        schedule();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Remove TOW timer
        cancelTimer();

        // Clearing these makes late responses bail out in onSuccess, and makes the next
        // onCreateView treat its first response as a fresh build with animation.
        rootView = null;
        scrollView = null;
        ((MainActivity) getActivity()).setInnerMenu(0, null, null, null);
    }

    private void getTOW(boolean useLocale) {
        RestClient apiClient;
        if (useLocale)
            apiClient = new RestClient(getActivity(), Settings.localization.get(""));
        else
            apiClient = new RestClient();
        apiClient.get(Settings.serviceUrl + "/informs", new JsonResponseHandler<TOWResponse>(TOWResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, TOWResponse response) {
                    // An empty or missing list is ignored, so the row on screen is kept rather
                    // than cleared.
                    if (response.players == null || response.players.length < 1)
                        return;

                    if (getActivity() == null || rootView == null)
                        return;

                    // A null scrollView means no row has been built for the current view, so the
                    // list is taken as is and built with the fade-in.
                    if(scrollView == null) {
                        players = response.players;
                        createUI(true);
                    }
                    else
                        updateUI(response.players);
            }
        });
    }

    /**
     * Rebuilds only when the count differs or a fresh player is not among the shown ones (those are
     * sorted into the line-up, the fresh list is not), so identical refreshes don't redraw or
     * re-animate.
     */
    private void updateUI(Player[] tow) {
        boolean diffFound = false;
        if(tow.length != players.length)
            diffFound = true;

        if(!diffFound) {
            for (int i = 0; i != tow.length; i++) {
                if(!Arrays.asList(players).contains(tow[i])) {
                    diffFound = true;
                    break;
                }
            }
        }

        if(diffFound) {
            // The fresh, unsorted list replaces the old one; createUI sorts it again before
            // building.
            players = tow;
            createUI(false);
        }
    }

    private void createUI(boolean firstCreate) {
        sort();
        scrollView = rootView.findViewById(R.id.towScroll);
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.towScrollContainer);
        // Cards from any earlier build are dropped before the new ones are added.
        container.removeAllViews();

        int padding = getResources().getDimensionPixelOffset(R.dimen.input_50dp);
        View[] tempViewArray = new View[players.length];
        for(int i = 0; i != players.length; i++) {
            TOWCard view = (TOWCard) View.inflate(rootView.getContext(), R.layout.tow_card, null);
            view.config(players[i]);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every card gets a left margin of one padding and only the last adds a right margin,
            // so the gaps between cards and at both ends are all one padding wide.
            lp.setMargins(padding,
                    0,
                    ((i+1) == players.length) ? padding : 0,
                    0);

            view.setLayoutParams(lp);
            view.requestLayout();
            tempViewArray[i] = view;
            // Only on the first build do cards start invisible, waiting for the chained fade-in;
            // rebuilds show at once.
            if(firstCreate)
                view.setAlpha(0);
            container.addView(view, lp);
        }

        viewArray = tempViewArray;

        if (firstCreate) {
            View infoContainer = rootView.findViewById(R.id.infoContainer);
            AnimatorSet infoPopup = new AnimatorSet();
            infoPopup.playTogether(
                    ObjectAnimator.ofFloat(infoContainer, "alpha",  1f)
            );
            infoPopup.setDuration(150);
            // The info panel fades in over 150 ms after a 600 ms delay while the first card's fade
            // starts immediately.
            infoPopup.setStartDelay(600);
            infoPopup.start();
            // Starts the chain at card 0 with the next index set to 1; each 150 ms fade starts the
            // following card, so 11 cards take about 1650 ms.
            getAnimation(viewArray[0], 1).start();
        }
    }

    private void sort() {
        // The result keeps the input length; assigned players are packed to the front in
        // formationRow order.
        Player[] retValue = new Player[players.length];
        ArrayList<Player> pool = new ArrayList<>(Arrays.asList(players));
        // A 4-4-2 line-up; the "-" suffix makes the second CB, CM and ST slots distinct keys in hm
        // and is stripped before scoring.
        String[] formationRow = new String []{"GK","LB","CB","CB-","RB","LM","CM","CM-","RM","ST","ST-"};
        ArrayList<String> posToFill = new ArrayList<>(Arrays.asList(formationRow));
        HashMap<String,Player> hm = new HashMap<>(formationRow.length);

        // Each round scans every remaining slot against every unassigned player, assigns the
        // single closest pair and removes both, so the best fits are settled first. Rounds beyond
        // the number of players find nothing.
        for(int i = 0; i != formationRow.length; i++) {
            Player selected = null;
            int selectedIndex = 0;
            float minDistance = Float.MAX_VALUE;
            for (int posIndex = 0; posIndex != posToFill.size(); posIndex++) {
                String posToCheck = posToFill.get(posIndex).replaceAll("-","");
                for (Player pl : pool) {
                    float currentDistance = posDistance(pl, posToCheck);
                    // Strict comparison keeps the earliest pair on ties, first by slot order in
                    // posToFill, then by player order in pool. A player with no positions scores
                    // Float.MAX_VALUE and is never chosen.
                    if(currentDistance < minDistance) {
                        minDistance = currentDistance;
                        selected = pl;
                        selectedIndex = posIndex;
                    }
                }
            }

            if(selected != null) {
                pool.remove(selected);
                hm.put(posToFill.get(selectedIndex), selected);
                posToFill.remove(selectedIndex);
            }
        }

        // Walks the slots in formation order, so the row reads GK, defenders, midfielders,
        // strikers; unfilled slots are skipped.
        int index = 0;
        for(String pos : formationRow) {
            Player pl = hm.get(pos);

            if (pl != null) {
                pl.root = pl.id;
                retValue[index++] = pl;
            }
        }

        players = retValue;
    }

    private float posDistance (Player pl, String basePos){
        String[] tow_positions = pl.pos;
        float retValue = Float.MAX_VALUE;
        // Each later entry in the player's own position list adds 0.05, so listed order breaks
        // ties: a slot equal to the first listed position scores 0, one equal to the second scores
        // 0.05.
        float i = 0;
        for (String playerPos : tow_positions) {
            PositionData tmpPosition = posMap.get(playerPos);
            PositionData posData = posMap.get(basePos);

            // Straight-line distance between the two PositionData points, plus the list-order
            // penalty; the smallest over all the player's positions is returned.
            double tmpDistance = Math.sqrt(
                    Math.pow(tmpPosition.getLevel() - posData.getLevel(), 2) +
                            Math.pow(tmpPosition.getColumn() - posData.getColumn(), 2)
            ) + i;
            float floatDistance = (float) tmpDistance;
            if (floatDistance < retValue)
                retValue = floatDistance;

            i = (float) (i + 0.05);
        }
        return retValue;
    }

    AnimatorSet getAnimation(final View view, final int next) {
        AnimatorSet ret = new AnimatorSet();
        ret.playTogether(
                ObjectAnimator.ofFloat(view, "alpha",  1f)
        );
        ret.setDuration(150);

        // The last card gets no listener, which ends the chain; next is the index of the card to
        // fade after this one.
        if(next < players.length) {
            ret.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    getAnimation(viewArray[next], next + 1).start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });

        }

        return ret;
    }

    private void goToShop(Bundle savedInstanceState) {
        Shop._activeTab = 1;
        ((MainActivity) getActivity()).openFragment(Shop.class, 0,0, false, null, true, savedInstanceState);
    }

    // ---------------------------------------
    // TOW Update logic
    // ---------------------------------------
    private void schedule() {
        // The first refresh fires one minute after creation and then every minute; the Future is
        // kept so cancelTimer can stop it.
        this.timer = Globals.scheduler.scheduleAtFixedRate(new TOWCounter(this), 1, 1, TimeUnit.MINUTES);
    }

    private void cancelTimer() {
        if(this.timer == null)
            return;

        Log.i(TAG, "Cancel Timer");
        // Passing false lets a refresh that is already running finish instead of interrupting it;
        // purge then drops the cancelled task from the scheduler's queue.
        this.timer.cancel(false);
        this.timer = null;

        Globals.scheduler.purge();
    }

    private static final class TOWCounter implements Runnable {
        /**
         * Held weakly so the repeating task does not keep a destroyed fragment in memory.
         */
        private final WeakReference<TOWFragmet> ref;
        private final Refresh refresh;

        private TOWCounter(TOWFragmet fragment) {
            this.ref = new WeakReference<>(fragment);
            this.refresh = new Refresh(this.ref.get());
        }

        @Override
        public void run() {
            if (this.ref.get() == null) {
                Log.i("TOWCounter", "TOWFragmet ref is NULL!");
                return;
            }

            // Runs on the scheduler's thread, so the refresh, which touches views, is posted to
            // the UI thread.
            this.ref.get().getActivity().runOnUiThread(refresh);
        }

        private static class Refresh implements Runnable {
            private final WeakReference<TOWFragmet> ref;

            private Refresh(TOWFragmet fragment) {
                this.ref = new WeakReference<>(fragment);
            }

            @Override
            public void run() {
                if (this.ref.get() == null) {
                    Log.i("FeaturedPlayers.R", "FeaturedPlayers ref is NULL!");
                    return;
                }

                // Timer refreshes use the non-localised client; the response handler then decides
                // whether to rebuild.
                this.ref.get().getTOW(false);
            }
        }
    }
}
