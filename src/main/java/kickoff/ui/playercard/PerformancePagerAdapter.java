/*
 * Shows a player's performance statistics as five pages, one per competition, each page a ListView
 * filled by a PlayerPerformanceAdapter. The ViewPager calls instantiateItem for each position it
 * needs. On first use a page is inflated and bound to the matching stat list from the player
 * card's player. The view is then kept in a public field, so later calls only re-add it to the
 * container. destroyItem detaches a page without clearing its field. The page views are themselves
 * the keys that isViewFromObject compares.
 */
package kickoff.ui.playercard;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.ui.R;

public class PerformancePagerAdapter extends PagerAdapter {
    
    private String LABEL = "PerformancePagerAdapter ";
    
    /**
     * Sizes and ratios are passed unchanged to every PlayerPerformanceAdapter; PerformanceView
     * supplies a width of 220 and its scaled row height.
     */
    private PlayerCardv2 playerCard;
    private int width;
    private int rowHeight;
    
    public PerformancePagerAdapter(PlayerCardv2 playerCard, int width, int rowHeight)   {
        this.playerCard = playerCard;
        this.width = width;
        this.rowHeight = rowHeight;
    }
    
    /**
     * Once a page is built its ListView stays here, so a page the pager destroyed and later asks
     * for again reuses the same view and adapter rather than being inflated again.
     */
    public ListView leagueView;
    public ListView champsView;
    public ListView cupView;
    public ListView friendView;
    public ListView careerView;
    /**
     * Only checks page 0; the other pages are built only when the pager requests them, so a true
     * result says nothing about them.
     */
    public boolean viewsCreated(){
        return leagueView == null ? false : true;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its cached field still holds it for the next instantiateItem
        // call.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions map to stat lists in the order league 0, champions 1, cup 2, friends league 3,
        // career 4, which is the order PerformanceView's header clicks use.
        switch (position) {
            case 0:
                if (leagueView == null) {
                    leagueView = (ListView) ViewGroup.inflate(this.playerCard.getContext(), R.layout.player_performance, null);
                    // When the player has no stats the list is left without an adapter and shows
                    // nothing.
                    if (this.playerCard.getPlayer().playerStat != null)  {
                        PlayerPerformanceAdapter adapter = new PlayerPerformanceAdapter(this.playerCard.getContext(), this.playerCard.getPlayer().playerStat.league, width, rowHeight, this.playerCard.ratio, this.playerCard.rowHeightRatio, this.playerCard.textRatio);
                        leagueView.setAdapter(adapter);
                    }
                }
                // Inserted at child index 0, and the view itself is returned as the page key.
                container.addView(leagueView, 0);  
                return leagueView;
                
            case 1:
                if (champsView == null) {
                    champsView = (ListView) ViewGroup.inflate(this.playerCard.getContext(), R.layout.player_performance, null);
                    if (this.playerCard.getPlayer().playerStat != null)  {
                        PlayerPerformanceAdapter adapter = new PlayerPerformanceAdapter(this.playerCard.getContext(), this.playerCard.getPlayer().playerStat.champs, width, rowHeight, this.playerCard.ratio, this.playerCard.rowHeightRatio, this.playerCard.textRatio);
                        champsView.setAdapter(adapter);
                    }
                }
                container.addView(champsView, 0);  
                return champsView;
                
            case 2:
                if (cupView == null) {
                    cupView = (ListView) ViewGroup.inflate(this.playerCard.getContext(), R.layout.player_performance, null);
                    if (this.playerCard.getPlayer().playerStat != null)  {
                        PlayerPerformanceAdapter adapter = new PlayerPerformanceAdapter(this.playerCard.getContext(), this.playerCard.getPlayer().playerStat.cup, width, rowHeight, this.playerCard.ratio, this.playerCard.rowHeightRatio, this.playerCard.textRatio);
                        cupView.setAdapter(adapter);
                    }
                }
                container.addView(cupView, 0);
                return cupView;
                
            case 3:
                if (friendView == null) {
                    friendView = (ListView) ViewGroup.inflate(this.playerCard.getContext(), R.layout.player_performance, null);
                    if (this.playerCard.getPlayer().playerStat != null)  {
                        PlayerPerformanceAdapter adapter = new PlayerPerformanceAdapter(this.playerCard.getContext(), this.playerCard.getPlayer().playerStat.friendsLeague, width, rowHeight, this.playerCard.ratio, this.playerCard.rowHeightRatio, this.playerCard.textRatio);
                        friendView.setAdapter(adapter);
                    }
                }
                container.addView(friendView, 0);
                return friendView;
                
            case 4:
                if (careerView == null) {
                    careerView = (ListView) ViewGroup.inflate(this.playerCard.getContext(), R.layout.player_performance, null);
                    if (this.playerCard.getPlayer().playerStat != null)  {
                        PlayerPerformanceAdapter adapter = new PlayerPerformanceAdapter(this.playerCard.getContext(), this.playerCard.getPlayer().playerStat.career, width, rowHeight, this.playerCard.ratio, this.playerCard.rowHeightRatio, this.playerCard.textRatio);
                        careerView.setAdapter(adapter);
                    }
                }
                container.addView(careerView, 0);
                return careerView;
        }
        
        // Only reached for positions outside 0 to 4, which the pager does not request while
        // getCount returns 5.
        return null;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison holds because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
    
    @Override
    public Parcelable saveState() {
        return super.saveState();
    }
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {  
        super.restoreState(state, loader);
    }
}
