/*
 * Builds the end-of-tournament popup for one of the codes "le", "fl", "cu" or "ch". The static
 * factory runs initialize right away. initialize reads the club's stored previous result for that
 * code and picks localized header and body text, a cup logo and the money and token prizes. It
 * then calls the service's reset and leaguepopup endpoints and marks the result as viewed.
 * onCreateView later puts those fields into the generic popup layout and places the pele image
 * according to the text container's measured height. Detaching calls rate() on MainActivity.
 */
package kickoff.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kickoff.model.club.Club;
import kickoff.model.club.ClubLeagueInfo;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

public class LeagueEndPopupView extends KoDialog{

	private View rootView;
	
	private int cupResource;
	private String bodyTxt, headerTxt;
	private String tournament;
	
	private int tokenPrize = 0, moneyPrize = 0;
	
	/**
	 * Text, logo and prize fields are filled here at creation, so the server calls in initialize
	 * happen when the instance is built, not when it is shown.
	 */
	public static LeagueEndPopupView newInstance(String tournament) {
		LeagueEndPopupView instance = new LeagueEndPopupView();
		instance.initialize(tournament);
		
		return instance;
	}
	
	/**
	 * If the code is unknown or the club has no previous result for it, every field keeps its
	 * default (null text, logo 0, prizes 0) and no server call is made.
	 */
	private void initialize(String tournament) {
		ClubLeagueInfo info;
		switch (tournament) {
		case "le":
			info = Globals.data.club.getPrevLeague();
			if (info == null)
				return;
			
			String headerCode;
			String bodyCode;
			int newLevel;
			
			// Level 0 can only promote or stay: ranks 1 and 2 move to level 1, and every other
			// rank stays at 0, so no demotion happens from this level.
			if (info.level == 0) {
				if (info.rank < 3) {
					headerCode = info.rank == 1 ? "title.champ" : "title.leagueUp";
					bodyCode = "msg.leagueUp";
					newLevel = 1;
				} else {
					newLevel = 0;
					headerCode = "title.leagueSame";
					bodyCode = "msg.leagueSame";
				}
			} else {
				// With len 10, ranks 1 to 4 (rank < 5) move to level + 1, ranks 8 to 10 (rank >=
				// 8) move to level - 1, and ranks 5 to 7 stay; a promoted rank 1 gets the champion
				// header instead of the promotion one.
				if (info.rank < info.len / 2) {
					newLevel = info.level + 1;
					headerCode = info.rank == 1 ? "title.champ" : "title.leagueUp";
					bodyCode = "msg.leagueUp";
				} else if (info.rank >= info.len - 2) {
					newLevel = info.level - 1;
					headerCode = "title.leagueDown";
					bodyCode = "msg.leagueDown";
				} else {
					newLevel = info.level;
					headerCode = "title.leagueSame";
					bodyCode = "msg.leagueSame";
				}
			}
			
			// Both league names use the same key pattern, built from the top-league level and the
			// league number, so the message can name both the old and the new league.
			String currentLeague = Settings.localization.get("tournaments.league" + Club.getTopLeagueLevel(info.level), Club.getLeagueNumber(info.level));
			String newLeague = Settings.localization.get("tournaments.league" + Club.getTopLeagueLevel(newLevel), Club.getLeagueNumber(newLevel));
			String rank = Settings.localization.get("rank" + info.rank).toLowerCase();
			
			headerTxt = Settings.localization.get(headerCode).toUpperCase();
			// The body template receives the current league, the lower-cased rank word and the new
			// league, in that order.
			bodyTxt = Settings.localization.get(bodyCode, currentLeague, rank, newLeague);
			cupResource = Globals.getCupLogo(info.level);
			break;
		case "fl":
			info = Globals.data.club.getPrevFL();
			if (info == null)
				return;
			
			String flHeaderCode = info.rank == 1 ? "title.champ" : "title.flEnd";
			
			headerTxt = Settings.localization.get(flHeaderCode).toUpperCase();
			bodyTxt = Settings.localization.get("msg.flEnd", Settings.localization.get("rank" + info.rank).toLowerCase());
			cupResource = Globals.getCupLogo(-1);
			break;
		case "cu":
			info = Globals.data.club.getPrevCup();
			if (info == null)
				return;
			
			headerTxt = Settings.localization.get("tournaments.cup").toUpperCase();
			int round;
			if (info.rank == 1) // winner of final
				bodyTxt = Settings.localization.get("cup.champ");
			else if (info.rank == 2) // finalist
				bodyTxt = Settings.localization.get("cup.f");
			else if (info.rank == 3) // semi-finalist
				bodyTxt = Settings.localization.get("cup.sf");
			else if (info.rank == 4) // quarter-finalist
				bodyTxt = Settings.localization.get("cup.qf");
			else {
				// Ranks above 4 become a round number based on the log2 of the cup size, with size
				// 0 treated as 32. For 32 the log term is 5, so rank 5 maps to round 2 and rank 6
				// to round 1.
				round = info.size == 0 ? (int) (Math.log(32) / Math.log(2)) - info.rank + 2 : (int) (Math.log(info.size) / Math.log(2)) - info.rank + 2; 
				bodyTxt = Settings.localization.get("cup.eliminated", round);
			}
			
			cupResource = Globals.getCupLogo(-2);
			break;
		case "ch":
			info = Globals.data.club.getPch();
			if (info == null)
				return;
			
			headerTxt = Settings.localization.get("tournaments.champs").toUpperCase();
			// Ranks 1 to 8 each pick their own message; any other rank falls through to ch.group1.
			if (info.rank == 1) // winner of final
				bodyTxt = Settings.localization.get("ch.champ");
			else if (info.rank == 2) // finalist
				bodyTxt = Settings.localization.get("ch.f");
			else if (info.rank == 3) // semi-finalist
				bodyTxt = Settings.localization.get("ch.sf");
			else if (info.rank == 4) // quarter-finalist
				bodyTxt = Settings.localization.get("ch.qf");
			else if (info.rank == 5)
				bodyTxt = Settings.localization.get("ch.eliminated2");
			else if (info.rank == 6)
				bodyTxt = Settings.localization.get("ch.eliminated1");
			else if (info.rank == 7) // group stage
				bodyTxt = Settings.localization.get("ch.group2");
			else
				bodyTxt = Settings.localization.get("ch.group1");
			
			cupResource = Globals.getCupLogo(-3);
			break;
		default:
			return;
		}
		
		//Show prize
		tokenPrize = info.tokenPrize;
		moneyPrize = info.prize;
		
		// Notify server
		(new RestClient()).get(Settings.serviceUrl + "/reset", null);

		(new RestClient()).post(Settings.serviceUrl + "/leaguepopup", "tou=" + tournament, null);
		
		// Update local
		info.prizeViewed = 1;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.generic_popup, container, false);

		KickOffTextView header = (KickOffTextView) rootView.findViewById(R.id.popupHeader);
		header.setText(headerTxt);
		
		KickOffTextView body = (KickOffTextView) rootView.findViewById(R.id.popupBody);
		body.setText(bodyTxt);
		
		//Show prize
		if (moneyPrize > 0 || tokenPrize > 0) {
			// The prize area appears only when at least one prize is positive. Money and tokens
			// are then each shown on their own, so a zero prize keeps its row hidden.
			rootView.findViewById(R.id.prizeView).setVisibility(View.VISIBLE);
			
			if (moneyPrize > 0) {
				rootView.findViewById(R.id.moneyView).setVisibility(View.VISIBLE);
				KickOffTextView moneyValue = (KickOffTextView) rootView.findViewById(R.id.moneyValue);
				// Money is passed through Formatter, while tokens are shown as a raw integer.
				moneyValue.setText("" + Formatter.format(moneyPrize, "", false));
			}
			
			if (tokenPrize > 0) {
				rootView.findViewById(R.id.tokenView).setVisibility(View.VISIBLE);
				KickOffTextView tokenValue = (KickOffTextView) rootView.findViewById(R.id.tokenValue);
				tokenValue.setText("" + tokenPrize);
			}
		}
		
		((ImageView) rootView.findViewById(R.id.cupLogo)).setImageResource(cupResource);
		
		// Adjust pele view and this container height
		int widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		// Measuring against the screen width as an upper bound with an unspecified height gives
		// the text container's natural height for the current text before layout.
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		View textContainer = rootView.findViewById(R.id.textContainer);
		textContainer.measure(widthSpec, heightSpec);
		int containerHeight = textContainer.getMeasuredHeight();		
		
		int peleHeight = (int) getResources().getDimension(R.dimen.popupPeleHeight);
		// x shifts the pele view left by 8/15 of its width plus the right margin; with a 150px
		// width that is 80px plus the margin.
		int x = - (int)((getResources().getDimension(R.dimen.popupPeleWidth) / 15f) * 8f) - (int) getResources().getDimension(R.dimen.popupMarginRight);
		int y;
		
		if (containerHeight - (int) getResources().getDimension(R.dimen.popupHeaderHeight) > peleHeight)
			y = containerHeight - peleHeight +(int) getResources().getDimension(R.dimen.popupPepeMargin);
		else {
			// If the text is taller than the header plus the image, the image sits at
			// containerHeight - peleHeight plus the margin, in line with the bottom of the text.
			// Otherwise, as here, the container is stretched to header plus image height and the
			// image is placed just below the header.
			y = (int) getResources().getDimension(R.dimen.popupHeaderHeight) + (int) getResources().getDimension(R.dimen.popupPepeMargin);
			containerHeight = (int) getResources().getDimension(R.dimen.popupHeaderHeight) + peleHeight;
			textContainer.getLayoutParams().height = containerHeight;
			textContainer.requestLayout();
		}	
			
		View pele = rootView.findViewById(R.id.pele);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pele.getLayoutParams();
		params.setMargins(x, y, 0, 0);
		pele.setLayoutParams(params);

		return rootView;
	}

	@Override
	protected int bgResource() {
		return R.id.root;
	}
	
	@Override
	public void onDetach() {
		// rate() on MainActivity runs each time the dialog detaches while its activity is still
		// reachable; the cast requires the host to be MainActivity.
		if (getActivity() != null)
			((MainActivity) getActivity()).rate();
			
		super.onDetach();
	}
}
