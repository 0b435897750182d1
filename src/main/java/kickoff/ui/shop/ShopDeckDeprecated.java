/*
 * Shows the four purchase tiers of one shop pack type, buys a tier from the server after a confirm
 * dialog, and lays the bought cards out as a horizontal deck. setPackType supplies pack data,
 * either from the Globals.packDataMap cache or from a server fetch. populate fills the tier list
 * only after both the view is attached and that data is present. A buy then flows through
 * onBuyClicked, a REST post and initDeckView, which builds card views, merges the cards into the
 * club's collection and starts the tier animations. Card callbacks then reveal the deck, and the
 * close button sends the cards away before reopening the Shop fragment.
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
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.HashSet;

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
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ShopDeckDeprecated extends RelativeLayout implements OnShopDeckItemListener, OnShopCardItemListener {
	private static String TAG="ShopDeck";
	/**
	 * Told canScroll(false) when a purchase starts, and canScroll(true) when it fails or when the
	 * deck is closed.
	 */
	private OnShopDeckListener onShopDeckListener;
	private Handler handler;
	private Runnable runnable;

	/**
	 * Set in onAttachedToWindow. Whichever of attachment or data arrival happens last is the call
	 * that lets populate run.
	 */
	private boolean inited=false;
	
	/**
	 * Tier data for packType. The cached copy carries a loadTime stamp used for the ten-minute
	 * reuse check in setPackType.
	 */
	private PackData packData;
	/**
	 * Selects the visual branch in initDeckList, the message key prefix, and the path segment of
	 * both server URLs.
	 */
	private String packType;
	/**
	 * Result of the latest purchase post, read by initDeckView.
	 */
	private PackResponse packResponse;
	/**
	 * One view per bought product, indexed by the card index each view is initialised with;
	 * replaced on every purchase.
	 */
	private ShopCardItem[] cardArray;
	
	/**
	 * Per-purchase grouping of the bought cards; it exists only while initDeckView merges them
	 * into the club.
	 */
	private CardDataHashSets cards;
	
	/**
	 * Message key prefix per pack type; the tier index is appended, so "pl" tier 2 gives
	 * "msg.playerPack2".
	 */
	private static final HashMap<String, String> infos=new HashMap<String, String>();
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
	 * Tier backgrounds exist only for "all" and "pl"; misc pack types build tinted layer drawables
	 * in getDrawableForMisc instead.
	 */
	private static final HashMap<String, int[]> cardBg=new HashMap<String, int[]>();
	static {
		cardBg.put("all", new int[] {
				R.drawable.deckbg0, 
				R.drawable.deckbg1, 
				R.drawable.deckbg2, 
				R.drawable.deckbg3
		}); // all pack
		
		cardBg.put("pl", new int[] {
				R.drawable.player_card_1, 
				R.drawable.player_card_2, 
				R.drawable.player_card_3, 
				R.drawable.player_card_4
		}); // player pack
		
	}
	
	/**
	 * Neither constructor touches child views, because those are looked up only once the view is
	 * attached.
	 */
	public ShopDeckDeprecated(Context context) {
		super(context);
	}
	
	public ShopDeckDeprecated(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnShopDeckListener(OnShopDeckListener onShopDeckListener) {
		this.onShopDeckListener=onShopDeckListener;
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Each visible card gets a "send" animation; onCardAnimationEnd reacts only when card 0
		// reports it.
		findViewById(R.id.shopDeckViewCloseButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				for (int i=0;i<cardArray.length;i++) {
					ShopCardItem card=cardArray[i];
					if (card.getVisibility()!=View.GONE) {
						card.animate(0, 25, 1000, 0, "send");
					}
				}
			}
		});
		inited=true;
		populate();
	}

	/**
	 * Runs from both attachment and data arrival, and returns early until both are ready, so the
	 * tier list is filled once everything is available.
	 */
	private void populate() {
		if (!inited || packData==null)
			return;
		
		initDeckList();
		// The loader is removed from its parent, not hidden, so later calls find nothing and skip.
		removeLoader();
		
		findViewById(R.id.shopDeckList).setVisibility(View.VISIBLE);
	}

	/**
	 * Chooses backgrounds, count labels, info text, sizes and text colour for the pack type, then
	 * initialises the four tier items. Tier i gets bgs[i], counts[i] and the info key with i
	 * appended.
	 */
	private void initDeckList() {
		Drawable[] bgs;
		String[] counts;
		float countSize, infoSize=0;
		int countMarT=0;
		String info=null;
		int textColor=Color.WHITE;
		
		if (packType.equals("all")) {
			int[] bgIDs=cardBg.get(packType);
			bgs=new Drawable[] {
					getResources().getDrawable(bgIDs[0]),
					getResources().getDrawable(bgIDs[1]),
					getResources().getDrawable(bgIDs[2]),
					getResources().getDrawable(bgIDs[3])
			};
			// These labels match the card count initDeckView computes for "all" packs: tier 0 buys
			// 5 cards and tier 3 buys 20.
			counts=new String[] { "5", "10", "15", "20" };
			info=null;
			countSize=getResources().getDimension(R.dimen.shopDeckCardCountTextSize);
			countMarT=(int) getResources().getDimension(R.dimen.shopDeckCardCountMarginTop);
		}
		else if (packType.equals("pl")) {
			int[] bgIDs=cardBg.get(packType);
			bgs=new Drawable[] {
					getResources().getDrawable(bgIDs[0]),
					getResources().getDrawable(bgIDs[1]),
					getResources().getDrawable(bgIDs[2]),
					getResources().getDrawable(bgIDs[3])
			};
			// For player packs these labels are not card counts; initDeckView deals a single card
			// whatever tier is bought.
			counts=new String[] { "50+", "60+", "70+", "80+" };
			info=Settings.localization.get("transfers.player");;
			countSize=getResources().getDimension(R.dimen.shopDeckCardPlayerTextSize);
			infoSize=getResources().getDimension(R.dimen.shopDeckCardCountTextSize2);
			countMarT=(int) getResources().getDimension(R.dimen.shopDeckCardPlayerMarginTop);
			textColor=Color.WHITE;
		}
		else {
			// Misc packs share one layout and differ only in the info text, the tint and the icon
			// layered onto each background.
			bgs=new Drawable[4];
			if (packType.equals("fi")) {
				info=Settings.localization.get("pack.fi");
				bgs[0]=getDrawableForMisc(0xffc0c0c0, R.drawable.strength);
				bgs[1]=getDrawableForMisc(0xff888888, R.drawable.strength);
				bgs[2]=getDrawableForMisc(0xff444444, R.drawable.strength);
				bgs[3]=getDrawableForMisc(0xff000000, R.drawable.strength);
			}
			else if (packType.equals("mo")) {
				info=Settings.localization.get("pack.mo");
				bgs[0]=getDrawableForMisc(0xffda1c5c, R.drawable.player_morale);
				bgs[1]=getDrawableForMisc(0xffb21954, R.drawable.player_morale);
				bgs[2]=getDrawableForMisc(0xff7c133e, R.drawable.player_morale);
				bgs[3]=getDrawableForMisc(0xff590f31, R.drawable.player_morale);
			}
			else if (packType.equals("tr")) {
				info=Settings.localization.get("pack.tr");
				bgs[0]=getDrawableForMisc(0xffe8008c, R.drawable.strength);
				bgs[1]=getDrawableForMisc(0xffe8008c, R.drawable.strength);
				bgs[2]=getDrawableForMisc(0xffe8008c, R.drawable.strength);
				bgs[3]=getDrawableForMisc(0xffe8008c, R.drawable.strength);
			}
			else if (packType.equals("in")) {
				info=Settings.localization.get("pack.in");
				bgs[0]=getDrawableForMisc(0xffd1d3d4, R.drawable.sakatlik_diz);
				bgs[1]=getDrawableForMisc(0xfff8ae49, R.drawable.sakatlik_diz);
				bgs[2]=getDrawableForMisc(0xfff4922d, R.drawable.sakatlik_diz);
				bgs[3]=getDrawableForMisc(0xffed5731, R.drawable.sakatlik_diz);
			}
			counts=new String[] { "5", "10", "15", "20" };
			countSize=getResources().getDimension(R.dimen.shopDeckCardPlayerTextSize);
			infoSize=getResources().getDimension(R.dimen.shopDeckCardBottomTextSize);
			countMarT=(int) getResources().getDimension(R.dimen.shopDeckCardMiscMarginTop);
			textColor=Color.BLACK;
		}
		
		((ShopDeckItem) findViewById(R.id.shopDeckItem0)).init(0, bgs[0],  packData, infos.get(packType)+0, this, countMarT, counts[0], info, countSize, textColor, infoSize);
		((ShopDeckItem) findViewById(R.id.shopDeckItem1)).init(1, bgs[1],  packData, infos.get(packType)+1, this, countMarT, counts[1], info, countSize, textColor, infoSize);
		((ShopDeckItem) findViewById(R.id.shopDeckItem2)).init(2, bgs[2],  packData, infos.get(packType)+2, this, countMarT, counts[2], info, countSize, textColor, infoSize);
		((ShopDeckItem) findViewById(R.id.shopDeckItem3)).init(3, bgs[3],  packData, infos.get(packType)+3, this, countMarT, counts[3], info, countSize, textColor, infoSize);
	}

	/**
	 * Builds a misc tier background from the shop_misc_pack_bg layer list. The layer with id
	 * miscImage is replaced by the given icon, and layer 1 is tinted with SRC_ATOP, so only its
	 * non-transparent pixels take the colour. mutate() gives the layers their own state, so
	 * tinting one tier does not change other drawables loaded from the same resource.
	 */
	private Drawable getDrawableForMisc(int color, int subDrawable) {
		LayerDrawable d=(LayerDrawable) getResources().getDrawable(R.drawable.shop_misc_pack_bg);
		(d.getDrawable(0)).mutate();
		d.setDrawableByLayerId(R.id.miscImage, getResources().getDrawable(subDrawable));
		(d.getDrawable(1)).mutate();
		(d.getDrawable(1)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return d;
	}

	private void initDeckView(int deckIndex) {
		if (packResponse==null) {
			Log.i(TAG, "!!! packResponse is NULL !!!");
			return;
		}

		// A zero r means the purchase failed. The msg "cc" opens the insufficient-funds dialog
		// with false and "money" opens it with true. Scrolling is re-enabled here because
		// onBuyClicked disabled it.
		if ( packResponse.r==0) { // fail
			Log.i(TAG, "!!! packResponse.r = 0 !!!");
			if (packResponse.msg!=null && (packResponse.msg.equals("cc") || packResponse.msg.equals("money") )) {
				if ( packResponse.msg.equals("cc") ) {
					Globals.openInsufficientFundsDialog(getContext(), false);
				}
				else if ( packResponse.msg.equals("money") ) {
					Globals.openInsufficientFundsDialog(getContext(), true);
				}
				Log.i(TAG, "!!! packResponse.msg = " + packResponse.msg);
			}
			if (onShopDeckListener!=null)
				onShopDeckListener.canScroll(true);
			return;
		}
		
		RelativeLayout deck=(RelativeLayout) findViewById(R.id.shopDeckViewCards);
		
		// Tier index maps to card count: deckIndex 2 gives (2+1)*5 = 15 cards.
		int prodCount=(deckIndex+1)*5;
		if (packType.equals("pl"))
			prodCount=1;
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int cardW=(int) getResources().getDimension(R.dimen.shopDeckCardWidth);
		// The first two cards take a full width each and every further card adds half a width. For
		// example, 5 cards give 3.5 card widths, and 1 card gives 1.5.
		int deckW=(int) (getResources().getDimension(R.dimen.shopDeckCardWidth)*(2+(prodCount-2)*0.5f));
		deck.setLayoutParams(new FrameLayout.LayoutParams(deckW, FrameLayout.LayoutParams.MATCH_PARENT));
		deck.invalidate();
		
		// A single card is centred by its own width. A deck narrower than the screen is centred by
		// the deck width. Otherwise the margin stays 0.
		int rightMargin=0;
		if (prodCount==1) {
			rightMargin=(width-cardW)/2;
		}
		else if (deckW<width) {
			rightMargin=(width-deckW)/2;
		}
		
		int cardIndex=0;
		// The p, m, s and c entries fill this array consecutively, so together they must not
		// exceed prodCount.
		cardArray=new ShopCardItem[prodCount];
		
		cards=new CardDataHashSets();
		// Each card view starts INVISIBLE and is made visible later by the deck animations; the
		// card index advances across all four kinds.
		if (packResponse.p!=null && packResponse.p.length>0) {
			for (Player p: packResponse.p) {
				ShopPlayerCard playerCardView = (ShopPlayerCard) View.inflate(getContext(), R.layout.shop_player_card, null);
				playerCardView.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(R.dimen.shopDeckCardWidth), 
						(int) getResources().getDimension(R.dimen.shopDeckCardHeight)));
				playerCardView.setVisibility(View.INVISIBLE);
				cardArray[cardIndex]=playerCardView;
				playerCardView.init(cardIndex++, rightMargin, this, p);
				deck.addView(playerCardView);
				
				cards.players.add(p);
			}
		}
		if (packResponse.m!=null && packResponse.m.length>0) {
			for (Manager m: packResponse.m) {
				ShopManagerCard managerCardView = (ShopManagerCard) View.inflate(getContext(), R.layout.shop_manager_card, null);
				managerCardView.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(R.dimen.shopDeckCardWidth), 
						(int) getResources().getDimension(R.dimen.shopDeckCardHeight)));
				managerCardView.setVisibility(View.INVISIBLE);
				cardArray[cardIndex]=managerCardView;
				managerCardView.init(cardIndex++, rightMargin, this, m);
				deck.addView(managerCardView);
				
				cards.managers.add(m);
			}
		}
		if (packResponse.s!=null && packResponse.s.length>0) {
			for (Stadium s: packResponse.s) {
				ShopStadiumCard stadiumCardView = (ShopStadiumCard) View.inflate(getContext(), R.layout.shop_stadium_card, null);
				stadiumCardView.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(R.dimen.shopDeckCardWidth), 
						(int) getResources().getDimension(R.dimen.shopDeckCardHeight)));
				stadiumCardView.setVisibility(View.INVISIBLE);
				cardArray[cardIndex]=stadiumCardView;
				stadiumCardView.init(cardIndex++, rightMargin, this, s);
				deck.addView(stadiumCardView);
				
				cards.stadiums.add(s);
			}
		}
		if (packResponse.c!=null && packResponse.c.length>0) {
			for (MiscCardData s: packResponse.c) {
				ShopMiscCard miscCardView = (ShopMiscCard) View.inflate(getContext(), R.layout.shop_misc_card, null);
				miscCardView.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(R.dimen.shopDeckCardWidth), 
						(int) getResources().getDimension(R.dimen.shopDeckCardHeight)));
				miscCardView.setVisibility(View.INVISIBLE);
				cardArray[cardIndex]=miscCardView;
				miscCardView.init(cardIndex++, rightMargin, this, s);
				deck.addView(miscCardView);
				
				s.getCardType();
				
				// Misc cards of the same type, category and value collapse into the first one
				// seen, with amounts summed. For example, two fitness cards of equal category and
				// value, amount 1 each, become one entry of amount 2. The summed entry is the same
				// object already bound to the first card view.
				if ( s.type!=null ) {
					
					if ( s.type.equals("fi") ) {
					
						if( cards.fitnessCards.size() > 0 ) {
							boolean found = false;
							for( MiscCardData fi: cards.fitnessCards ) {
								if( fi.category.equals(s.category) && fi.value == s.value ) {
									fi.amount += s.amount;
									found = true;
									break;
								}
							}
							if ( !found ) {
								// The cast relies on misc entries of type "fi" being
								// FitnessCardData instances; the other branches rely on the same
								// thing for their own type.
								cards.fitnessCards.add( (FitnessCardData) s );
							}
						}
						else {
							cards.fitnessCards.add( (FitnessCardData) s );
						}
					}
					else if ( s.type.equals("in") ) {
						if( cards.injuryCards.size() > 0 ) {
							boolean found = false;
							for( MiscCardData fi: cards.injuryCards ) {
								if( fi.category.equals(s.category) && fi.value == s.value ) {
									fi.amount += s.amount;
									found = true;
									break;
								}
							}
							if ( !found ) {
								cards.injuryCards.add( (InjuryCardData) s );
							}
						}
						else {
							cards.injuryCards.add( (InjuryCardData) s );
						}
					}
					else if ( s.type.equals("mo") ) {
						if( cards.moraleCards.size() > 0 ) {
							boolean found = false;
							for( MiscCardData fi: cards.moraleCards ) {
								if( fi.category.equals(s.category) && fi.value == s.value ) {
									fi.amount += s.amount;
									found = true;
									break;
								}
							}
							if ( !found ) {
								cards.moraleCards.add( (MoraleCardData) s );
							}
						}
						else {
							cards.moraleCards.add( (MoraleCardData) s );
						}
					}
					else if ( s.type.equals("tr") ) {
						if( cards.trainingCards.size() > 0 ) {
							boolean found = false;
							for( MiscCardData fi: cards.trainingCards ) {
								if( fi.category.equals(s.category) && fi.value == s.value ) {
									fi.amount += s.amount;
									found = true;
									break;
								}
							}
							if ( !found ) {
								cards.trainingCards.add( (TrainingCardData) s );
							}
						}
						else {
							cards.trainingCards.add( (TrainingCardData) s );
						}
					}
				}
			}
		}
		
		// The grouped cards are merged into the club's card collection, and the club is then
		// refreshed with the response's u field.
		Globals.data.club.cards.addPlayerCards( cards.players );
		Globals.data.club.cards.addManagerCards( cards.managers );
		Globals.data.club.cards.addStadiumCards( cards.stadiums );
		Globals.data.club.cards.addInjuryCards( cards.injuryCards );
		Globals.data.club.cards.addFitnessCards( cards.fitnessCards );
		Globals.data.club.cards.addMoraleCards( cards.moraleCards );
		Globals.data.club.cards.addTrainingCards( cards.trainingCards );
		
		Globals.refreshClub( (Activity) getContext(), packResponse.u );
		
		// The holder is emptied and dropped, so the next purchase builds a fresh one.
		cards.removeAll();
		cards=null;
		
		((ShopDeckItem) findViewById(R.id.shopDeckItem0)).animateItem(cardArray[cardArray.length-1], deckIndex);
		((ShopDeckItem) findViewById(R.id.shopDeckItem1)).animateItem(cardArray[cardArray.length-1], deckIndex);
		((ShopDeckItem) findViewById(R.id.shopDeckItem2)).animateItem(cardArray[cardArray.length-1], deckIndex);
		((ShopDeckItem) findViewById(R.id.shopDeckItem3)).animateItem(cardArray[cardArray.length-1], deckIndex);
		
		Animation a=new AlphaAnimation(0, 1.0f);
		a.setDuration(250);
		a.setStartOffset(2000);
		a.setFillAfter(true);
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}
			public void onAnimationRepeat(Animation arg0) {
			}
			public void onAnimationEnd(Animation arg0) {
				Animation a=new AlphaAnimation(1.0f, 0f);
				a.setDuration(250);
				a.setStartOffset(1000);
				a.setFillAfter(true);
			}
		});
	}
	
	/**
	 * Called by a tier item's buy button. The post goes out only after the user confirms; it
	 * disables scrolling and posts to /pack/<type>/<tier>. Only the success handler is supplied,
	 * and it stores the response before building the deck.
	 */
	public void onBuyClicked(final int buyIndex) {
		View.OnClickListener onClickListener=new View.OnClickListener() {
			public void onClick(View v) {
				
				if (onShopDeckListener!=null)
					onShopDeckListener.canScroll(false);
				
				String url = Settings.serviceUrl+"/pack/"+packType+"/"+buyIndex;
				RestClient restClient = new RestClient(getContext(), Settings.localization.get("loading"));
				
				Log.i(TAG,"sdadsadsddss");
				restClient.post( url, null, new JsonResponseHandler<PackResponse>(PackResponse.class) {
					public void onSuccess(int statusCode, Header[] headers, PackResponse response) {
						packResponse=response;
						initDeckView(buyIndex);
					}
				});
			}
		};
		((MainActivity) getContext()).confirm(Settings.localization.get("confirm.buyCard.title"), Settings.localization.get("confirm.buyCard.desc"), Settings.localization.get("buy"), onClickListener, Settings.localization.get("cancel"), null);
	}

	/**
	 * Every card, not just the clicked one, animates with the clicked index, a 500 duration and a
	 * 0 argument.
	 */
	public void onCardClicked(int cardIndex) {
		for (int i=0;i<cardArray.length;i++) {
			cardArray[i].animateItem(cardIndex, 500, 0);
		}
	}

	/**
	 * The close button starts every visible card's "send" animation with the same duration, so
	 * card 0's end stands for the whole deck. On that end, scrolling is restored and the Shop
	 * fragment is opened.
	 */
	public void onCardAnimationEnd(int id, String action) {
		if (id==0 && action=="send") {
			if (onShopDeckListener!=null)
				onShopDeckListener.canScroll(true);
			
			MainActivity main=((MainActivity) getContext());
			main.openFragment(Shop.class, 0, 0, true);
		}
	}

	/**
	 * Swaps the tier list for the card scroll view, shows the close button, and starts each card's
	 * reveal animation.
	 */
	public void onDeckAnimationEnd(int deckIndex) {
		findViewById(R.id.shopDeckViewCloseButton).setVisibility(View.VISIBLE);
		((HorizontalScrollView) findViewById(R.id.shopDeckView)).setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.shopDeckList)).setVisibility(View.GONE);
		for (int i=0;i<cardArray.length;i++) {
			cardArray[i].animateItem(-90, 0, 1000, 500);
		}
	}

	/**
	 * Cached pack data is reused while it is at most 10*60*1000 = 600000 ms old. Data loaded 9
	 * minutes ago is reused, while data loaded 11 minutes ago is fetched again.
	 */
	public void setPackType(String packType) {
		this.packType=packType;
		this.packData=Globals.packDataMap.get(packType);
		
		long now=System.currentTimeMillis();
		
		if (this.packData!=null && now-this.packData.loadTime<=10*60*1000)
			populate();
		else
			getPacksFromServer();
	}

	/**
	 * Shows the loader and fetches the tiers. The response is stamped with the current time and
	 * cached per pack type, and populate then fills the list if the view is already attached.
	 */
	private void getPacksFromServer() {
		findViewById(R.id.loader).setVisibility(View.VISIBLE);
		
		String url = Settings.serviceUrl+"/pack/"+packType+"/"+9;
		RestClient restClient = new RestClient();
		
		restClient.get(url, new JsonResponseHandler<PackData>(PackData.class) {
			public void onSuccess(int statusCode, Header[] headers, PackData response) {
				packData=response;
				packData.loadTime=System.currentTimeMillis();
				
				Globals.packDataMap.put(packType, packData);
				
				populate();
			}
		});
	}

	private void removeLoader() {
		View loader = findViewById(R.id.loader);
		if (loader!=null) {
			ViewGroup container=(ViewGroup) loader.getParent();
			container.removeView(loader);
		}
	}
	
	
	/**
	 * Groups one purchase's cards by kind before they are handed to the club's card collection.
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
		 * Empties each set and nulls it, so the holder cannot be reused after this call.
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

}
