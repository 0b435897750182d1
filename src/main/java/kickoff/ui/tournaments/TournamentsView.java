/*
 * Shows a club's tournaments as tabs and displays the chosen one in a container, with renaming and
 * scheduling for the club's own friends league. checkLeagues builds two parallel lists, one of
 * league data and one of menu entries. populate then picks which entry to open, and openTournament
 * inflates the matching league, cup or friends-league view and reports the league id to the
 * observer. populate does nothing until onAttachedToWindow has found the title view, so calling
 * config before attachment only stores its arguments. Renaming toggles an edit mode whose flag is
 * the overlay's visibility, and both renaming and scheduling post to the service and react to its
 * result code.
 */
package kickoff.ui.tournaments;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import kickoff.model.club.Club;
import kickoff.model.club.ClubLeagueInfo;
import kickoff.model.response.GenericResponse;
import kickoff.model.tournament.TournamentSubInfo;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Globals;
import kickoff.util.Interfaces.FLOnLoadListener;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.TournamentInnerMenuAdapter;
import kickoff.util.client.RestClient;
import kickoff.util.listeners.InnerMenuListAdapterClickListener;
import kickoff.util.listeners.InnerMenuListener;

import org.apache.http.Header;

public class TournamentsView extends RelativeLayout implements InnerMenuListener, FLOnLoadListener{
	public interface ChangeLeagueObserver {
		void changedLeague(String id);
	}
	
	/**
	 * Passed to each inflated tournament view; only depth 0 builds the activity's inner menu.
	 */
	private int depth;
	/**
	 * -1 means no tab is open yet, so the first innerMenuSelected call, even for index 0, is never
	 * skipped as a repeat.
	 */
	private int activeTab = -1;

	private View overlay;
	private View startButton;
	private KickoffButton editButton;
	private EditText title;
	
	private Club club;
	private LeagueTournament tournament;
	private ArrayList<ClubLeagueInfo> tournaments;
	private ArrayList<TournamentSubInfo> tournamentInfoArray;
	private ClubLeagueInfo activeClubLeagueInfo;
	private ChangeLeagueObserver observer;

	public TournamentsView (Context context) {
		super(context);
	}
	
	public TournamentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		title = (EditText)findViewById(R.id.leagueName);
		title.setTypeface(Settings.museo700);
		title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					changeName();
				}
				// Returning false lets the keyboard's default handling of the action continue
				// after the rename starts.
				return false;
			}
		});
		
		overlay = findViewById(R.id.overlay);
		overlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelChangeName();
			}
		});
		
		startButton = findViewById(R.id.startLeagueButton);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scheduleOwnLeague();
			}
		});
		
		editButton = (KickoffButton)findViewById(R.id.editNameButton);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible overlay means edit mode is on, so the same button first starts editing
				// and then confirms it.
				if(overlay.getVisibility() == View.VISIBLE)
				{
					changeName();
				}
				else {
					beginChangeLeagueName();
				}
			}
		});
		
		populate();
	}
	
	public void config(Club club, int depth, ChangeLeagueObserver observer)
	{
		this.club = club;
		this.depth = depth;
		this.observer = observer;
		populate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The context is cast to Activity here and in the keyboard helpers, so this view must live
		// in an Activity.
		ViewHelper.hideKeyboard((Activity)getContext(), title);
		super.onDetachedFromWindow();
	}

	private void populate()
	{
		if(title == null)return;
		
		initClub();
		
		checkLeagues();
		// This title and tab are provisional; openTournament below overwrites both when a
		// tournament is opened.
		if(tournamentInfoArray.size() > 0)
		{
			title.setText(tournamentInfoArray.get(0).name);
			activeTab = 0;
		}
		
		createInnerMenu();
		
		// A reset or first-time view falls back to the club's active tournament; an existing
		// selection is kept across repopulation.
		if(activeClubLeagueInfo == null)
		{
			activeClubLeagueInfo = club.getActiveTournament("ch");
		}
		
		if(tournaments.isEmpty())
		{
			findViewById(R.id.tournamentsHeader).setVisibility(GONE);
			findViewById(R.id.noTournamentView).setVisibility(VISIBLE);
			
		}
		else
		{
			findViewById(R.id.tournamentsHeader).setVisibility(VISIBLE);
			findViewById(R.id.noTournamentView).setVisibility(GONE);
		
			if(activeClubLeagueInfo != null)
			{
				int activeTournament = 0;
				// Matching is by identity, not by id, so if no list entry is that same instance
				// the loop opens nothing and the old view stays.
				for(ClubLeagueInfo info : tournaments)
				{
					if(activeClubLeagueInfo == info)
					{
						openTournament(info, activeTournament);
						break;
					}
					activeTournament++;
				}
			}
			else 
			{
				openTournament(tournaments.get(0), 0);
			}
		}
	}
	
	private void createInnerMenu()
	{
		// Nested copies (depth other than 0) keep the menu of the top-level view; the cast needs a
		// MainActivity context.
		if(depth != 0) return;
		TournamentInnerMenuAdapter adapter = new TournamentInnerMenuAdapter(getContext(), tournamentInfoArray.toArray(new TournamentSubInfo[tournamentInfoArray.size()])); 
		((MainActivity)getContext()).setInnerMenuWithAdapter(0, null, adapter, new InnerMenuListAdapterClickListener(this));
	}
	
	/**
	 * id must be clInfo's index in tournaments, because it is also used to read the title from
	 * tournamentInfoArray.
	 */
	private void openTournament(ClubLeagueInfo clInfo, int id)
	{
		RelativeLayout container = (RelativeLayout)findViewById(R.id.tournamentContainer);
		
		if(clInfo.tournamentType.equals("le"))
		{
			tournament = (LeagueTournament)RelativeLayout.inflate(getContext(), R.layout.tournaments_league, null);
			tournament.config(clInfo.id, depth);
			editButton.setVisibility(INVISIBLE);
			startButton.setVisibility(GONE);
		}
		else if(clInfo.tournamentType.equals("cu"))
		{
			tournament = (CupTournament)RelativeLayout.inflate(getContext(), R.layout.tournaments_cup, null);
			tournament.config(clInfo.id, depth);
			editButton.setVisibility(INVISIBLE);
			startButton.setVisibility(GONE);
		}
		else
		{
			// Any type other than "le" or "cu" is treated as a friends league, the only kind that
			// gets this view as its observer.
			tournament = (FriendsLeague)RelativeLayout.inflate(getContext(), R.layout.tournaments_fleague, null);
			tournament.config(clInfo.id, depth);
			tournament.setObserver(this);
			// Edit and start controls appear only for the club's own league ("flo") while its
			// status is "w".
			if(clInfo.status.equals("w") && clInfo.tournamentField.equals("flo")) {
				editButton.setVisibility(VISIBLE);	
				startButton.setVisibility(VISIBLE);
			}
			else {
				editButton.setVisibility(INVISIBLE);
				startButton.setVisibility(GONE);
			}
		}
		
		// The tag marks the current tournament view; if one is already in the container, all
		// children are removed first so only one is ever shown.
		tournament.setTag(666);
		if(container.findViewWithTag(666) == null)
		{
			container.addView(tournament);
		}
		else
		{
			container.removeAllViews();
			container.addView(tournament);
		}
		
			title.setText(tournamentInfoArray.get(id).name);
			activeTab = id;
			activeClubLeagueInfo = clInfo;
			if(observer != null)observer.changedLeague(clInfo.id);
	}
	
	@Override
	public void setTeamCount(int count)
	{
		// Start needs more than two teams: with a count of 3 on an own league in status "w" the
		// button shows, with 2 it is hidden.
		if(activeClubLeagueInfo==null) return;
		
		if(activeClubLeagueInfo.tournamentField.equals("flo") && count > 2 && activeClubLeagueInfo.status.equals("w"))
		{
			startButton.setVisibility(VISIBLE);
		}
		else
		{
			startButton.setVisibility(GONE);
		}
	}
	
	@Override
	public void setFLeagurId(String guid)
	{
		// Replaces the id on the shared info object, so later lookups of this entry and the
		// observer both see the new id.
		if(activeClubLeagueInfo==null) return;
		activeClubLeagueInfo.id = guid;
		
		if(observer != null)observer.changedLeague(activeClubLeagueInfo.id);
	}

	public void setClub(Club club)
	{
		this.club = club;
	}
	
	private void initClub()
	{
		if(club == null)
			club = Globals.data.club;
	}
	
	public void resetActiveLeagueInfo() {
		activeClubLeagueInfo = null;
	}
	
	public void checkLeagues()
	{
		// Each branch adds one entry to both lists at the same time, so index i in one always
		// matches index i in the other; the order is previous league, league, previous cup, cup,
		// previous friends league, own league, joined league.
		tournaments = new ArrayList<ClubLeagueInfo>(5);
		tournamentInfoArray = new ArrayList<TournamentSubInfo>(5);

		// A previous league with the same id as the current one is skipped, so a club still in the
		// same league shows a single league tab.
		if(club.getPrevLeague() != null && (club.getLeague() == null || !club.getPrevLeague().id.equals(club.getLeague().id))) {
			TournamentSubInfo tsi = new TournamentSubInfo();
			tsi.name = Settings.localization.get("tournaments.league" + Club.getTopLeagueLevel(club.getPrevLeague().level), Club.getLeagueNumber(club.getPrevLeague().level));
			tsi.imageResource = Globals.getCupLogo(club.getPrevLeague().level);
			tournamentInfoArray.add(tsi);

			// The club's own info objects are tagged in place with type and field, which
			// openTournament and setTeamCount then read.
			ClubLeagueInfo leagueInfo = club.getPrevLeague();
			leagueInfo.tournamentType = "le";
			leagueInfo.tournamentField = "ple";

			tournaments.add(leagueInfo);
		}
		if(club.getLeague() != null) {
			TournamentSubInfo tsi = new TournamentSubInfo();
			tsi.name = Settings.localization.get("tournaments.league" + Club.getTopLeagueLevel(club.getLeague().level), Club.getLeagueNumber(club.getLeague().level));
			tsi.imageResource = Globals.getCupLogo(club.getLeague().level);
			tournamentInfoArray.add(tsi);

			ClubLeagueInfo leagueInfo = club.getLeague();
			leagueInfo.tournamentType = "le";
			leagueInfo.tournamentField = "le";

			tournaments.add(leagueInfo);
		}
		if(club.getPcu() != null && (club.getCu() == null || !club.getPcu().id.equals(club.getCu().id))) {
			TournamentSubInfo tsi = new TournamentSubInfo();
			tsi.name = Settings.localization.get("tournaments.prevCup");
			tsi.imageResource = R.drawable.globalcup;
			tournamentInfoArray.add(tsi);

			ClubLeagueInfo leagueInfo = club.getPcu();
			leagueInfo.tournamentType = "cu";
			leagueInfo.tournamentField = "pcu";

			tournaments.add(leagueInfo);
		}
		if(club.getCu() != null) {
			TournamentSubInfo tsi = new TournamentSubInfo();
			tsi.name = Settings.localization.get("tournaments.cup");
			tsi.imageResource = R.drawable.globalcup;
			tournamentInfoArray.add(tsi);

			ClubLeagueInfo leagueInfo = club.getCu();
			leagueInfo.tournamentType = "cu";
			leagueInfo.tournamentField = "cu";

			tournaments.add(leagueInfo);
		}
		// The previous friends league appears only if it is neither the joined nor the own league.
		if(club.getPrevFL() != null &&
				(club.getJoinedLeague()==null|| !club.getPrevFL().id.equals(club.getJoinedLeague().id))&&
				(club.getOwnLeague() == null ||!club.getPrevFL().id.equals(club.getOwnLeague().id)))
		{
			TournamentSubInfo tsi = new TournamentSubInfo();

			tsi.name = club.getPrevFL().name != null ? club.getPrevFL().name : Settings.localization.get("tournaments.ownLeague");
			tsi.imageResource = Globals.getCupLogo(-1);
			tournamentInfoArray.add(tsi);

			ClubLeagueInfo leagueInfo = club.getPrevFL();
			leagueInfo.tournamentType = "fl";
			leagueInfo.tournamentField = "pfl";

			tournaments.add(leagueInfo);
		}

		ClubLeagueInfo ownLeague = null;
		if(club.getOwnLeague() != null)
		{
			TournamentSubInfo tsi = new TournamentSubInfo();

			tsi.name = club.getOwnLeague().name != null ? club.getOwnLeague().name : Settings.localization.get("tournaments.ownLeague");
			tsi.imageResource = Globals.getCupLogo(-1);
			tournamentInfoArray.add(tsi);

			ownLeague = club.getOwnLeague();
			ownLeague.tournamentType = "fl";
			ownLeague.tournamentField = "flo";

			tournaments.add(ownLeague);
		}
		else if(defaultOwnLeauge())//create default own league locally
		{
			ownLeague = new ClubLeagueInfo();
			ownLeague.tournamentType = "fl";
			ownLeague.tournamentField = "flo";
			ownLeague.status = "w";

			TournamentSubInfo tsi = new TournamentSubInfo();
			tsi.name = Settings.localization.get("tournaments.ownLeague");
			tsi.imageResource = Globals.getCupLogo(-1);
			tournamentInfoArray.add(tsi);

			tournaments.add(ownLeague);
			club.setOwnLeague(ownLeague);
		}

		// The joined league is listed only next to an own league whose status is not "p".
		if(ownLeague != null && !ownLeague.status.equals("p") && club.getJoinedLeague() != null)
		{
			TournamentSubInfo tsi = new TournamentSubInfo();

			tsi.name = club.getJoinedLeague().name != null ? club.getJoinedLeague().name : Settings.localization.get("tournaments.friendsLeague");
			tsi.imageResource =  Globals.getCupLogo(-1);
			tournamentInfoArray.add(tsi);

			ClubLeagueInfo leagueInfo = club.getJoinedLeague();
			leagueInfo.tournamentField = "fle";
			leagueInfo.tournamentType = "fl";
			tournaments.add(leagueInfo);
		}
	}
    public LeagueTournament getTournament()
    {
        return tournament;
    }

	@Override
	public void innerMenuSelected(int id) {
		// Reselecting the open tab would rebuild the same view, so it is ignored.
		if(id == activeTab) return;
		openTournament(tournaments.get(id), id);
	}

	private void scheduleOwnLeague()
	{
		RestClient client = new RestClient(getContext(), "");
		client.post(Settings.serviceUrl + "/schedule/fl", "", new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, GenericResponse result)
			{
				// A result of 0 is handled as a failure: result.msg becomes part of the
				// localization keys for the dialog title and text. Any other result hides the
				// start button.
				if(result.result == 0)
				{
					MainActivity act = (MainActivity)TournamentsView.this.getContext();
					act.confirm(Settings.localization.get("title." + result.msg),
							Settings.localization.get("msg.err." + result.msg),
							Settings.localization.get("ok"),
							null, null, null);
				}
				else {
					startButton.setVisibility(GONE);
				}
			}
		});
	}

	//Change League Name
	private String lnTemp;
	private void changeName()
	{
		// The text is read before closeEditView; empty input or text equal to the value saved when
		// editing began sends nothing.
		final String input = title.getText().toString();

		closeEditView();
		if(input.isEmpty() || input.equals(lnTemp))
			return;

		// The entry, list and tab are captured now so the response updates the league that was
		// renamed, even if the user switches tabs or populate rebuilds the lists before it
		// arrives.
		final ClubLeagueInfo renamedInfo = activeClubLeagueInfo;
		final ArrayList<TournamentSubInfo> renamedInfos = tournamentInfoArray;
		final int renamedTab = activeTab;
		RestClient client = new RestClient(getContext(), "");
		client.post(Settings.serviceUrl + "/fl", "tn=" + encodeParam(input), new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, GenericResponse result)
			{
				// On result 0 nothing is updated locally.
				if(result.result == 0)
				{
					return;
				}
				else {
					renamedInfo.name = input;
					// renamedTab indexes the same entry, because both lists share positions.
					renamedInfos.get(renamedTab).name = input;
					createInnerMenu();
				}
			}
		});
	}

	private static String encodeParam(String value)
	{
		try {
			// UTF-8 is always available in Java, so the checked exception is only wrapped; for
			// example "My League" becomes "My+League".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private void beginChangeLeagueName()
	{
		editButton.setLocalizedText("ok");
		// The old name is kept for cancelCancel and for the unchanged-name check in changeName.
		lnTemp = title.getText().toString();
		title.setFocusableInTouchMode(true);
		overlay.setVisibility(View.VISIBLE);
		title.requestFocus();
		// Selecting the whole name lets typing replace it at once.
		title.setSelection(0, lnTemp.length());
		ViewHelper.showKeyboard((Activity)getContext(), title);
	}

	private void cancelChangeName()
	{
		// Restores the name saved in beginChangeLeagueName before leaving edit mode.
		title.setText(lnTemp);
		closeEditView();
	}

	private void closeEditView()
	{
		editButton.setLocalizedText("change");
		ViewHelper.hideKeyboard((Activity)getContext(), title);

		title.setFocusableInTouchMode(false);
		title.clearFocus();
		// Hiding the overlay ends edit mode, which is the state the edit button checks.
		overlay.setVisibility(View.INVISIBLE);
	}

	/**
	 * Subclasses can override this to stop the local placeholder own league from being created.
	 */
	protected boolean defaultOwnLeauge()
	{
		return true;
	}
}
