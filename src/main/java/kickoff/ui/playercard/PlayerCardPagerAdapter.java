/*
 * Feeds a ViewPager with up to three player-card pages: info, actions and performance. The last
 * two appear only when the card has controls enabled. Each page view is built once, cached in a
 * public field and re-added whenever the pager asks for that position again. Building the info or
 * performance page starts a fetch when the player's limits or stats are missing, and
 * refreshAttributes pushes fetched data into whichever pages exist.
 */
package kickoff.ui.playercard;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.util.Globals;

public class PlayerCardPagerAdapter extends PagerAdapter {

    private String LABEL = "PlayerCardPagerAdapter ";

    public int rowHeight;
    public int headerHeight;
    public int spaceHeight;
    private WeakReference<PlayerCardv2> ref;

    private int width;
    private int height;
    private boolean enableControls;
    public InfoView infoView;
    public ActionsView actionsView;
    public PerformanceView performanceView;

    public PlayerCardPagerAdapter(PlayerCardv2 ref, boolean enableControls, int width, int height) {
        super();
        // Fixed heights handed to every page; the constructor arguments do not set them.
        this.rowHeight = 72;
        this.headerHeight = 60;
        this.spaceHeight = 8;
        this.ref = new WeakReference<>(ref);
        this.width = width;
        this.height = height;
        this.enableControls = enableControls;

    }

    @Override
    public int getCount() {
        // Page count follows the card's enableControls, while the pages are built with the flag
        // given to this adapter's constructor.
        return ref.get().enableControls ? 3 : 1;
    }

    public void refreshAttributes(boolean checkAge) {
        PlayerCardv2 card = ref.get();
        if (card == null) return;
        // The callback may run after pages were built or the card was released, so each target is
        // null-checked and the card is looked up again through the weak reference.
        Globals.fetchPlayerAttributesAndStats(card.getPlayer(), new Runnable() {
            @Override
            public void run() {
                if (infoView != null) infoView.updateAttributeLimits();

                PlayerCardv2 card = ref.get();
                if (card != null) card.updatePlayerList();

                if (performanceView != null) performanceView.updatePerformanceValues();
            }
        }, checkAge);
    }



    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity comparison
        // suffices.
        return arg0 == arg1;
    }

    /**
     * True once the info page exists; the other pages may still be missing.
     */
    public boolean viewsCreated() { return infoView != null; }

    @Override public Parcelable saveState() { return super.saveState(); }
    @Override public void restoreState(Parcelable state, ClassLoader loader) { super.restoreState(state, loader); }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        switch (position) {
            case 0:
                // A cached page is reused, since destroyItem only detaches it from the container.
                if (infoView == null) {
                    infoView = (InfoView) InfoView.inflate(ref.get().getContext(), R.layout.playercard_info, null);
                    infoView.setPlayerCard(ref.get(), this.enableControls, width, height, rowHeight, headerHeight, spaceHeight);

                    Player player = ref.get().getPlayer();
                    // Missing limits trigger a fetch, and its callback updates the info page's
                    // limits.
                    if (player.lim == null) {
                        refreshAttributes(false);
                    }
                }
                collection.addView(infoView, 0);
                return infoView;
            case 1:
                if (actionsView == null) {
                    actionsView = (ActionsView) ActionsView.inflate(ref.get().getContext(), R.layout.playercard_actions, null);
                    actionsView.setPlayerCard(ref.get(), this.enableControls, width, height, rowHeight, headerHeight);
                }
                collection.addView(actionsView, 0);
                return actionsView;
            case 2:
                if (performanceView == null) {
                    performanceView = (PerformanceView) PerformanceView.inflate(ref.get().getContext(), R.layout.playercard_performance, null);
                    performanceView.setPlayerCard(ref.get(), this.enableControls, width, height, rowHeight, headerHeight);
                    PlayerCardv2 card = ref.get();
                    // The same fetch also refreshes attributes and the info page.
                    if (card.getPlayer().playerStat == null) {
                        refreshAttributes(false);
                    }
                }
                collection.addView(performanceView, 0);
                return performanceView;
        }
        // Positions other than 0 to 2 get no page.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Only detaches the view; the cached field keeps it for the next instantiateItem.
        collection.removeView((View) view);
    }




}
