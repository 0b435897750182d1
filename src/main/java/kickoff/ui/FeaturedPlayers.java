/*
 * Shows featured players from the server's /playerShop endpoint as a horizontal row of cards and
 * refetches the list every minute while the view exists. The first successful response builds the
 * cards and fades them in one after another. Later responses rebuild the row, without fading, only
 * when the ids differ in count or order. A scheduled task reaches the fragment through weak
 * references and runs the refetch on the UI thread. onDestroyView cancels it and clears the view
 * references, so late responses are dropped.
 */
package kickoff.ui;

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
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.featured.FeaturedData;
import kickoff.model.featured.FeaturedResponse;
import kickoff.ui.featured.FeaturedPlayerView;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class FeaturedPlayers extends KoFragment {

    private View rootView;
    private Future timer;

    private static String TAG = "FeaturedPlayers";

    /**
     * The list the cards were built from; viewArray holds the cards at the same indexes.
     */
    private FeaturedData[] featuredData;
    private View scrollView;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstanceState) {
        if (checkRestart())
            return null;

        rootView = inflater.inflate(R.layout.feature_fragment, group, false);
        ((MainActivity) getActivity()).setInnerMenu(0, null, null, null);
        ((MainActivity) getActivity()).showInnerMenu(false);
        ((MainActivity) getActivity()).setMenuEnabled(true);
        // animate only chooses which RestClient constructor the request uses; the first build
        // fades the cards in either way.
        getFeatured(true);

        // The first refresh runs a minute after the view is created.
        schedule();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTimer();
        rootView = null;
        scrollView = null;
        ((MainActivity) getActivity()).setInnerMenu(0, null, null, null);
    }

    private void getFeatured(boolean animate) {
        RestClient restClient;

        if (animate) {
            restClient = new RestClient(getActivity(), Settings.localization.get(""));
        } else {
            restClient = new RestClient();
        }

        restClient.get(
                Settings.serviceUrl + "/playerShop", new JsonResponseHandler<FeaturedResponse>(FeaturedResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, FeaturedResponse response) {
                        // A missing or empty list keeps the cards already shown, which also
                        // guarantees createUI at least one entry.
                        if (response.players == null || response.players.length < 1)
                            return;

                        // A response that arrives after onDestroyView finds rootView null and is
                        // ignored.
                        if (getActivity() == null || rootView == null)
                            return;

                        // scrollView is set only by createUI, so null means no cards have been
                        // built for this view yet.
                        if (scrollView == null) {
                            featuredData = response.players;
                            createUI(true);
                        } else {
                            updateUI(response.players);
                        }
                    }
                }
        );
    }

    private void updateUI(FeaturedData[] newData) {
        boolean needRefresh = false;

        // Ids are compared by position: [a, b] against [b, a] rebuilds, while the same ids in the
        // same order keep the current cards even if other fields changed.
        if (newData.length != featuredData.length) {
            needRefresh = true;
        } else {
            for (int i = 0; i != newData.length; i++) {
                if (!newData[i].id.equals(featuredData[i].id)) {
                    needRefresh = true;
                    break;
                }
            }
        }

        if (needRefresh) {
            featuredData = newData;
            createUI(false);
        }
    }

    private View[] viewArray;

    private void createUI(boolean animate) {
        scrollView = rootView.findViewById(R.id.featureScroll);
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.featureScrollContainer);
        // Clears the previous cards so a rebuild does not append to them.
        ll.removeAllViews();

        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.input_50dp);

        View[] tmp = new View[featuredData.length];

        for (int i = 0; i != featuredData.length; i++) {
            FeaturedPlayerView pv = (FeaturedPlayerView) View.inflate(rootView.getContext(), R.layout.featured_player_card, null);
            pv.config(featuredData[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every card gets a left margin and only the last also gets a right one: with three
            // cards, the right margin lands on the third.
            params.setMargins(leftMargin, 0, (i + 1 == featuredData.length) ? leftMargin : 0, 0);

            pv.setLayoutParams(params);
            pv.requestLayout();

            tmp[i] = pv;

            if (animate) {
                // Fading cards start transparent so the animation chain can bring each one to full
                // alpha.
                pv.setAlpha(0);
            }

            ll.addView(pv, params);
        }

        viewArray = tmp;


        if (animate) {
            getAnimation(viewArray[0], 1).start();
        }
    }

    /**
     * Fades target to full alpha over 150 ms and, while cards remain, starts the next card's fade
     * when this one ends; three cards take about 450 ms in all.
     */
    AnimatorSet getAnimation(final View target, final int nextIndex) {

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1)           );

        set.setDuration(150);

        if (nextIndex < featuredData.length) {
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    getAnimation(viewArray[nextIndex], nextIndex + 1).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {}
            });
        }

        return set;
    }

    private void schedule() {
        // The initial delay and the period are both one minute.
        timer = Globals.scheduler.scheduleAtFixedRate(new FeaturedAllCounter(this), 1, 1, TimeUnit.MINUTES);
    }

    private void cancelTimer() {
        if (timer == null)
            return;

        Log.i(TAG, "Cancel Timer");
        // cancel(false) lets a refresh that is already running finish; purge is then called on the
        // shared scheduler.
        timer.cancel(false);
        timer = null;
        Globals.scheduler.purge();
    }

    /**
     * Holds the fragment only weakly, so the repeating task does not keep a destroyed fragment
     * alive.
     */
    private static final class FeaturedAllCounter implements Runnable {
        private final WeakReference<FeaturedPlayers> ref;
        private final RefreshTask refresh;

        private FeaturedAllCounter(FeaturedPlayers fragment) {
            this.ref = new WeakReference<FeaturedPlayers>(fragment);
            // One RefreshTask is built here and posted again on every tick.
            this.refresh = new RefreshTask(this.ref.get());
        }

        @Override
        public void run() {
            if (this.ref.get() == null) {
                Log.i("FeaturedAllCounter", "FeaturedPlayers ref is NULL!");
                return;
            }

            // Posts the refetch to the UI thread rather than running it on the scheduler's thread.
            ref.get().getActivity().runOnUiThread(refresh);
        }

        private static class RefreshTask implements Runnable {
            private final WeakReference<FeaturedPlayers> ref;

            private RefreshTask(FeaturedPlayers fragment) {
                this.ref = new WeakReference<FeaturedPlayers>(fragment);
            }

            @Override
            public void run() {
                if (this.ref.get() == null) {
                    Log.i("FeaturedPlayers.R", "FeaturedPlayers ref is NULL!");
                    return;
                }

                // Periodic refetches pass false, so they use the no-argument RestClient.
                this.ref.get().getFeatured(false);
            }
        }
    }
}
