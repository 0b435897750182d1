/*
 * Runs the welcome sequence that hands a new club its starting cards. Attaching fades in an intro
 * made of text, an image, a card and a button. The first button tap schedules a three-second move
 * of the card to the middle, after which the deck item is shown and onOpenClicked fetches the full
 * deck from the server. On success, up to 30 card views are built and passed to the deck item,
 * whose animation end reveals them in a scroll view. The close button sends the cards away, and
 * the first finished send animation opens team management.
 */
package kickoff.ui.welcome.deck;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kickoff.model.card.CardDataList;
import kickoff.model.card.MiscCardData;
import kickoff.model.manager.Manager;
import kickoff.model.player.Player;
import kickoff.model.stadium.Stadium;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.shop.OnShopCardItemListener;
import kickoff.ui.shop.ShopCardItem;
import kickoff.ui.shop.ShopManagerCard;
import kickoff.ui.shop.ShopMiscCard;
import kickoff.ui.shop.ShopPlayerCard;
import kickoff.ui.shop.ShopStadiumCard;
import kickoff.ui.team.TeamManagement;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class WelcomeDeck extends RelativeLayout implements OnWelcomeDeckItemListener, OnShopCardItemListener
{
    /**
     * The intro views below are assigned in onAttachedToWindow and read by the scheduled animation
     * runnable, so they must be set before startCardAnimation runs.
     */
    private View button;
    private View card;
    private ImageView vidal;
    private View textContainer;
    /**
     * Card views built in initDeckView; null until the deck data has loaded, so the card callbacks
     * rely on that load having happened first.
     */
    private ArrayList<ShopCardItem> cardArray;
    /**
     * Counts intro steps; stays 0 until the card button is first tapped.
     */
    private int state;
    /**
     * Ensures navigation happens once, even though every sent card reports its own animation end.
     */
    private boolean sent;

	public WelcomeDeck(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WelcomeDeck(Context context)
	{
		super(context);
	}

    @Override
    protected void onAttachedToWindow()
    {
    	super.onAttachedToWindow();

    	// The deck item stays hidden until the intro card animation finishes.
    	View deckitem = findViewById(R.id.welcomeDeckItem);
    	deckitem.setVisibility(View.INVISIBLE);

        final KickoffButton button = (KickoffButton)findViewById(R.id.cardButton);
        button.setText(Settings.localization.get("giveCards"));
        button.setBackgroundColor(Globals.KickoffColors[0]);

        button.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Only the first tap starts the animation; nextState moves past 0, so later taps
				// do nothing.
				if(getState() == 0)
				{
					startCardAnimation();
					nextState();
				}
			}
        });

        final KickoffButton btnclose = (KickoffButton)findViewById(R.id.welcomeDeckViewCloseButton);
        btnclose.setText(Settings.localization.get("sendCardsToClub").toUpperCase());
        // Stays hidden until onDeckAnimationEnd shows it, after the cards have been laid out.
        btnclose.setVisibility(View.GONE);

        btnclose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disabled at once so a second tap cannot restart the send animations; each
                // visible card animates with the send tag that onCardAnimationEnd looks for.
                v.setEnabled(false);

                for(ShopCardItem item : cardArray)
                {
                    if(item.getVisibility() != View.GONE)
                        item.animate(0.0f, 25, 1000, 0, "send");
                }
            }
        });

        this.button = button;

        vidal = (ImageView)findViewById(R.id.vidal);
        card = findViewById(R.id.card);
        textContainer = findViewById(R.id.textContainer);

        // Sizes and positions are zero before layout, so the card is placed in the first global
        // layout pass; the listener removes itself so later layouts don't move the card back.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Centers the card horizontally on the right edge of the text container, raises it
                // by 45% of its own height, then shrinks and tilts it; the intro animation later
                // restores scale 1 and rotation 0.
                card.setX(textContainer.getX() + textContainer.getWidth() - card.getWidth() / 2f);
                card.setY(textContainer.getY() - card.getHeight() * 0.45f);
                card.setScaleY(0.6f);
                card.setScaleX(0.6f);
                card.setRotation(10f);
            }
        });

        // All four intro views start transparent and fade in together over 800 ms.
        textContainer.setAlpha(0.0f);
        this.button.setAlpha(0.0f);
        vidal.setAlpha(0.0f);
        card.setAlpha(0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(textContainer, "alpha", 1.0f),
                ObjectAnimator.ofFloat(this.button, "alpha", 1.0f),
                ObjectAnimator.ofFloat(card, "alpha", 1.0f),
                ObjectAnimator.ofFloat(vidal, "alpha", 1.0f));
        set.setDuration(800);
        set.start();

        // Passes this view to the deck item's init while the deck item is still hidden.
        initDeckList();
    }

    private void initDeckList()
    {
        WelcomeDeckItem cardview = (WelcomeDeckItem)findViewById(R.id.welcomeDeckItem);
    	cardview.init(this);
    }

    /**
     * Builds the card row after the deck data has been merged: one view per card, up to 30, in the
     * order players, managers, stadiums, misc cards. It then sizes the container and starts the
     * deck item's animation with the last card.
     */
    private void initDeckView()
    {
    	RelativeLayout container = (RelativeLayout)findViewById(R.id.welcomeDeckViewCards);
    	cardArray = new ArrayList<ShopCardItem>(30);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;

		// diff is the gap between neighbouring cards. With room to spare, the leftover width is
		// split into 31 gaps around 30 cards; otherwise the shortfall is spread over the 29 gaps
		// between them as a negative overlap. Example: width 1080 and card width 100 give full
		// 3000 and diff = -1920/29 = -66, which the clamp below raises to -50.
		int cardwidth = (int)getResources().getDimension(R.dimen.shopDeckCardWidth);
		int full = cardwidth * 30;
		int diff;

		if(full <= width)
			diff = (width-full)/31;
		else
			diff = (width-full)/29;

		// cards may overlap by at most half a card width
		if(diff < -cardwidth/2)
			diff = -cardwidth/2;

        // index is shared by all four loops, so the 30-card cap counts across card types and each
        // card receives its position in the whole row.
        int index = 0;

		if(Globals.data.club.getTeam().getSquad().length > 0)
		{
            for (Player p : Globals.data.club.getTeam().getSquad())
            {
                if(index >= 30)
                    break;

                ShopPlayerCard spcard = ( ShopPlayerCard)View.inflate(getContext(), R.layout.shop_player_card, null);
                // Each card gets the fixed deck size and starts invisible, waiting for the deck
                // animation to reveal it.
                spcard.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
                spcard.setVisibility(View.INVISIBLE);
                cardArray.add(spcard);

                spcard.init(index, diff, this, p);
                container.addView(spcard);

                index++;
            }
		}

        if(Globals.data.club.cards.getManagerCards() != null && Globals.data.club.cards.getManagerCards().length > 0)
        {
            for (Manager mgr : Globals.data.club.cards.getManagerCards())
            {
                if(index >= 30)
                    break;

                ShopManagerCard spcard = ( ShopManagerCard)View.inflate(getContext(), R.layout.shop_manager_card, null);
                spcard.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
                spcard.setVisibility(View.INVISIBLE);
                cardArray.add(spcard);

                spcard.init(index, diff, this, mgr);
                container.addView(spcard);

                index++;
            }
        }

        if(Globals.data.club.cards.getStadiumCards() != null && Globals.data.club.cards.getStadiumCards().length > 0)
        {
            for (Stadium st : Globals.data.club.cards.getStadiumCards())
            {
                if(index >= 30)
                    break;

                ShopStadiumCard spcard = ( ShopStadiumCard)View.inflate(getContext(), R.layout.shop_stadium_card, null);
                spcard.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
                spcard.setVisibility(View.INVISIBLE);
                cardArray.add(spcard);

                spcard.init(index, diff, this, st);
                container.addView(spcard);

                index++;
            }
        }

        if(Globals.data.club.cards.getMiscCards() != null && Globals.data.club.cards.getMiscCards().length > 0)
        {
            for (MiscCardData mcd : Globals.data.club.cards.getMiscCards())
            {
                if(index >= 30)
                    break;

                ShopMiscCard spcard = ( ShopMiscCard)View.inflate(getContext(), R.layout.shop_misc_card, null);
                spcard.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
                spcard.setVisibility(View.INVISIBLE);
                cardArray.add(spcard);

                spcard.init(index, diff, this, mcd);
                container.addView(spcard);

                index++;
            }
        }

    	// Container width allows two full cards plus half a card for each further one, matching
    	// the overlapping layout; for 30 cards of width 100 this is 100 × (2 + 28 × 0.5) = 1600
    	// px.
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int)(getResources().getDimension(R.dimen.shopDeckCardWidth) * (2f + (cardArray.size() - 2f) * 0.5f)),
                FrameLayout.LayoutParams.MATCH_PARENT);
    	container.setLayoutParams(lp);
    	container.invalidate();

    	// cardArray must hold at least one card here, since its last element is handed to the deck
    	// item to animate.
    	WelcomeDeckItem cardview = (WelcomeDeckItem)findViewById(R.id.welcomeDeckItem);
        cardview.animateItem(cardArray.get(cardArray.size() - 1));

    	AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
    	anim.setDuration(250);
    	anim.setStartOffset(2000);
    	anim.setFillAfter(true);

		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
		    	anim2.setDuration(250);
		    	anim2.setStartOffset(1000);
		    	anim2.setFillAfter(true);
			}
		});
    }

	/**
	 * Posts the intro animation through the shared scheduler with no delay; the runnable moves
	 * back to the UI thread before touching any view.
	 */
	public void startCardAnimation()
	{
        Globals.scheduler.schedule(new AnimationEndListener(this), 0, TimeUnit.MILLISECONDS);
	}

    /**
     * Holds the deck only weakly, so a queued task does not keep a detached view alive; it does
     * nothing if the view has already been collected.
     */
    private static class AnimationEndListener implements Runnable
    {
        private final WeakReference<WelcomeDeck> ref;

        private AnimationEndListener(WelcomeDeck w)
        {
            this.ref = new WeakReference<WelcomeDeck>(w);
        }

        @Override
        public void run()
        {
            // The context must be an Activity for the cast below, because views and animators may
            // only be used on the UI thread.
            final WelcomeDeck w = ref.get();

            if(w == null)
                return;

            ((Activity)w.getContext()).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The card's translation targets are half this view's size minus half the
                    // card's size, e.g. 1080/2 - 200/2 = 440 for translationX. The image slides
                    // left by its own width while the button, image and text fade out over 3000
                    // ms.
                    final int width = w.getWidth();
                    final int height = w.getHeight();
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(3000);
                    set.playTogether(
                            ObjectAnimator.ofFloat(w.card, "translationX", width / 2 - w.card.getWidth() / 2),
                            ObjectAnimator.ofFloat(w.card, "translationY", height / 2 - w.card.getHeight() / 2),

                            ObjectAnimator.ofFloat(w.vidal, "translationY", w.vidal.getY() * 0.3f),
                            ObjectAnimator.ofFloat(w.vidal, "translationX", -w.vidal.getWidth()),
                            ObjectAnimator.ofFloat(w.card, "scaleX", 1.0f),
                            ObjectAnimator.ofFloat(w.card, "scaleY", 1.0f),
                            ObjectAnimator.ofFloat(w.card, "rotation", 0.0f),

                            ObjectAnimator.ofFloat(w.button, "alpha", 0.0f),
                            ObjectAnimator.ofFloat(w.vidal, "alpha", 0.0f),
                            ObjectAnimator.ofFloat(w.textContainer, "alpha", 0.0f));
                    set.addListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // The intro views leave the layout and the deck item is shown only
                            // after the move finishes; onOpenClicked then loads the deck, so the
                            // data request starts after the animation.
                            w.textContainer.setVisibility(View.GONE);
                            w.vidal.setVisibility(View.GONE);
                            w.card.setVisibility(View.GONE);
                            w.findViewById(R.id.welcomeDeckItem).setVisibility(View.VISIBLE);
                            w.onOpenClicked();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }
                    });
                    set.start();
                }
            });
        }
    }

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Advances unconditionally; only state 0 is checked anywhere, so any higher value just means
	 * the intro has started.
	 */
	public void nextState()
	{
		this.state++;
	}

	/**
	 * Fetches every card from the deck endpoint with a loading message. On success it flags misc
	 * cards as loaded, merges the result into the club's card store, and then builds the card
	 * views, which read that store. On failure it only runs the handler's default, so the deck is
	 * not built.
	 */
	@Override
	public void onOpenClicked()
	{
        RestClient client = new RestClient(getContext(), Settings.localization.get("loading"));
        client.get(Settings.serviceUrl + "/deck/all", new JsonResponseHandler<CardDataList>(CardDataList.class)
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, CardDataList cardData)
            {
                Globals.data.club.cards.setMiscLoaded(true);
                Globals.data.club.cards.merge(cardData);
                initDeckView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e)
            {
                super.onFailure(statusCode, headers, response, e);
            }
        });
	}

	/**
	 * Detaches the loader view from its parent if it is present; a missing loader is ignored.
	 */
	private void removeLoader()
    {
		View loader = findViewById(R.id.loader);

		if(loader != null)
		{
			ViewGroup loaderParent = (ViewGroup)loader.getParent();
		    loaderParent.removeView(loader);
		}
    }

    /**
     * Forwards the clicked index to every card, so each card runs its own animation for that index
     * with the same 500 and 0 arguments.
     */
    @Override
    public void onCardClicked(int index)
    {
        for (ShopCardItem item : cardArray)
        {
            item.animateItem(index, 500, 0);
        }
    }

    /**
     * Called by each card when an animation ends; the first one tagged send hides the welcome
     * header and opens team management, and sent blocks the rest.
     */
    @Override
    public void onCardAnimationEnd(int index, String tag)
    {
        if(!sent && tag.equals("send"))
        {
            sent = true;
            ((MainActivity)getContext()).getHeader().hideWelcomeHeader();
            ((MainActivity)getContext()).openFragment(TeamManagement.class, 0, R.drawable.menu_03, true);
        }
    }

    /**
     * Swaps the single deck item for the full scroll view: shows the close button and the card
     * row, hides the item, and starts every card's reveal animation.
     */
    @Override
    public void onDeckAnimationEnd()
    {
        KickoffButton btnclose = (KickoffButton)findViewById(R.id.welcomeDeckViewCloseButton);
        btnclose.setVisibility(View.VISIBLE);

        HorizontalScrollView deckview = (HorizontalScrollView)findViewById(R.id.welcomeDeckView);
        deckview.setVisibility(View.VISIBLE);

        findViewById(R.id.welcomeDeckItem).setVisibility(View.GONE);

        for (ShopCardItem item : cardArray)
        {
            item.animateItem(0.0f, 0, 1000, 500);
        }
    }
}
