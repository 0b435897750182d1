/*
 * Shows a market-listing dialog for one item (a player, manager, stadium or miscellaneous card)
 * and posts the chosen listing to the server. A newInstance factory stores the item, and the get*
 * helpers then pick whichever field is set, checking player, manager, stadium and card in that
 * order. onCreateView places every child from dimension resources, fills the duration list and
 * starts both sliders at progress 49, where currentPrice gives the market value. Moving either
 * slider recomputes the money and token labels through setValuesFromStart and setValuesFromBuyNow.
 * When a dragged price crosses the other one, the other slider is moved. The button asks for
 * confirmation, and a successful response removes the item from local state and dismisses the
 * dialog.
 */
package kickoff.ui.team;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

import kickoff.model.card.MiscCardData;
import kickoff.model.manager.Manager;
import kickoff.model.player.Player;
import kickoff.model.response.SellResponse;
import kickoff.model.stadium.Stadium;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.POMDrawable;
import kickoff.ui.views.POMIncomeDrawable;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IStadiumListObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.DurationAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class POMDialogFragment extends KoDialog {
	/**
	 * Log tag used when the server rejects a listing.
	 */
	private String LABEL = "PlaceOnMarketDialogFragment";
	/**
	 * Holds the instance made by the latest newInstance call; each factory overwrites it.
	 */
	private static POMDialogFragment dialogFragment;
	/**
	 * The price curve is marketValue * (level/50)^5, so curveScale is 1/50^5. Level 50 gives
	 * exactly the market value before rounding, and level 25 gives 1/32 of it.
	 */
	private static float curveExponent = 5.0f;
	private static float curveScale = (float) (1.0 / Math.pow(50.0 , curveExponent));
	
	/**
	 * Optional callback that runs after the dialog dismisses on a successful listing.
	 */
	public Runnable onSuccess;
	private View rootView;
	private RelativeLayout backView;
	private KickoffButton button;
	
	private SeekBar seekBarStart;
	/**
	 * True only while a finger is on the start slider. setValuesFromStart moves the buy-now slider
	 * only in that state, so progress changes made by code never start the cross-adjustment.
	 */
	private boolean seekBarStartTouched = false;
	private SeekBar seekBarBuyNow;
	private boolean seekBarBuyNowTouched = false;
	private KickOffTextView startTitle;
	private KickOffTextView buyNowTitle;
	private KickOffTextView moneyStart;
	private KickOffTextView tokenStart;
	private View moneyIconStart;
	private View tokenIconStart;
	private KickOffTextView moneyBuyNow;
	private KickOffTextView tokenBuyNow;
	private View moneyIconBuyNow;
	private View tokenIconBuyNow;
	private KickOffTextView duration;
	private KickOffTextView durationValue;
	
	private View incomeStartBack;
	private View incomeBuyNowBack;
	
	private KickOffTextView moneyStartIncome;
	private KickOffTextView tokenStartIncome;
	private KickOffTextView incomeStart;
	private KickOffTextView moneyBuyNowIncome;
	private KickOffTextView tokenBuyNowIncome;
	private KickOffTextView incomeBuyNow;
	private View moneyIconStartIncome;
	private View tokenIconStartIncome;
	private View moneyIconBuyNowIncome;
	private View tokenIconBuyNowIncome;
	
	private Player player;
    private Manager manager;
    private Stadium stadium;
    private MiscCardData cardData;

    private SquadManager squadManager;
    
    /**
     * Localized duration labels shown in the selector. Tester clubs get four extra short entries
     * at the front, which shifts the index-to-minutes mapping in sendPlayerToMarket.
     */
    private ArrayList<String> durations;

    private IStadiumListObserver stadiumListObserver;

    /**
     * Position in durations of the selected entry; onCreateView resets it to 0.
     */
    private int durationIndex;
    /**
     * Path segment appended to Settings.serviceUrl when posting. It is public, so it can be
     * replaced before the button is pressed.
     */
    public String sellUri = "sell";
		
	/**
	 * Lists a player. The SquadManager, which may be null, is told to discard the player after a
	 * successful sale.
	 */
	public static POMDialogFragment newInstance(SquadManager squadManager, Player player) {
		dialogFragment = new POMDialogFragment();
        dialogFragment.squadManager = squadManager;
		dialogFragment.player = player;
		return dialogFragment;
	}

    /**
     * Lists a stadium. If the observer is not null, it is asked to refresh its stadium list after
     * a successful sale.
     */
    public static POMDialogFragment newInstance(Stadium stadium, IStadiumListObserver stadiumListObserver) {
        dialogFragment = new POMDialogFragment();
        dialogFragment.stadium = stadium;
        dialogFragment.stadiumListObserver = stadiumListObserver;
        return dialogFragment;
    }

    /**
     * Lists a manager, with the same squad update after a sale as the player variant.
     */
    public static POMDialogFragment newInstance(SquadManager squadManager, Manager manager) {
        dialogFragment = new POMDialogFragment();
        dialogFragment.squadManager = squadManager;
        dialogFragment.manager = manager;
        return dialogFragment;
    }

    /**
     * Lists a miscellaneous card. Cards also send their category and value with the request and
     * show fixed token amounts.
     */
    public static POMDialogFragment newInstance(MiscCardData cardData) {
        dialogFragment = new POMDialogFragment();
        dialogFragment.cardData = cardData;
        return dialogFragment;
    }

    /**
     * A player is priced from the maximum overall rating through Player.marketValueByOverall,
     * truncated to int. The other kinds supply their own market value. When no player, manager or
     * stadium is set, the card is used.
     */
    private int getMarketValue() {
        if(player != null)
            return (int)Player.marketValueByOverall(player.computeMaxOverall(true));
        else if(manager != null)
            return manager.marketValue();
        else if(stadium != null)
            return stadium.marketValue();
        else
            return cardData.marketValue();
    }

    /**
     * Uses the same selection order as getMarketValue; a card uses its header as the name.
     */
    private String getName() {
        if(player != null)
            return player.getName();
        else if(manager != null)
            return manager.getName();
        else if(stadium != null)
            return stadium.getName();
        else
            return cardData.getHeader();
    }

    /**
     * Sent as the id parameter of the sell request.
     */
    private String getIdentity() {
        if(player != null)
            return player.id;
        else if(manager != null)
            return manager.id;
        else if(stadium != null)
            return stadium.id;
        else
            return cardData.getId();
    }

    /**
     * Sent as the ty parameter. Players, managers and stadiums have fixed codes; a card sends its
     * own type string.
     */
    private String getParameterType() {
        if(player != null)
            return "pl";
        else if(manager != null)
            return "ma";
        else if(stadium != null)
            return "st";
        else
            return cardData.type;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When inflation gives nothing, returning null skips every lookup below.
		rootView = inflater.inflate(R.layout.playercard_market, container, false);
		if(rootView == null)
			return null;
		backView = (RelativeLayout)rootView.findViewById(R.id.innerview);
		// Consuming every touch on the inner card keeps taps inside it from reaching the parent or
		// views behind it.
		backView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

        // The order here must match the index-to-minutes switch in sendPlayerToMarket. Both branch
        // on isTester, so it must answer the same way in both places.
        durations = new ArrayList<String>();
        if(Globals.data.club.isTester()) {
            durations.add(Settings.localization.get("1min"));
            durations.add(Settings.localization.get("2min"));
            durations.add(Settings.localization.get("5min"));
            durations.add(Settings.localization.get("10min"));
        }
        durations.add(Settings.localization.get("30min"));
        durations.add(Settings.localization.get("1hour"));
        durations.add(Settings.localization.get("2hours"));
        durations.add(Settings.localization.get("3hours"));
        durations.add(Settings.localization.get("4hours"));
        durations.add(Settings.localization.get("5hours"));
        durations.add(Settings.localization.get("6hours"));
        // Declared final so the click listener below can pass it to the selector.
        final DurationAdapter durationAdapter = new DurationAdapter(getActivity(), durations);
		
		button = (KickoffButton)rootView.findViewById(R.id.button);
		startTitle = (KickOffTextView)rootView.findViewById(R.id.start_title);
		buyNowTitle = (KickOffTextView)rootView.findViewById(R.id.buynow_title);
		moneyStart = (KickOffTextView)rootView.findViewById(R.id.money_start);
		tokenStart = (KickOffTextView)rootView.findViewById(R.id.token_start);
		moneyIconStart = rootView.findViewById(R.id.moneyIcon_start);
		tokenIconStart = rootView.findViewById(R.id.tokenIcon_start);
		moneyBuyNow = (KickOffTextView)rootView.findViewById(R.id.money_buynow);
		tokenBuyNow = (KickOffTextView)rootView.findViewById(R.id.token_buynow);
		moneyIconBuyNow = rootView.findViewById(R.id.moneyIcon_buynow);
		tokenIconBuyNow = rootView.findViewById(R.id.tokenIcon_buynow);
		seekBarStart = (SeekBar)rootView.findViewById(R.id.seekbarStart);
		seekBarBuyNow = (SeekBar)rootView.findViewById(R.id.seekbarBuynow);
		
		duration = (KickOffTextView)rootView.findViewById(R.id.duration);
		durationValue = (KickOffTextView)rootView.findViewById(R.id.duration_value);
		
		incomeStartBack = rootView.findViewById(R.id.incomeStartBack);
		incomeBuyNowBack = rootView.findViewById(R.id.incomeBuyNowBack);
		
		moneyIconStartIncome = rootView.findViewById(R.id.moneyIcon_startIncome);
		tokenIconStartIncome = rootView.findViewById(R.id.tokenIcon_startIncome);
		moneyStartIncome = (KickOffTextView)rootView.findViewById(R.id.money_startIncome);
		tokenStartIncome = (KickOffTextView)rootView.findViewById(R.id.token_startIncome);
		incomeStart = (KickOffTextView)rootView.findViewById(R.id.incomeStart);
		moneyIconBuyNowIncome = rootView.findViewById(R.id.moneyIcon_buyNowIncome);
		tokenIconBuyNowIncome = rootView.findViewById(R.id.tokenIcon_buyNowIncome);
		moneyBuyNowIncome = (KickOffTextView)rootView.findViewById(R.id.money_buyNowIncome);
		tokenBuyNowIncome = (KickOffTextView)rootView.findViewById(R.id.token_buyNowIncome);
		incomeBuyNow = (KickOffTextView)rootView.findViewById(R.id.incomeBuyNow);
		
		//  calculate layout here!!
		Resources resources = rootView.getResources(); 
		// Pixel sizes shared by the background drawable and the child positions. getDimension
		// returns floats, which are truncated here.
		final int width = (int)resources.getDimension(R.dimen.pomWidth);
		final int height = (int)resources.getDimension(R.dimen.pomHeight);
		final int topRowsHeight = (int)resources.getDimension(R.dimen.pomTopRowsHeight);
		final int lineHeight = (int)resources.getDimension(R.dimen.pomLineHeight);
		final int bottomRowLeftWidth = (int)resources.getDimension(R.dimen.pomBottomRowLeftWidth);
		final int triangleWidth = (int)resources.getDimension(R.dimen.pomTriangleWidth);
		final int bottomRowHeight = (int)resources.getDimension(R.dimen.pomBottomRowHeight);
		backView.setBackgroundDrawable(new POMDrawable(width
				, height
				, topRowsHeight
				, lineHeight
				, bottomRowLeftWidth
				, triangleWidth
				, bottomRowHeight));
		
		ViewHelper.updateViewLayout(
				startTitle
				, 0
				, (int)resources.getDimension(R.dimen.pomTextHeight)
				, (int)resources.getDimension(R.dimen.pomTitleLeft)
				, (int)resources.getDimension(R.dimen.pomTitleTop)
				, 0
				, 0
				);
		// Each buy-now element sits one top row and one separator line below its start
		// counterpart. Its top offset is therefore the start value plus pomLineHeight plus
		// pomTopRowsHeight.
		ViewHelper.updateViewLayout(
				buyNowTitle
				, 0
				, (int)resources.getDimension(R.dimen.pomTextHeight)
				, (int)resources.getDimension(R.dimen.pomTitleLeft)
				, (int)(resources.getDimension(R.dimen.pomTitleTop) + resources.getDimension(R.dimen.pomLineHeight) + resources.getDimension(R.dimen.pomTopRowsHeight))
				, 0
				, 0
				);
		
		ViewHelper.updateViewLayout(
				moneyIconStart
				, (int)resources.getDimension(R.dimen.pomIconSize)
				, (int)resources.getDimension(R.dimen.pomIconSize)
				, (int)resources.getDimension(R.dimen.pomMoneyIconLeft)
				, (int)resources.getDimension(R.dimen.pomMoneyIconTop)
				, 0
				, 0
				);
		ViewHelper.updateViewLayout(
				moneyIconBuyNow
				, (int)resources.getDimension(R.dimen.pomIconSize)
				, (int)resources.getDimension(R.dimen.pomIconSize)
				, (int)resources.getDimension(R.dimen.pomMoneyIconLeft)
				, (int)(resources.getDimension(R.dimen.pomMoneyIconTop) + resources.getDimension(R.dimen.pomLineHeight) + resources.getDimension(R.dimen.pomTopRowsHeight))
				, 0
				, 0
				);
		ViewHelper.updateViewLayout(
				moneyStart
				, 0
				, (int)resources.getDimension(R.dimen.pomTextHeight)
				, (int)resources.getDimension(R.dimen.pomIconTextInterval)
				, (int)resources.getDimension(R.dimen.pomMoneyTop)
				, 0
				, 0
				);
		ViewHelper.updateViewLayout(
				moneyBuyNow
				, 0
				, (int)resources.getDimension(R.dimen.pomTextHeight)
				, (int)resources.getDimension(R.dimen.pomIconTextInterval)
				, (int)(resources.getDimension(R.dimen.pomMoneyTop) + resources.getDimension(R.dimen.pomLineHeight) + resources.getDimension(R.dimen.pomTopRowsHeight))
				, 0
				, 0
				);
		ViewHelper.updateViewLayout(
				tokenIconStart
				, (int)resources.getDimension(R.dimen.pomIconSize)
				, (int)resources.getDimension(R.dimen.pomIconSize)
				, (int)resources.getDimension(R.dimen.pomTokenIconLeft)
				, (int)resources.getDimension(R.dimen.pomTokenIconTop)
				, 0
				, 0
				);
		ViewHelper.updateViewLayout(
				tokenIconBuyNow
				, (int)resources.getDimension(R.dimen.pomIconSize)
				, (int)resources.getDimension(R.dimen.pomIconSize)
				, (int)resources.getDimension(R.dimen.pomTokenIconLeft)
				, (int)(resources.getDimension(R.dimen.pomTokenIconTop) + resources.getDimension(R.dimen.pomLineHeight) + resources.getDimension(R.dimen.pomTopRowsHeight))
				, 0
				, 0
				);
		ViewHelper.updateViewLayout(
				tokenStart
				, 0
				, (int)resources.getDimension(R.dimen.pomTextHeight)
				, (int)resources.getDimension(R.dimen.pomIconTextInterval)
				, (int)resources.getDimension(R.dimen.pomTokenTop)
				, 0
				, 0
				);
		ViewHelper.updateViewLayout(
				tokenBuyNow
				, 0
				, (int)resources.getDimension(R.dimen.pomTextHeight)
				, (int)resources.getDimension(R.dimen.pomIconTextInterval)
				, (int)(resources.getDimension(R.dimen.pomTokenTop) + resources.getDimension(R.dimen.pomLineHeight) + resources.getDimension(R.dimen.pomTopRowsHeight))
				, 0
				, 0
				);
		
		// Both sliders are half the card width plus pomBarRight wide.
		final int seekBarWidth = (int)(resources.getDimension(R.dimen.pomWidth)*0.5 + resources.getDimension(R.dimen.pomBarRight));
		final int seekBarHeight = (int)resources.getDimension(R.dimen.pomSeekBarHeight);
		// Centers the slider in its row. With a row of 60 and a bar of 20 pixels, the offset is
		// (60-20)/2 = 20.
		int topMargin = (int)(resources.getDimension(R.dimen.pomTopRowsHeight)-(int)resources.getDimension(R.dimen.pomSeekBarHeight))/2;
		ViewHelper.updateViewLayout(
				seekBarStart
				, seekBarWidth
				, seekBarHeight
				, 0
				, topMargin
				, 0
				, 0
				);
		// Moves the same centered offset down by one line and one top row for the buy-now slider.
		topMargin += (int)(resources.getDimension(R.dimen.pomLineHeight) + resources.getDimension(R.dimen.pomTopRowsHeight));
		ViewHelper.updateViewLayout(
				seekBarBuyNow
				, seekBarWidth
				, seekBarHeight
				, 0
				, topMargin
				, 0
				, 0
				);
		
		final int textHeight = (int)resources.getDimension(R.dimen.pomTextHeight);
		final int durationWidth = (int)resources.getDimension(R.dimen.pomDurationWidth);
		final int durationLeftMargin = (int)resources.getDimension(R.dimen.pomDurationLeft)/2;
		// The bottom row starts at height minus bottomRowHeight; adding half the spare height
		// centers the label in that row.
		topMargin = height - bottomRowHeight;
		topMargin += (bottomRowHeight-textHeight)/2;
		ViewHelper.updateViewLayout(
				duration
				, durationWidth
				, textHeight
				, durationLeftMargin
				, topMargin
				, 0
				, 0
				);
		final int spinnerWidth = (int)resources.getDimension(R.dimen.pomSpinnerWidth);
		final int spinnerHeight = (int)resources.getDimension(R.dimen.pomSpinnerHeight);
		topMargin = height - bottomRowHeight;
		topMargin += (bottomRowHeight-spinnerHeight)/2;
		// The horizontal offset is bottomRowLeftWidth minus the spinner width minus
		// durationLeftMargin; with 300, 120 and 20 it is 160.
		ViewHelper.updateViewLayout(
				durationValue
				, spinnerWidth
				, spinnerHeight
				, bottomRowLeftWidth-spinnerWidth-durationLeftMargin
				, topMargin
				, 0
				, 0
				);
		final int buttonWidth = (int)resources.getDimension(R.dimen.pomSpinnerWidth);
		final int buttonHeight = (int)resources.getDimension(R.dimen.pomButtonHeight);
		// Centered vertically in the bottom row; buttonRightMargin is a tenth of the card width.
		final int buttonRightMargin = width/10;
		topMargin = height - bottomRowHeight;
		topMargin += (bottomRowHeight-buttonHeight)/2;
		ViewHelper.updateViewLayout(
				button
				, 0
				, buttonHeight
				, 0
				, topMargin
				, buttonRightMargin
				, 0
				);
        button.setText(Settings.localization.get("card.sendToMarket"));
		
		// Each income panel's view and its POMIncomeDrawable get the same width and height, so the
		// drawn shape matches the view size.
		final int startIncomeBackWidth = (int)(resources.getDimension(R.dimen.pomWidth)*0.5 + resources.getDimension(R.dimen.pomBarRight));
		final int startIncomeBackHeight = (int)resources.getDimension(R.dimen.pomBarRightHeight);
		final int barRight = (int)resources.getDimension(R.dimen.pomBarRight);
		topMargin = (int)(resources.getDimension(R.dimen.pomTopRowsHeight)-(int)resources.getDimension(R.dimen.pomBarRightHeight))/2;
		ViewHelper.updateViewLayout(
				incomeStartBack
				, startIncomeBackWidth
				, startIncomeBackHeight
				, 0
				, topMargin
				, barRight
				, 0
				);
		incomeStartBack.setBackgroundDrawable(new POMIncomeDrawable(
				startIncomeBackWidth
				, startIncomeBackHeight
				, triangleWidth
				, (int)resources.getDimension(R.dimen.pomBarCornerRadius)));
		// Repeats the start panel's offset one top row and one line lower.
		ViewHelper.updateViewLayout(
				incomeBuyNowBack
				, startIncomeBackWidth
				, startIncomeBackHeight
				, 0
				, (topMargin + ((int)resources.getDimension(R.dimen.pomTopRowsHeight) + lineHeight))
				, barRight
				, 0
				);
		incomeBuyNowBack.setBackgroundDrawable(new POMIncomeDrawable(
				startIncomeBackWidth
				, startIncomeBackHeight
				, triangleWidth
				, (int)resources.getDimension(R.dimen.pomBarCornerRadius)));
		
		final int incomeIconSize = (int)resources.getDimension(R.dimen.pomIconSize);
		// Income icons and texts are centered in the top-row height. Their buy-now copies further
		// down add topRowsHeight plus lineHeight.
		final int incomeIconRightMargin = (int)resources.getDimension(R.dimen.pomBarRight)*2;
		final int iconTextInterval = (int)resources.getDimension(R.dimen.pomIconTextInterval);
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)incomeIconSize)/2);
		ViewHelper.updateViewLayout(
				tokenIconStartIncome
				, incomeIconSize
				, incomeIconSize
				, 0
				, topMargin
				, incomeIconRightMargin
				, 0
				);
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)textHeight)/2);
		ViewHelper.updateViewLayout(
				tokenStartIncome
				, 0
				, textHeight
				, 0
				, topMargin
				, iconTextInterval
				, 0
				);
		final int barMoneyIconRight = (int)resources.getDimension(R.dimen.pomBarMoneyIconRight);
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)incomeIconSize)/2);
		ViewHelper.updateViewLayout(
				moneyIconStartIncome
				, incomeIconSize
				, incomeIconSize
				, 0
				, topMargin
				, barMoneyIconRight
				, 0
				);
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)textHeight)/2);
		ViewHelper.updateViewLayout(
				moneyStartIncome
				, 0
				, textHeight
				, 0
				, topMargin
				, iconTextInterval
				, 0
				);
		// Income text is a quarter of the card width minus twice pomBarRight wide.
		final int incomeTextWidth = (int)(resources.getDimension(R.dimen.pomWidth)*0.25 - resources.getDimension(R.dimen.pomBarRight)*2);
		final int incomeTextRightMargin = (int)(resources.getDimension(R.dimen.pomWidth)*0.25 + resources.getDimension(R.dimen.pomBarRight));
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)textHeight)/2);
		ViewHelper.updateViewLayout(
				incomeStart
				, incomeTextWidth
				, textHeight
				, 0
				, topMargin
				, incomeTextRightMargin
				, 0
				);
		
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)incomeIconSize)/2);
		topMargin += (topRowsHeight + lineHeight);
		ViewHelper.updateViewLayout(
				tokenIconBuyNowIncome
				, incomeIconSize
				, incomeIconSize
				, 0
				, topMargin
				, incomeIconRightMargin
				, 0
				);
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)textHeight)/2);
		topMargin += (topRowsHeight + lineHeight);
		ViewHelper.updateViewLayout(
				tokenBuyNowIncome
				, 0
				, textHeight
				, 0
				, topMargin
				, iconTextInterval
				, 0
				);
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)incomeIconSize)/2);
		topMargin += (topRowsHeight + lineHeight);
		ViewHelper.updateViewLayout(
				moneyIconBuyNowIncome
				, incomeIconSize
				, incomeIconSize
				, 0
				, topMargin
				, barMoneyIconRight
				, 0
				);
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)textHeight)/2);
		topMargin += (topRowsHeight + lineHeight);
		ViewHelper.updateViewLayout(
				moneyBuyNowIncome
				, 0
				, textHeight
				, 0
				, topMargin
				, iconTextInterval
				, 0
				);
		topMargin = (int)((resources.getDimension(R.dimen.pomTopRowsHeight)-(float)textHeight)/2);
		topMargin += (topRowsHeight + lineHeight);
		ViewHelper.updateViewLayout(
				incomeBuyNow
				, incomeTextWidth
				, textHeight
				, 0
				, topMargin
				, incomeTextRightMargin
				, 0
				);
		
		// Wires up the sliders and fills all price labels before the view is returned. The market
		// value passed here stays fixed for as long as the listeners live.
		setPlayerToPlaceOnMarketView(getMarketValue());
        // Index 0 is the first label: 1 minute for testers, 30 minutes otherwise.
        durationIndex = 0;
        durationValue.setText(""+durations.get(durationIndex));
        // Opens the activity's selector with the duration list; the picked position becomes
        // durationIndex.
        durationValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).openSelector(durationAdapter, new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        setDuration(i);
                    }
                });
            }
        });
		
		// The button does not post directly; sendPlayerToMarket asks for confirmation first.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPlayerToMarket();
			}
		});
		
		return rootView;
	}
	
	/**
	 * Reads both sliders and converts them to prices on the same curve the labels use. It then
	 * maps the duration index to minutes and posts only after the user confirms. The market value
	 * is computed again here, not taken from onCreateView.
	 */
	private void sendPlayerToMarket() {
		final int marketValue = getMarketValue();
		final SeekBar sellSeek = (SeekBar)rootView.findViewById(R.id.seekbarStart);
		final SeekBar premiumSeek = (SeekBar)rootView.findViewById(R.id.seekbarBuynow);

		// Progress is zero-based, so the level is progress + 1. The buy-now price uses the market
		// value scaled by Globals.buyRatio and truncated to int, which matches the buy-now labels.
		final long sellPrice = currentPrice(sellSeek.getProgress() + 1, marketValue);
        final long buyPrice = currentPrice(premiumSeek.getProgress() + 1, (int)(marketValue * Globals.buyRatio));
        // 30 is both the non-tester value for index 0 and the tester value for index 4, the
        // 30-minute label.
        int tempD = 30;
        if(Globals.data.club.isTester()) {
            // In the tester mapping, index 5 (1 hour) gives (5-4)*60 = 60 and index 10 (6 hours)
            // gives 360.
            switch (durationIndex) {
                case 0:
                    tempD = 1;
                    break;
                case 1:
                    tempD = 2;
                    break;
                case 2:
                    tempD = 5;
                    break;
                case 3:
                    tempD = 10;
                    break;
                case 4:
                    tempD = 30;
                    break;
                default:
                    // tester list has four extra minute entries before the hour entries
                    tempD = (durationIndex - 4) * 60;
            }
        }
        else {
            // Without the four tester entries, index i from 1 upward means i hours, so index 1
            // gives 60 and index 6 gives 360. Index 0 keeps 30.
            if(durationIndex != 0) tempD = durationIndex * 60;
        }
        final int duration = tempD;

        // The title and message depend on the item kind, and the card message leaves out the name.
        // Prices are cast to int for Formatter.format.
        String title = "";
        String text = "";
        if(player != null) {
            title = Settings.localization.get("msg.sellPlayer.title");
            text = Settings.localization.get("msg.sellPlayer", getName(), Formatter.format((int)sellPrice, "", false));
        }
        else if(manager != null) {
            title = Settings.localization.get("msg.sellManager.title");
            text = Settings.localization.get("msg.sellManager", getName(), Formatter.format((int)sellPrice, "", false));
        }
        else if(stadium != null) {
            title = Settings.localization.get("msg.sellStadium.title");
            text = Settings.localization.get("msg.sellStadium", getName(), Formatter.format((int)sellPrice, "", false));
        }
        else if(cardData != null) {
            title = Settings.localization.get("msg.sellCard.title");
            text = Settings.localization.get("msg.sellCard", Formatter.format((int)sellPrice, "", false));
        }
        ((MainActivity)getActivity()).confirm(title, text, Settings.localization.get("ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until the request ends, so a second tap cannot post
                // the same listing twice. Both the failure path and a rejected result enable it
                // again.
                button.setEnabled(false);
                String url = Settings.serviceUrl+"/"+sellUri;
                // The form parameters are the kind code, the item id, the start price as bid and
                // the buy-now price as buy. dur is the minute count that matches the chosen label.
                String params = "ty=" + getParameterType() +
                        "&id=" + getIdentity() +
                        "&bid=" + sellPrice +
                        "&buy=" + buyPrice +
                        "&dur=" + duration;
                // Cards add their category and value.
                if(cardData != null) {
                    params += "&cat=" + cardData.category +
                            "&val=" + cardData.value;
                }
                // The response body is parsed as SellResponse; a result of 1 or more carries the
                // created auction.
                new RestClient().post(url, params, new JsonResponseHandler<SellResponse>(SellResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, SellResponse response) {
                        // A result below 1 means the item was not listed. It is logged, the button
                        // is enabled again for a retry, and the dialog stays open.
                        if (response.result < 1) {
                            Log.i(LABEL, "response msg : " + response.msg);
                            button.setEnabled(true);
                        } else {
                            // A successful listing is recorded in Globals.mySales. The sold item
                            // is then removed from the squad manager, when one was given, and from
                            // the global collections.
                            Globals.mySales.addAuction(response.auction);
                            if (player != null) {
                                if (squadManager != null)
                                    squadManager.discardPlayer(player);
                                Globals.discardPlayer(player);
                            } else if (manager != null) {
                                if (squadManager != null)
                                    squadManager.discardManager(manager);
                                Globals.discardManager(manager);
                            } else if (stadium != null) {
                                Globals.discardStadium(stadium);
                                // Only stadium listings notify an observer, and only when one was
                                // supplied.
                                if (stadiumListObserver != null)
                                    stadiumListObserver.updateStadiumList();
                            } else if (cardData != null) {
                                Globals.discardMiscCard(cardData);
                            }
                            // Dismisses before running onSuccess, so the callback runs with the
                            // dialog already closing.
                            dismiss();
                            if (onSuccess != null)
                                onSuccess.run();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The base handler runs first. The button is then enabled for another try,
                        // and the dialog stays open.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        button.setEnabled(true);
                    }
                });
            }
        }, Settings.localization.get("cancel"), new View.OnClickListener() {
            // Cancel does nothing here, so no request is made and the button stays enabled.
            @Override
            public void onClick(View v) {

            }
        });

	}
    /**
     * Stores the selector position and shows its label; onCreateView must already have filled
     * durations.
     */
    private void setDuration(final int i) {
        durationIndex = i;
        durationValue.setText("" + durations.get(durationIndex));
    }
	/**
	 * Both listeners are installed before the progress is set to 49, so any change callbacks reach
	 * them.
	 */
	private void setPlayerToPlaceOnMarketView(final int marketValue) {
		seekBarStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setValuesFromStart(seekBar.getProgress(), marketValue);
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				seekBarStartTouched = true;
			}
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				seekBarStartTouched = false;
			}
		});
		seekBarBuyNow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setValuesFromBuyNow(seekBar.getProgress(), marketValue);
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				seekBarBuyNowTouched = true;
			}
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				seekBarBuyNowTouched = false;
			}
		});
		
		// Progress 49 is level 50, where the curve returns the market value itself.
		seekBarStart.setProgress(49);
		seekBarBuyNow.setProgress(49);
		
		// setProgress calls onProgressChanged only when the progress actually changes, so both
		// updates are also made directly to fill the labels in every case. The touched flags are
		// false here, so no cross-adjustment runs.
		setValuesFromStart(49, marketValue);
		setValuesFromBuyNow(49, marketValue);
	}
	
	/**
	 * Refreshes the labels for a start-slider position: the start price in money and as income,
	 * the start-token cost and the income tokens of both rows. It then pushes the buy-now slider
	 * if the start price has passed it. Example: marketValue 12345 at progress 24 (level 25) gives
	 * 12345/32 = 385.8, rounded to 386 and then to the nearest 100, so 400.
	 */
	private void setValuesFromStart(int progress, int marketValue) {
		int level = progress + 1;
        float mv = (float)marketValue;
		// Token amounts depend on the length of the player's getTra() array. Non-players and a
		// null array count as 0.
		int traCount = player != null && player.getTra() != null ? player.getTra().length : 0;

        long price = currentPrice(level, marketValue);
		moneyStart.setText(Formatter.numberFormat(price));
		moneyStartIncome.setText(Formatter.format((int)price, "", false));
		// The start-token cost comes from the buy-now price, never from the start price, and is
		// based on at least buyRatio times the market value.
		price = (long)Globals.getStartTokens(
				Math.max(
						currentPrice(seekBarBuyNow.getProgress() + 1, (int)( Globals.buyRatio * mv) ), Globals.buyRatio * mv )
				, traCount);
		tokenStart.setText(Formatter.numberFormat((int)price));
		long startPrice = currentPrice(level, marketValue);
        final float buyNowRealMarketValue = Globals.buyRatio * marketValue;
        final int buyNowLevel = seekBarBuyNow.getProgress() + 1;
        final int buyNowMV = (int)buyNowRealMarketValue;
        price = (long)Globals.getStartTokens(
				Math.max(
						currentPrice(buyNowLevel, buyNowMV )
						, buyNowRealMarketValue )
				, traCount);
		tokenStart.setText(Formatter.numberFormat((int)price));
		
		// The start income uses a market value rebuilt by dividing the buy-now value by buyRatio.
		// Float rounding before the int cast can make it differ from marketValue.
		price = Globals.getIncomeTokens(currentPrice(seekBarStart.getProgress() + 1, (int)(buyNowRealMarketValue / Globals.buyRatio) ), traCount);
		tokenStartIncome.setText(price + "");
		price = Globals.getIncomeTokens(currentPrice(seekBarBuyNow.getProgress() + 1, buyNowMV ), traCount);
		tokenBuyNowIncome.setText(price + "");
		
		// When the user drags the start price above the buy-now price, the buy-now slider moves to
		// about 1.1 times the start price. Its setProgress can call setValuesFromBuyNow, but the
		// reverse push there needs seekBarBuyNowTouched, so the two do not bounce back and forth.
		if(startPrice > currentPrice(seekBarBuyNow.getProgress() + 1, buyNowMV ) && seekBarStartTouched) {
            // Example: a start price of 10000 with a buy-now market value of 20000 gives
            // 50*(0.55)^(1/5) = 44.37. That rounds to level 44, so progress is 43 and the buy-now
            // price is 10500.
            int newProgress = sliderValueFromPrice(startPrice * 1.1f, buyNowRealMarketValue);
            seekBarBuyNow.setProgress(newProgress);
            setValuesFromBuyNow(newProgress, marketValue);
		}

        // Cards overwrite every token label with fixed amounts at the end, so the values computed
        // above never show for cards.
        if(cardData != null) {
            tokenStart.setText(Formatter.numberFormat(1.0));
            tokenBuyNow.setText(Formatter.numberFormat(5.0));
            tokenStartIncome.setText("0");
            tokenBuyNowIncome.setText("0");
        }
	}
	/**
	 * Mirrors setValuesFromStart for the buy-now slider. It sets the buy-now money and income
	 * labels, the buy-token cost, the start-token cost (which depends on this price) and both
	 * income token counts. It then pushes the start slider if the start price now exceeds the
	 * buy-now price.
	 */
	private void setValuesFromBuyNow(int progress, int marketValue) {
		int level = progress + 1;
		int traCount = player != null && player.getTra() != null ? player.getTra().length : 0;

        // The buy-now curve runs on marketValue times Globals.buyRatio. The float is kept as the
        // floor in the token math and truncated to int for pricing.
        final float buyNowRealMarketValue = Globals.buyRatio * marketValue;
        final int buyNowMV = (int)buyNowRealMarketValue;

		long price = currentPrice(level, buyNowMV);
		moneyBuyNow.setText(Formatter.numberFormat(price));
		moneyBuyNowIncome.setText(Formatter.format((int)price, "", false));
		// Tokens are charged on at least the scaled market value, even when the slider is set
		// below it.
		price = Globals.getBuyTokens(Math.max(currentPrice(level, buyNowMV ), buyNowRealMarketValue), traCount);
		tokenBuyNow.setText(Formatter.numberFormat((int)price));
		long buyNowPrice = currentPrice(level, buyNowMV);
		
		price = (long)Globals.getStartTokens(
				Math.max(
						currentPrice(seekBarBuyNow.getProgress() + 1, buyNowMV )
						, buyNowRealMarketValue )
				, traCount);
		tokenStart.setText(Formatter.numberFormat((int)price));
		
		price = Globals.getIncomeTokens(currentPrice(seekBarStart.getProgress() + 1, (int)(buyNowRealMarketValue / Globals.buyRatio)), traCount);
		tokenStartIncome.setText(price + "");
		price = Globals.getIncomeTokens(currentPrice(seekBarBuyNow.getProgress() + 1, buyNowMV), traCount);
		tokenBuyNowIncome.setText(price + "");


        final float startRealMarketValue = buyNowRealMarketValue / Globals.buyRatio;
        final int startMV = (int)startRealMarketValue;
        // While the user drags buy-now below the start price, the start slider moves to about
        // buyNowPrice/1.1 on the start curve. setValuesFromStart does not push back unless the
        // start slider is also being touched.
        if(currentPrice(seekBarStart.getProgress() + 1, startMV) > buyNowPrice && seekBarBuyNowTouched) {
            int newProgress = sliderValueFromPrice(buyNowPrice / 1.1f, startRealMarketValue);
            seekBarStart.setProgress(newProgress);
            setValuesFromStart(newProgress, marketValue);
        }

        // As in setValuesFromStart, cards get fixed token labels last, overriding what was
        // computed.
        if(cardData != null) {
            tokenStart.setText(Formatter.numberFormat(1.0));
            tokenBuyNow.setText(Formatter.numberFormat(5.0));
            tokenStartIncome.setText("0");
            tokenBuyNowIncome.setText("0");
        }
	}

    /**
     * Inverts currentPrice without its rounding: level =
     * round((price/marketValue/curveScale)^(1/5)), and the zero-based progress is level - 1. A
     * price equal to the market value gives level 50, which is progress 49.
     */
    private int sliderValueFromPrice(final float price, final float marketValue) {
        final long approximation = Math.round( Math.pow(price / marketValue / curveScale, 1.0f / curveExponent ));
        return (int)approximation - 1;
    }

    /**
     * Prices a slider level as marketValue * curveScale * level^5, rounds that to a whole number
     * and then to the stepped grid in round. Example: marketValue 12345 at level 50 gives 12345,
     * which falls in the 10000-99999 band and becomes 12500.
     */
    private long currentPrice(final int level, final int marketValue) {
        final double z = Math.pow(level, curveExponent);
        final long x = round(Math.round(marketValue * curveScale * z));
        // A price that rounds to 0 is returned as 1, so this never returns 0. For example, level 1
        // on a market value of 1000 gives 1000/50^5, far below 0.5.
        return x == 0 ? 1: x;
    }

    /**
     * Snaps a price to a step that grows with its size. Below 10 it is unchanged, below 100 it
     * goes to tens and below 10000 to hundreds. Below 100000 it goes to 500s, below a million to
     * thousands, and otherwise to 5000s. Math.round rounds halves up, so 95 becomes 100 and 2350
     * becomes 2400.
     */
    private static long round(long x) {
        if(x < 10) {
            return x;
        }
        else if(x < 100) {
            return Math.round(x / 10.0) * 10;
        }
        else if(x < 10000) {
            return Math.round(x / 100.0) * 100;
        }
        else if(x < 100000) {
            return Math.round(x / 500.0) * 500;
        }
        else if(x < 1000000) {
            return Math.round(x / 1000.0) * 1000;
        }
        else {
            return Math.round(x / 5000.0) * 5000;
        }
    }

	/**
	 * Gives the base dialog the view id of this layout's background view.
	 */
	@Override
	protected int bgResource() {
		return R.id.playercard_placeonmarket_view_back;
	};
}
