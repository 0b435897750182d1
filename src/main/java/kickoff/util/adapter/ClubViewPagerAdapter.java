/*
 * Four-page pager for viewing a club. Page 0 compares it with the user's own club in Globals.data,
 * page 1 shows its tournaments, page 2 its formation and page 3 its player list. One SquadManager,
 * built from club.getTeam() in the constructor, is shared by the formation page, the player list
 * and the player card opened from it. The formation page's size is read from clubView.container
 * when the page is created, so that container must already have been measured.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.model.club.Club;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.FormationView;
import kickoff.ui.team.PlayerListItem;
import kickoff.ui.team.SquadManager;
import kickoff.ui.tournaments.ClubView;
import kickoff.ui.tournaments.TournamentsView;
import kickoff.ui.views.ClubCompareView;
import kickoff.util.Globals;

public class ClubViewPagerAdapter extends PagerAdapter {
    private int depth;
    private Context context;
    private SquadManager sm;
    private TeamManagementPlayerListAdapter adapter;
    private Club club;
    private ClubView clubView;

    public ClubViewPagerAdapter(Context context, LeagueInfo leagueInfo, int depth, Club club, ClubView clubView) {
        this.context = context;
        this.depth = depth;
        this.club = club;
        this.clubView = clubView;
        // Built once, so both the formation and the player list pages work on the same squad
        // state.
        sm = new SquadManager(club.getTeam(), false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView;

        switch (position) {
            case 0:
                contentView = ViewGroup.inflate(context, R.layout.club_compare, null);
                ((ClubCompareView) contentView).setClubs(Globals.data.club, club);
                break;
            case 1:
                contentView = ViewGroup.inflate(context, R.layout.tournaments, null);
                ((TournamentsView) contentView).config(club, depth, null);
                break;
            case 2:
                // The width removes two headerHeight margins, so a 1080 px container with a 100 px
                // headerHeight gives 880. The height removes the team-management header and one
                // headerHeight.
                int width = clubView.container.getWidth() - (int) (container.getResources().getDimension(R.dimen.headerHeight) * 2);

                int height = (int) (clubView.container.getHeight() - container.getResources().getDimension(R.dimen.teamManagementHeaderHeight) -
                        container.getResources().getDimension(R.dimen.headerHeight));

                contentView = ViewGroup.inflate(context, R.layout.teammanagement_formation, null);
                ((FormationView) contentView).initialize(sm, width, height, false, club);
                break;
            default:
            // Any position other than 0 to 2 falls through to the player list page.
            case 3:
                // Context must be a MainActivity for this cast and for the click handler. Each
                // creation of this page replaces the adapter field.
                adapter = new TeamManagementPlayerListAdapter((MainActivity) context, sm);
                ListView list = ((ListView) ViewGroup.inflate(context, R.layout.teammanagement_playerlist, null));
                contentView = list;
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        ((MainActivity) context).openPlayerCard(sm, (PlayerListItem) arg1);
                    }
                });
                list.setAdapter(adapter);
                break;
        }

        container.addView(contentView, 0);

        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
