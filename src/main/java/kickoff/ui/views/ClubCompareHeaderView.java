/*
 * Fills a side-by-side header comparing two clubs, showing for each its logo, name, team overall,
 * league label, nation flag, club image and user name. populate runs from both onAttachedToWindow
 * and setClubs and returns early until the view is attached and both clubs are set, so setClubs
 * may be called first.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import kickoff.model.club.Club;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class ClubCompareHeaderView extends RelativeLayout {

    private Club club1;
    private Club club2;
    private boolean inited = false;

    public ClubCompareHeaderView(Context context) {
        super(context);
    }

    public ClubCompareHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inited = true;
        populate();            
    }

    public void setClubs(Club club1, Club club2) {
        this.club1 = club1;
        this.club2 = club2;
        populate();
    }

    private void populate() {
        if (!inited || club1 == null || club2 == null) {
            return;
        }
        int imageSize;

        // One 40 dp dimension, converted to pixels and truncated to int, is passed as both size
        // arguments to setLogo.
        int size = (int) getResources().getDimension(R.dimen.compareView_header_40dp);
        imageSize = size;

        ImageView clubLogo = (ImageView) findViewById(R.id.clubLogo1);
        DrawableCacher.setLogo(clubLogo, club1.lo, club1.ta, club1.c1, club1.c2, club1.c3, size, imageSize);

        clubLogo = (ImageView) findViewById(R.id.clubLogo2);
        DrawableCacher.setLogo(clubLogo, club2.lo, club2.ta, club2.c1, club2.c2, club2.c3, size, imageSize);

        TextView clubNameTV = (TextView) findViewById(R.id.clubName1);
        clubNameTV.setText(club1.cn);
        clubNameTV = (TextView) findViewById(R.id.clubName2);
        clubNameTV.setText(club2.cn);

        TextView teamOveralTV = (TextView) findViewById(R.id.teamOveral1);
        // Concatenating with "" turns the overall value into text; setText given a bare int would
        // treat it as a resource id.
        teamOveralTV.setText(club1.getTeam().overall+"");

        teamOveralTV = (TextView) findViewById(R.id.teamOveral2);
        teamOveralTV.setText(club2.getTeam().overall+"");

        TextView leagueName1 = (TextView)findViewById(R.id.league1);
        // The label's key is "tournaments.league" followed by the top league level, with the
        // league number as its argument; both are derived from the club's ll through Club's static
        // helpers.
        int leagueNumber1 = Club.getLeagueNumber(club1.ll);
        int topLeagueLevel = Club.getTopLeagueLevel(club1.ll);
        String leagueText1 = Settings.localization.get("tournaments.league"+topLeagueLevel, leagueNumber1);
        leagueName1.setText(leagueText1);

        TextView leagueName2 = (TextView)findViewById(R.id.league2);
        int leagueNumber2 = Club.getLeagueNumber(club2.ll);
        topLeagueLevel = Club.getTopLeagueLevel(club2.ll);
        String leagueText2 = Settings.localization.get("tournaments.league"+topLeagueLevel, leagueNumber2);
        leagueName2.setText(leagueText2);

        // Flag URLs take the form staticUrl/flags/<directory>/<nation>.png; for example nation
        // "DE" gives .../de.png, and a null nation uses noflag. Lower-casing in Locale.US keeps
        // device locales such as Turkish from altering the letters.
        String url = Settings.staticUrl + "/flags/" + Globals.directory + "/" + (club1.getNation()==null?"noflag":club1.getNation().toLowerCase(Locale.US)) + ".png";
        ImageView flagIV = (ImageView) findViewById(R.id.flag1);
        ImageLoader.getInstance().displayImage(url, flagIV);

        url = Settings.staticUrl + "/flags/" + Globals.directory + "/" + (club2.getNation()==null?"noflag":club2.getNation().toLowerCase(Locale.US)) + ".png";
        flagIV = (ImageView) findViewById(R.id.flag2);
        ImageLoader.getInstance().displayImage(url, flagIV);
        
        // Club images are loaded straight from each club's img value through the shared
        // ImageLoader instance.
        ImageLoader.getInstance().displayImage(club1.img, (ImageView) findViewById(R.id.clubImage1));
        ImageLoader.getInstance().displayImage(club2.img, (ImageView) findViewById(R.id.clubImage2));

        TextView userNameTV = (TextView) findViewById(R.id.userName1);
        userNameTV.setText(club1.un);
        userNameTV = (TextView) findViewById(R.id.userName2);
        userNameTV.setText(club2.un);
    }  
}
