/*
 * Shows a shop screen for one pack type: four pack offers, a buy flow that posts to the server,
 * and a fanned-out reveal of the cards received. setPackType takes the offer data from
 * Globals.packDataMap when it is under ten minutes old, or fetches it. populate builds the four
 * ShopDeckItem offers once that data is present and the view is attached. A confirmed buy posts
 * the purchase, and initDeckView lays out one card view per received card, merges the cards into
 * the club's collections and starts the deck animations; animation callbacks then reveal the
 * cards, and the close button sends them off and reopens the Shop fragment. A scheduled task
 * refreshes a countdown label once a second while the offer has an end time.
 */
package kickoff.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.card.FitnessCardData;
import kickoff.model.card.InjuryCardData;
import kickoff.model.card.MiscCardData;
import kickoff.model.card.MoraleCardData;
import kickoff.model.card.TrainingCardData;
import kickoff.model.manager.Manager;
import kickoff.model.player.Player;
import kickoff.model.shop.PackData;
import kickoff.model.shop.PackResponse;
import kickoff.model.stadium.Stadium;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ShopDeck extends RelativeLayout implements OnShopDeckItemListener, OnShopCardItemListener {

	private static String TAG = "ShopDeck";
	
	/**
	 * Maps each pack type code to a localization key prefix; initDeckList appends the offer index
	 * 0 to 3, so "pl" with index 2 gives "msg.playerPack2".
	 */
	private static final HashMap<String, String> infos = new HashMap<String, String>();
	static {
		infos.put("all", "msg.pack");
		infos.put("pl", "msg.playerPack");
		infos.put("fi", "msg.miscPack.fi");
		infos.put("mo", "msg.miscPack.mo");
		infos.put("co", "msg.miscPack.co");
		infos.put("in", "msg.miscPack.in");
		infos.put("tr", "msg.miscPack.tr");
	}
	
	/**
	 * Background resource ids for the four offers, present only for "all" and "pl"; the other pack
	 * types build their backgrounds in code.
	 */
	private static final HashMap<String, int[]> cardBg = new HashMap<String, int[]>();
	static {
		cardBg.put("all", new int[] {R.drawable.deckbg0, R.drawable.deckbg1, R.drawable.deckbg2, R.drawable.deckbg3});
		cardBg.put("pl", new int[] {R.drawable.player_card_1, R.drawable.player_card_2, R.drawable.player_card_3, R.drawable.player_card_4});
	}
	
	/**
	 * Pack type code set by setPackType; it goes into both request URLs and chooses backgrounds,
	 * labels and the card count.
	 */
	private String packType;
	
	/**
	 * Offer data for this pack type; it stays null until setPackType finds it cached or the GET
	 * response arrives.
	 */
	private PackData packData;
	
	private OnShopDeckListener onShopDeckListener;
	
	/**
	 * Views of the cards revealed after a purchase, in the order initDeckView builds them; null
	 * before the first successful buy.
	 */
	private ShopCardItem [] cardArray;
	/**
	 * Cleared after the first successful purchase, after which onBuyClicked ignores clicks.
	 */
	private boolean canBuy = true;
	/**
	 * True only while attached; populate needs both this and packData, because either can arrive
	 * first.
	 */
	private boolean inited = false;
	/**
	 * Set on the first "send" animation end, so the Shop fragment is opened only once.
	 */
	private boolean sent;
	/**
	 * Bit flags for the card kinds bought here: 1 players, 2 managers, 4 stadiums;
	 * onDetachedFromWindow runs the matching Globals checks.
	 */
	private int check;
	
	/**
	 * Handle of the repeating countdown task on Globals.scheduler; null when none is running.
	 */
	private Future timer;
	
	public TextView time;
	
	/**
	 * Received cards grouped by kind; this is only non-null while initDeckView runs.
	 */
	private CardDataHashSets cards;
	/**
	 * Latest buy response, stored by the POST callback just before initDeckView reads it.
	 */
	private PackResponse packResponse;
	private Handler handler;
	private Runnable runnable;
	
	/**
	 * Groups received cards by kind, so each kind is handed to the club's collection in one call.
	 */
	private class CardDataHashSets {
		private HashSet<Player> players = new HashSet<Player>();
		private HashSet<Manager> managers = new HashSet<Manager>();
		private HashSet<Stadium> stadiums = new HashSet<Stadium>();
		private HashSet<FitnessCardData> fitnessCards = new HashSet<FitnessCardData>();
		private HashSet<InjuryCardData> injuryCards = new HashSet<InjuryCardData>();
		private HashSet<MoraleCardData> moraleCards = new HashSet<MoraleCardData>();
		private HashSet<TrainingCardData> trainingCards = new HashSet<TrainingCardData>();
		
		/**
		 * After this the sets are null, so the instance must not be used again; initDeckView drops
		 * it right away.
		 */
		private void removeAll() {
			players.clear();
			players = null;
			
			stadiums.clear();
			stadiums = null;
			
			fitnessCards.clear();
			fitnessCards = null;
			
			injuryCards.clear();
			injuryCards = null;
			
			managers.clear();
			managers = null;
			
			moraleCards.clear();
			moraleCards = null;
			
			trainingCards.clear();
			trainingCards = null;
		}
	}

	public ShopDeck(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopDeck(Context context) {
		super(context);
	}
	
	/**
	 * Receives canScroll(false) when a buy is confirmed and canScroll(true) on failure or when the
	 * cards are sent off.
	 */
	public void setOnShopDeckListener(OnShopDeckListener l) {
		onShopDeckListener = l;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Must be found before populate runs below, since populate may call schedule, which shows
		// this label.
		time = (TextView)findViewById(R.id.campTime);
		
		// Close button, made visible in onDeckAnimationEnd after cardArray is built: it locks the
		// menu and back navigation, then starts a "send" animation on each card;
		// onCardAnimationEnd finishes the exit.
		findViewById(R.id.shopDeckViewCloseButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getContext()).setMenuEnabled(false);
				Globals.backEnabled = false;
				
				for (int i = 0; i < cardArray.length; i++) {
					ShopCardItem card = cardArray[i];
					// Cards set to GONE are left out of the send-off animation.
					if (card.getVisibility() == View.GONE) {
						continue;
					}
					
					card.animate(0, 25, 1000, 0, "send");
				}				
			}
		});
		
		// Set before populate, which returns early while inited is false.
		inited = true;
		populate();
	}

	@Override
	protected void onDetachedFromWindow() {
		inited = false;
		// Stops the countdown task so it no longer posts label updates.
		cancelTimer();
		
		// Runs the unallowed-item checks only for the kinds whose bits initDeckView set, e.g.
		// check 5 runs the player and stadium checks.
		if ((check & 0x01) == 1) Globals.checkUnallowedPlayers(getContext(), null);
		if ((check & 0x02) == 2) Globals.checkUnallowedManagers(getContext(), null);
		if ((check & 0x04) == 4) Globals.checkUnallowedStadiums(getContext(), null);
		
		// Releases the cached pack bitmaps used for the offer backgrounds.
		DrawableCacher.clearPackBitmaps();
		
		super.onDetachedFromWindow();
	}

	private void populate() {
		// Called on attach, from setPackType and from the GET callback; only the call that finds
		// both data and attachment does the work.
		if (null == packData || !inited){
			return;
		}
		
		initDeckList();
		
		removeLoader();
		
		findViewById(R.id.shopDeckList).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the four offers with backgrounds, labels and text sizes for the pack type; the
	 * card-count labels "5" to "20" match the (index + 1) * 5 cards initDeckView lays out.
	 */
	private void initDeckList() {
		Drawable [] bgArray = new Drawable [4];
		String [] topTextArray = new String [] {"5", "10", "15", "20"};
		
		float cardCountTextSize = getResources().getDimension(R.dimen.shopDeckCardCountTextSize);
		int cardCountMarginTop = (int)getResources().getDimension(R.dimen.shopDeckCardCountMarginTop);
		float cardCountTextSize2 = 0f;
		int textColor = Color.WHITE;
		String title = null;
		
		// "all" uses layered resource backgrounds with the deck backface swapped in, "pl" uses
		// cached bitmaps, and any other type builds tinted misc cards.
		if (packType.equals("all")) {
			int [] backgrounds = cardBg.get(packType);
			bgArray[0] = getDrawableForPacks(backgrounds[0]);
			bgArray[1] = getDrawableForPacks(backgrounds[1]);
			bgArray[2] = getDrawableForPacks(backgrounds[2]);
			bgArray[3] = getDrawableForPacks(backgrounds[3]);
		}
		else if (packType.equals("pl")) {
			// Player offers show rating thresholds rather than counts, and initDeckView lays out a
			// single card for this type.
			topTextArray = new String [] {"50+", "60+", "70+", "80+"};
			int [] backgrounds = cardBg.get(packType);
			bgArray[0] = DrawableCacher.getBitmapDrawable(getContext(), backgrounds[0]);
			bgArray[1] = DrawableCacher.getBitmapDrawable(getContext(), backgrounds[1]);
			bgArray[2] = DrawableCacher.getBitmapDrawable(getContext(), backgrounds[2]);
			bgArray[3] = DrawableCacher.getBitmapDrawable(getContext(), backgrounds[3]);
			cardCountTextSize = getResources().getDimension(R.dimen.shopDeckCardPlayerTextSize);
			cardCountTextSize2 = getResources().getDimension(R.dimen.shopDeckCardCountTextSize2);
			cardCountMarginTop = (int)getResources().getDimension(R.dimen.shopDeckCardPlayerMarginTop);
			title = Settings.localization.get("transfers.player");
		}
		else {
			// Each misc type tints the same card layers with four colours and its own icon; "tr"
			// uses one colour for all four.
			if (packType.equals("fi")) {
				bgArray[0] = getDrawableForFitnessPack(0xFFC0C0C0);
				bgArray[1] = getDrawableForFitnessPack(0xFF888888);
				bgArray[2] = getDrawableForFitnessPack(0xFF444444);
				bgArray[3] = getDrawableForFitnessPack(0xFF000000);
				title = Settings.localization.get("pack.fi");
			}
			else if (packType.equals("mo")) {
				bgArray[0] = getDrawableForMoralePack(0xFFDA1C5C);
				bgArray[1] = getDrawableForMoralePack(0xFFB21954);
				bgArray[2] = getDrawableForMoralePack(0xFF7C133E);
				bgArray[3] = getDrawableForMoralePack(0xFF590F31);
				title = Settings.localization.get("pack.mo");
			}
			else if (packType.equals("tr")) {				
				bgArray[0] = getDrawableForTrainingPack(0xFFE8008C);
				bgArray[1] = getDrawableForTrainingPack(0xFFE8008C);
				bgArray[2] = getDrawableForTrainingPack(0xFFE8008C);
				bgArray[3] = getDrawableForTrainingPack(0xFFE8008C);
				title = Settings.localization.get("pack.tr");
			}
			else if (packType.equals("in")) {
				bgArray[0] = getDrawableForInjuryPack(0xFFD1D3D4);
				bgArray[1] = getDrawableForInjuryPack(0xFFF8AE49);
				bgArray[2] = getDrawableForInjuryPack(0xFFF4922D);
				bgArray[3] = getDrawableForInjuryPack(0xFFED5731);
				title = Settings.localization.get("pack.in");
			}
			
			// All misc types share black text, the misc text sizes and the misc top margin.
			textColor = Color.BLACK;
			cardCountTextSize = getResources().getDimension(R.dimen.shopDeckCardPlayerTextSize);
			cardCountTextSize2 = getResources().getDimension(R.dimen.shopDeckCardBottomTextSize);
			cardCountMarginTop = (int)getResources().getDimension(R.dimen.shopDeckCardMiscMarginTop);
		}
		// An end of -1 or lower means the offer has no countdown.
		if (packData.end > -1) {
			schedule();
		}
		
		((ShopDeckItem)findViewById(R.id.shopDeckItem0)).init(0, bgArray[0], packData, infos.get(packType) + "0", this, cardCountMarginTop, topTextArray[0], title, cardCountTextSize, textColor, cardCountTextSize2);
		((ShopDeckItem)findViewById(R.id.shopDeckItem1)).init(1, bgArray[1], packData, infos.get(packType) + "1", this, cardCountMarginTop, topTextArray[1], title, cardCountTextSize, textColor, cardCountTextSize2);
		((ShopDeckItem)findViewById(R.id.shopDeckItem2)).init(2, bgArray[2], packData, infos.get(packType) + "2", this, cardCountMarginTop, topTextArray[2], title, cardCountTextSize, textColor, cardCountTextSize2);
		((ShopDeckItem)findViewById(R.id.shopDeckItem3)).init(3, bgArray[3], packData, infos.get(packType) + "3", this, cardCountMarginTop, topTextArray[3], title, cardCountTextSize, textColor, cardCountTextSize2);
	}
	
	/**
	 * Loads the layer list and replaces its backface layer with the cached deck backface; if the
	 * cache gives null, the layer from the resource stays.
	 */
	private Drawable getDrawableForPacks(int resId) {
		LayerDrawable d = (LayerDrawable)getResources().getDrawable(resId);
		Drawable backface = DrawableCacher.getDrawableForPacks(getContext(), R.drawable.deck_backface);
		if (backface != null) {
			d.setDrawableByLayerId(R.id.backface, backface);
		}
		
		return d;
	}
	
	/**
	 * Fitness and training offers both use the strength icon and differ only in their tint
	 * colours.
	 */
	private Drawable getDrawableForFitnessPack(int color) {
		return getDrawableForMisc(color, DrawableCacher.getDrawableForPacks(getContext(), R.drawable.strength));
	}
	
	private Drawable getDrawableForMoralePack(int color) {
		return getDrawableForMisc(color, DrawableCacher.getDrawableForPacks(getContext(), R.drawable.player_morale));
	}
	
	private Drawable getDrawableForTrainingPack(int color) {
		return getDrawableForMisc(color, DrawableCacher.getDrawableForPacks(getContext(), R.drawable.strength));
	}

	private Drawable getDrawableForInjuryPack(int color) {
		return getDrawableForMisc(color, DrawableCacher.getDrawableForPacks(getContext(), R.drawable.sakatlik_diz));
	}

	/**
	 * Stacks, bottom to top, the icon, the tinted top, the frame, the bottom button and the
	 * quality background; returns null if any piece fails to load.
	 */
	private Drawable getDrawableForMisc(int color, Drawable icon) {
		Drawable bg = DrawableCacher.getDrawableForPacks(getContext(), R.drawable.misccardtop);
		Drawable cardLayer = DrawableCacher.getDrawableForPacks(getContext(), R.drawable.cardframe);
		Drawable goButton = getResources().getDrawable(R.drawable.shop_misc_bottom);
		Drawable qualityBg = DrawableCacher.getDrawableForPacks(getContext(), R.drawable.misc_pack_quality_bg);

		if (icon == null || bg == null || cardLayer == null || goButton == null || qualityBg == null) {
			return null;
		}
		
		// mutate gives these drawables their own state, so the colour filter on bg does not tint
		// other users of the same cached drawable.
		icon.mutate();
		bg.mutate();
		bg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		Drawable layersArray[] = new Drawable[] {
				icon,
				bg,
				cardLayer,
				goButton,
				qualityBg,
		};

		LayerDrawable layerDrawable = new LayerDrawable(layersArray);

		// The top layer is inset from the bottom, and the button layer from the top, by the same
		// miscItem1Bottom distance; the quality layer is inset on all four sides.
		layerDrawable.setLayerInset(1, 0, 0, 0, (int)getResources().getDimension(R.dimen.miscItem1Bottom));
		layerDrawable.setLayerInset(3, 0, (int)getResources().getDimension(R.dimen.miscItem1Bottom), 0, 0);
		layerDrawable.setLayerInset(4,
				(int)getResources().getDimension(R.dimen.miscItemQualitySide),
				(int)getResources().getDimension(R.dimen.miscItemQualityTop),
				(int)getResources().getDimension(R.dimen.miscItemQualitySide),
				(int)getResources().getDimension(R.dimen.miscItemQualityBottom)
				);

		return layerDrawable;
	}
	
	/**
	 * Turns a buy response into card views: sizes the scroll content, adds one invisible card per
	 * received item, stores the items in the club and starts the deck animation on the last card.
	 */
	private void initDeckView(final int index) {	
		if (packResponse == null) {
			Log.i(TAG, "!!! packResponse is NULL !!!");
			return;
		}
		
		// An r of 0 means the purchase did not go through. Only "cc" and "cm" open a funds
		// dialog. Scrolling, which was locked when the buy was confirmed, is given back in every
		// failure case.
		if (packResponse.r == 0) {
			Log.i(TAG, "!!! packResponse.r = 0 !!!");
			
			if (packResponse.msg != null) {
				if (packResponse.msg.equals("cc") || packResponse.msg.equals("cm")) {
					if (packResponse.msg.equals("cc")) {
						Globals.openInsufficientFundsDialog(getContext(), false);
					}
					else if (packResponse.msg.equals("cm")) {
						Globals.openInsufficientFundsDialog(getContext(), true);
					}
					
					Log.i(TAG, "!!! packResponse.msg = " + packResponse.msg);
				}
			}
			
			if (onShopDeckListener != null) {
				onShopDeckListener.canScroll(true);
			}
			
			return;
		}
					
		// From here the purchase has succeeded: the countdown stops and further buys are blocked.
		cancelTimer();
		
		canBuy = false;
		
		RelativeLayout deckLayout = (RelativeLayout)findViewById(R.id.shopDeckViewCards);
				
		// Non-player packs hold (index + 1) * 5 cards, so offer 2 gives 15; player packs lay out
		// one.
		int cardCount = 1;
		if (!packType.equals("pl")) {
			cardCount = (index + 1) * 5;
		}
		
		// Works out the gap diff between cards. Example: screen 1080, card 200, 15 cards gives
		// initialDiff -1920 and diff -1920 / 14 = -137, limited to -100 below, so layoutWidth = 15
		// * 100 + 200 = 1700.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		int cardWidth = (int)getResources().getDimension(R.dimen.shopDeckCardWidth);		
		
		int initialDiff = screenWidth - (cardWidth * cardCount);
		
		int diff = 0;
		// A negative value means the cards overlap, spread over the cardCount - 1 gaps between
		// cards; otherwise the spare width is split into cardCount + 1 spaces, both edges
		// included, e.g. 80 / 6 = 13 for five cards.
		if (initialDiff < 0) {
			diff = initialDiff / (cardCount - 1);
		} 
		else {
			diff = initialDiff / (cardCount + 1);
		}
		
		// Overlap is held to half a card width, so at least half of each card shows.
		int max = (-1 * cardWidth / 2);
		if (diff < max) {
			diff = max;
		}
		
		int layoutWidth = screenWidth;
		// Overlapping cards get a layout wider than the screen so the horizontal scroll view can
		// scroll across them.
		if (diff < 0) {
			layoutWidth = cardCount * (diff + cardWidth) + cardWidth;
		}
		
		deckLayout.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, LayoutParams.MATCH_PARENT));
		deckLayout.invalidate();
		
		// Filled in order, players, managers, stadiums and then misc cards, with j as the next
		// free slot and the card's own index.
		cardArray = new ShopCardItem [cardCount];
		
		cards = new CardDataHashSets();
		int j = 0;
		
		// Each card starts invisible and gets its index and the gap in init; the animations reveal
		// it later.
		if (null != packResponse.p && packResponse.p.length > 0) {
			for (Player p : packResponse.p) {
				ShopPlayerCard card = (ShopPlayerCard)View.inflate(getContext(), R.layout.shop_player_card, null);
				card.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
				card.setVisibility(View.INVISIBLE);
				cardArray[j] = card;
				card.init(j, diff, this, p);
				deckLayout.addView(card);
				j++;
				
				cards.players.add(p);
			}
		}
		
		if (null != packResponse.m && packResponse.m.length > 0) {
			for (Manager m : packResponse.m) {
				ShopManagerCard card = (ShopManagerCard)View.inflate(getContext(), R.layout.shop_manager_card, null);
				card.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
				card.setVisibility(View.INVISIBLE);
				cardArray[j] = card;
				card.init(j, diff, this, m);
				deckLayout.addView(card);
				j++;
				
				cards.managers.add(m);
			}
		}
		
		if (null != packResponse.s && packResponse.s.length > 0) {
			for (Stadium s : packResponse.s) {
				ShopStadiumCard card = (ShopStadiumCard)View.inflate(getContext(), R.layout.shop_stadium_card, null);
				card.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
				card.setVisibility(View.INVISIBLE);
				cardArray[j] = card;
				card.init(j, diff, this, s);
				deckLayout.addView(card);
				j++;
				
				cards.stadiums.add(s);
			}
		}
		
		if (null != packResponse.c && packResponse.c.length > 0) {
			for (MiscCardData c : packResponse.c) {
				ShopMiscCard card = (ShopMiscCard)View.inflate(getContext(), R.layout.shop_misc_card, null);
				card.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
				card.setVisibility(View.INVISIBLE);
				cardArray[j] = card;
				card.init(j, diff, this, c);
				deckLayout.addView(card);
				j++;
				
				c.getCardType();
				
				// Only misc cards of type fi, in, mo or tr go to the club; other types are shown
				// but not stored.
				if (c.type != null) {
					if (c.type.equals("fi")) {
						boolean isNew = true;
						if (cards.fitnessCards.size() > 0) {
							for (MiscCardData cd : cards.fitnessCards) {
								// Cards with equal category and value merge into the first such
								// card, whose amount grows, e.g. amounts 1 and 2 give one entry of
								// 3; that first object is also the one its card view was given.
								if (cd.category.equals(c.category) && cd.value == c.value) {
									cd.amount += c.amount;
									isNew = false;
									break;
								}
							}
							
							if (isNew) {
								cards.fitnessCards.add((FitnessCardData)c);
							}
						}
						else {
							cards.fitnessCards.add((FitnessCardData)c);
						}
					}
					else if (c.type.equals("in")) {
						boolean isNew = true;
						if (cards.injuryCards.size() > 0) {
							for (MiscCardData cd : cards.injuryCards) {
								if (cd.category.equals(c.category) && cd.value == c.value) {
									cd.amount += c.amount;
									isNew = false;
									break;
								}
							}
							
							if (isNew) {
								cards.injuryCards.add((InjuryCardData)c);
							}
						}
						else {
							cards.injuryCards.add((InjuryCardData)c);
						}
					}
					else if (c.type.equals("mo")) {
						boolean isNew = true;
						if (cards.moraleCards.size() > 0) {
							for (MiscCardData cd : cards.moraleCards) {
								if (cd.category.equals(c.category) && cd.value == c.value) {
									cd.amount += c.amount;
									isNew = false;
									break;
								}
							}
							
							if (isNew) {
								cards.moraleCards.add((MoraleCardData)c);
							}
						}
						else {
							cards.moraleCards.add((MoraleCardData)c);
						}
					}
					else if (c.type.equals("tr")) {
						boolean isNew = true;
						if (cards.trainingCards.size() > 0) {
							for (MiscCardData cd : cards.trainingCards) {
								if (cd.category.equals(c.category) && cd.value == c.value) {
									cd.amount += c.amount;
									isNew = false;
									break;
								}
							}
							
							if (isNew) {
								cards.trainingCards.add((TrainingCardData)c);
							}
						}
						else {
							cards.trainingCards.add((TrainingCardData)c);
						}
					}	
				}
			}
		}
		
		// Hands each kind to the club's collection and sets the bit for each of players, managers
		// and stadiums when any was received.
		Globals.data.club.cards.addPlayerCards(cards.players);
		if (cards.players.size() > 0) check = (check | 0x01);
		
		Globals.data.club.cards.addManagerCards(cards.managers);
		if (cards.managers.size() > 0) check = (check | 0x02);
		
		Globals.data.club.cards.addStadiumCards(cards.stadiums);
		if (cards.stadiums.size() > 0) check = (check | 0x04);
		
		Globals.data.club.cards.addInjuryCards(cards.injuryCards);
		Globals.data.club.cards.addFitnessCards(cards.fitnessCards);
		Globals.data.club.cards.addMoraleCards(cards.moraleCards);
		Globals.data.club.cards.addTrainingCards(cards.trainingCards);
		
		// Updates the club from the u field of the response.
		Globals.refreshClub((Activity)getContext(), packResponse.u);
		
		// The sets are no longer needed once the club holds the cards.
		cards.removeAll();
		cards = null;
		
		((ShopDeckItem)findViewById(R.id.shopDeckItem0)).animateItem(cardArray[cardArray.length - 1], index);
		((ShopDeckItem)findViewById(R.id.shopDeckItem1)).animateItem(cardArray[cardArray.length - 1], index);
		((ShopDeckItem)findViewById(R.id.shopDeckItem2)).animateItem(cardArray[cardArray.length - 1], index);
		((ShopDeckItem)findViewById(R.id.shopDeckItem3)).animateItem(cardArray[cardArray.length - 1], index);
		
		AlphaAnimation outAnimation = new AlphaAnimation(0.0f, 1.0f);
		outAnimation.setDuration(250);
		outAnimation.setStartOffset(2000);
		outAnimation.setFillAfter(true);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation outAnimation2 = new AlphaAnimation(1.0f, 0.0f);
				outAnimation2.setDuration(250);
				outAnimation2.setFillAfter(true);
				outAnimation2.setStartOffset(1000);
			}
		});
	}
	
	@Override
	public void onBuyClicked(final int index) {
		// After one successful purchase every further click is ignored.
		if (!canBuy) {
			return;
		}
		
		// Runs only when the user confirms: it locks scrolling, then posts the buy for this pack
		// type and offer index.
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (onShopDeckListener != null) {
					onShopDeckListener.canScroll(false);
				}
								
				String url = Settings.serviceUrl + "/pack/" + packType + "/" + index;
				new RestClient(getContext(), Settings.localization.get("loading")).post(url, null, new JsonResponseHandler<PackResponse>(PackResponse.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, PackResponse response) {						
						packResponse = response;
						// The response can arrive after the view has left its parent; the cards
						// are then not built.
						if (getParent() != null) {
							initDeckView(index);
						}
					}
				});
			}
		};
		
		((MainActivity)getContext()).confirm(
				Settings.localization.get("confirm.buyCard.title"),
				Settings.localization.get("confirm.buyCard.desc"),
				Settings.localization.get("shop.buy"),
				l,
				Settings.localization.get("cancel"),
				null
				);
		
	}
	
	@Override
	public void onCardClicked(int cardIndex) {
		for (ShopCardItem card : cardArray) {
			card.animateItem(cardIndex, 500, 0);
		}		
	}
	
	@Override
	public void onCardAnimationEnd(int cardIndex, String msg) {
		(((MainActivity)getContext())).setMenuEnabled(true);
		
		if (!sent && msg.equals("send")) {
			sent = true;
			if (onShopDeckListener != null) {
				onShopDeckListener.canScroll(true);
			}
							
			((MainActivity)getContext()).openFragment(Shop.class, 0, 0, true);
		}
		else {
			Globals.backEnabled = true;
			(((MainActivity)getContext())).setMenuEnabled(true);
		}
	}

	@Override
	public void onDeckAnimationEnd(int cardIndex) {
		findViewById(R.id.shopDeckViewCloseButton).setVisibility(View.VISIBLE);
		((HorizontalScrollView)findViewById(R.id.shopDeckView)).setVisibility(View.VISIBLE);
		findViewById(R.id.shopDeckList).setVisibility(View.GONE);

		for (ShopCardItem card : cardArray) {
			card.animateItem(0, 0, 1000, 200);
		}
	}
		
	/**
	 * Data loaded within 10 * 60 * 1000 ms is reused; loaded 9 minutes ago it goes straight to
	 * populate, 11 minutes ago it is fetched again.
	 */
	public void setPackType(String packType) {
		this.packType = packType;
		
		packData = Globals.packDataMap.get(packType);
		
		long now = System.currentTimeMillis();
		
		if ((packData != null) && (now - packData.loadTime) <= (10 * 60 * 1000)) {
			populate();
		}
		else {
			getPacksFromServer();
		}
	}
	
	/**
	 * Shows the loader while the request runs; the response is stamped with its arrival time and
	 * cached in Globals.packDataMap for reuse by setPackType.
	 */
	private void getPacksFromServer() {
		findViewById(R.id.loader).setVisibility(View.VISIBLE);
		
		String url = Settings.serviceUrl + "/pack/" + packType + "/9";
		
		new RestClient().get(url, new JsonResponseHandler<PackData>(PackData.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, PackData response) {
				packData = response;
				packData.loadTime = System.currentTimeMillis();
				Globals.packDataMap.put(packType, packData);
				
				populate();
			}
		});
	}
	
	/**
	 * The loader is removed from its parent rather than hidden, so later calls find nothing and
	 * return.
	 */
	private void removeLoader() {
		View v = findViewById(R.id.loader);
		if (v != null) {
			((ViewGroup)v.getParent()).removeView(v);
		}
	}
		
	/**
	 * Cancels any earlier task first, so at most one countdown runs; the first tick is immediate,
	 * then every 1000 ms.
	 */
	private void schedule() {
		cancelTimer();
		time.setVisibility(View.VISIBLE);
		
		timer = Globals.scheduler.scheduleAtFixedRate(new CampaignCounter(this), 0, (1000), TimeUnit.MILLISECONDS);
	}

	private void updateTime() {
		if (packData == null) {
			return;
		}
				
		// Seconds left, e.g. end 5000 with Globals time 4900 gives 100; at zero or below the label
		// shows "-" and the task stops.
		int timeLeft = packData.end - (Globals.time.getSeconds());
		if (timeLeft <= 0) {
			time.setText("-");
			cancelTimer();
		}
		else {
			time.setText("" + Formatter.getTimeStr(timeLeft));
		}
	}
	
	/**
	 * Hides the label even when no task exists; cancel(false) lets a tick in progress finish, and
	 * purge drops cancelled tasks from the scheduler.
	 */
	private void cancelTimer() {	
		if (time != null) {
			time.setVisibility(View.GONE);
		}
		
		if (timer == null) {
			return;
		}
		
		Log.i(TAG, "Cancel Timer");
		
		timer.cancel(false);
		timer = null;
		
		Globals.scheduler.purge();
	}
	
	/**
	 * Runs on the scheduler thread and holds the view only weakly, so a pending task does not keep
	 * it alive; label updates are posted to the UI thread, where views must be changed.
	 */
	private static final class CampaignCounter implements Runnable {
		
		private final WeakReference<ShopDeck> ref;
		private final UiUpdater uiUpdater;
		
		private CampaignCounter(ShopDeck shopDeck) {
			this.ref = new WeakReference<ShopDeck>(shopDeck);
			this.uiUpdater = new UiUpdater(ref.get());
		}
		
		@Override
		public void run() {
			if (ref.get() == null) {
				Log.i("ShopDeck.CampaignCounter", "ShopDeck ref is NULL!");
				return;
			}
			
			// Notify UI
			((Activity)ref.get().getContext()).runOnUiThread(uiUpdater);	
		}
		
		/**
		 * Runs on the UI thread and calls updateTime, unless the view has already been collected.
		 */
		private static class UiUpdater implements Runnable {
			private final WeakReference<ShopDeck> ref;
			
			private UiUpdater(ShopDeck shopDeck) {
				this.ref = new WeakReference<ShopDeck>(shopDeck);
			}
			
			@Override
			public void run() {
				if (ref.get() == null) {
					Log.i("ShopDeck.R", "ShopDeck ref is NULL!");
					return;
				}
				
				ref.get().updateTime();
			}
		}
	}
}
