/*
 * Shows a dialog for putting one player, manager, stadium or misc card up for auction, and sends
 * the chosen terms to the server. Two sliders set the start price and buy-now price along a
 * fifth-power curve centred on the item's market value. Each slider's listener refreshes the
 * money, token and income labels, and nudges the other slider so that the start price stays below
 * the buy-now price. After the user confirms, the price levels and the chosen duration are posted
 * to the sell endpoint. A positive result records the auction and removes the item from the local
 * collections.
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
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IStadiumListObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.DurationAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

/**
 * Each factory sets exactly one of player, manager, stadium or cardData, and the getters below
 * pick the item type by checking them in that order.
 */
public class PlaceOnMarketDialogFragment extends KoDialog {

    private View rootView;

    private Player player;
    private Manager manager;
    private Stadium stadium;
    private MiscCardData cardData;
    private SquadManager squadManager;
    private IStadiumListObserver stadiumListObserver;

    private SeekBar startPriceSeekBar;
    private KickOffTextView buyNowPrice_money, buyNowPrice_token, buyNowPrice_income_money, buyNowPrice_income_token, startPrice_money, startPrice_token, startPrice_income_money, startPrice_income_token;
    private SeekBar buyNowPriceSeekBar;
    private KickOffTextView durationSpinner, startTitle;

    private KickoffButton okButton;
    private ArrayList<String> durations;
    private int durationIndex;

    /**
     * With the exponent 5 and a scale of 1/50^5, level 50 (slider progress 49) gives exactly the
     * base value, level 25 gives 1/32 of it, and level 100 gives 32 times it.
     */
    private static float priceExponent = 5f;
    private static float priceScale = (float) (1f / Math.pow(50f, priceExponent));
    /**
     * Holds the most recently created instance; every newInstance call replaces it.
     */
    private static PlaceOnMarketDialogFragment dialogFragment;

    private String LABEL = "PlaceOnMarketDialogFragment";
    /**
     * Appended to Settings.serviceUrl when the sale is posted; it is public and mutable, so
     * callers can change it before OK is tapped.
     */
    public String sellUri = "sell";
    /**
     * Runs only after a successful sale, once the dialog has been dismissed.
     */
    public Runnable onSuccess;


    /**
     * On success the squad manager, if one is given, is asked to drop this player.
     */
    public static PlaceOnMarketDialogFragment newInstance(SquadManager squadManager, Player player) {
        dialogFragment = new PlaceOnMarketDialogFragment();
        dialogFragment.squadManager = squadManager;
        dialogFragment.player = player;
        return dialogFragment;
    }

    /**
     * On success the stadium is discarded globally and the observer, if one is given, is asked to
     * refresh its list.
     */
    public static PlaceOnMarketDialogFragment newInstance(Stadium stadium, IStadiumListObserver stadiumListObserver) {
        dialogFragment = new PlaceOnMarketDialogFragment();
        dialogFragment.stadium = stadium;
        dialogFragment.stadiumListObserver = stadiumListObserver;

        return dialogFragment;
    }

    public static PlaceOnMarketDialogFragment newInstance(SquadManager squadManager, Manager manager) {
        dialogFragment = new PlaceOnMarketDialogFragment();
        dialogFragment.squadManager = squadManager;
        dialogFragment.manager = manager;

        return dialogFragment;
    }

    /**
     * Cards are the only items that send category and value with the sale and that show fixed
     * token amounts.
     */
    public static PlaceOnMarketDialogFragment newInstance(MiscCardData cardData) {
        dialogFragment = new PlaceOnMarketDialogFragment();
        dialogFragment.cardData = cardData;

        return dialogFragment;
    }

    /**
     * Players use maxMarketValue(true); anything that is not a player, manager or stadium is read
     * from cardData.
     */
    private int getMarketValue() {
        if (player != null) return player.maxMarketValue(true);
        if (manager != null) return manager.marketValue();
        if (stadium != null) return stadium.marketValue();

         return cardData.marketValue();
    }

    private String getName() {
        if (player != null) return player.getName();
        if (manager != null) return manager.getName();
        if (stadium != null) return stadium.getName();

        return cardData.getHeader();
    }

    private String getIdentity() {
        if (player != null) return player.id;
        if (manager != null) return manager.id;
        if (stadium != null) return stadium.id;

        return cardData.getId();
    }

    /**
     * The short code is sent as the ty parameter; cards send their own type field instead.
     */
    private String getParameterType() {
        if (player != null) return "pl";
        if (manager != null) return "ma";
        if (stadium != null) return "st";

        return cardData.type;
    }

    @Override
    protected int bgResource() {
        return R.id.playercard_placeonmarket_view_back;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playercard_placeonmarket, container, false);
        // Returning true consumes every touch on the inner panel, so touches inside it stop there
        // instead of reaching the views behind it.
        if (rootView != null) rootView.findViewById(R.id.playercard_placeonmarket_view_inner).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Tester clubs get four short durations at the front of the list, so the same index means
        // a different length for testers; sendPlayerToMarket decodes the index with the same
        // layout.
        durations = new ArrayList<>();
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
        final DurationAdapter durationAdapter = new DurationAdapter(getActivity(), durations);

        startPriceSeekBar = ((SeekBar) rootView.findViewById(R.id.seekbarStart));
        buyNowPriceSeekBar = ((SeekBar) rootView.findViewById(R.id.seekbarBuynow));

        startPrice_money = ((KickOffTextView) rootView.findViewById(R.id.playercard_placeonmarket_startprice_money));
        startPrice_token = ((KickOffTextView) rootView.findViewById(R.id.playercard_placeonmarket_startprice_token));
        startPrice_income_money = ((KickOffTextView) rootView.findViewById(R.id.money_startIncome));
        startPrice_income_token = ((KickOffTextView) rootView.findViewById(R.id.token_startIncome));

        buyNowPrice_money = ((KickOffTextView) rootView.findViewById(R.id.playercard_placeonmarket_buynowprice_money));
        buyNowPrice_token = ((KickOffTextView) rootView.findViewById(R.id.playercard_placeonmarket_buynowprice_token));
        buyNowPrice_income_money = ((KickOffTextView) rootView.findViewById(R.id.playercard_placeonmarket_buynowprice_bar_money));
        buyNowPrice_income_token = ((KickOffTextView) rootView.findViewById(R.id.playercard_placeonmarket_buynowprice_bar_token));

        durationSpinner = ((KickOffTextView) rootView.findViewById(R.id.duration_value));


        okButton = ((KickoffButton) rootView.findViewById(R.id.button));
        startTitle = ((KickOffTextView) rootView.findViewById(R.id.start_title));

        Resources resources = rootView.getResources();
        ViewHelper.updateViewLayout(startTitle, 0, (int) resources.getDimension(R.dimen.pomTextHeight), (int) resources.getDimension(R.dimen.pomTitleLeft), (int) resources.getDimension(R.dimen.pomTitleTop), 0, 0);

        // Attaches both slider listeners and then moves both sliders, so the price labels are
        // filled in before the dialog is shown.
        setPlayerToPlaceOnMarketView(getMarketValue());
        // The first entry is 1 minute for testers and 30 minutes for everyone else.
        durationIndex = 0;
        durationSpinner.setText("" + durations.get(durationIndex));

        durationSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openSelector(durationAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setDuration(position);
                    }
                });
            }
        });

        okButton.setText(Settings.localization.get("card.sendToMarket"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPlayerToMarket();
            }
        });
        return rootView;
    }

    private void sendPlayerToMarket() {
        // Progress + 1 is the same curve level the listeners use. The start curve is based on the
        // market value and the buy-now curve on market value × buyRatio, so at progress 49 they
        // give those two values, rounded.
        final int start = currentPrice(((SeekBar) rootView.findViewById(R.id.seekbarStart)).getProgress() + 1, getMarketValue());
        final int buynow = currentPrice(((SeekBar) rootView.findViewById(R.id.seekbarBuynow)).getProgress() + 1, (int) (getMarketValue() * Globals.buyRatio));
        final int duration;

        // Converts the list index into the number of minutes its label names. For a tester, index
        // 4 is 30 and index 6 is (6−4)×60 = 120 ("2hours"). For everyone else, index 0 is 30 and
        // index 2 is 2×60 = 120.
        if (Globals.data.club.isTester()) {
            if (durationIndex == 0) duration = 1;
            else if (durationIndex == 1) duration = 2;
            else if (durationIndex == 2) duration = 5;
            else if (durationIndex == 3) duration = 10;
            else if (durationIndex == 4) duration = 30;
            else duration = (durationIndex-4) * 60;
        } else {
            if (durationIndex == 0) duration = 30;
            else duration = durationIndex * 60;
        }

        String title = "";
        String msg = "";

        // The card message takes only the price and no name.
        if (player != null) {
            title = Settings.localization.get("msg.sellPlayer.title");
            msg = Settings.localization.get("msg.sellPlayer", getName(), Formatter.format(start, "", false));
        } else if (manager != null) {
            title = Settings.localization.get("msg.sellManager.title");
            msg = Settings.localization.get("msg.sellManager", getName(), Formatter.format(start, "", false));
        } else if (stadium != null) {
            title = Settings.localization.get("msg.sellStadium.title");
            msg = Settings.localization.get("msg.sellStadium", getName(), Formatter.format(start, "", false));
        } else if (cardData != null) {
            title = Settings.localization.get("msg.sellCard.title");
            msg = Settings.localization.get("msg.sellCard", Formatter.format(start, "", false));
        }

        // Cancel only closes the confirmation, so the sliders keep their values and the user can
        // adjust and try again.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        };

        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request runs so a second tap can't send a duplicate sale. It
                // is turned back on when the sale fails or is rejected.
                okButton.setEnabled(false);

                String url = Settings.serviceUrl + "/" + sellUri;
                // The start, buy-now and duration values were fixed when the confirmation opened,
                // so slider moves made after that are not sent.
                String params = "ty=" + getParameterType() + "&id=" + getIdentity() + "&bid=" + start + "&buy=" + buynow + "&dur=" + duration;
                if (cardData != null) params = params + "&cat=" + cardData.category + "&val=" + cardData.value;

                RestClient client = new RestClient();
                client.post(url, params, new JsonResponseHandler<SellResponse>(SellResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, SellResponse res) {
                        // Any result of 1 or more counts as success; a lower result is treated as
                        // a rejection, which is logged and lets the user retry.
                        if (res.result >= 1) {
                            // The auction returned by the server is recorded before the item is
                            // removed from the local collections.
                            Globals.mySales.addAuction(res.auction);
                            if (player != null) {
                                if (squadManager != null) squadManager.discardPlayer(player);
                                Globals.discardPlayer(player);
                            } else if (manager != null) {
                                if (squadManager != null) squadManager.discardManager(manager);
                                Globals.discardManager(manager);
                            } else if (stadium != null) {
                                Globals.discardStadium(stadium);
                                if (stadiumListObserver != null) {
                                    stadiumListObserver.updateStadiumList();
                                }
                            } else if (cardData != null) {
                                Globals.discardMiscCard(cardData);
                            }
                            // The dialog is dismissed before onSuccess runs.
                            dismiss();

                            if (onSuccess != null) onSuccess.run();
                        } else {
                            Log.i(LABEL, "response msg : " + res.msg);
                            okButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, String errorResponse,
                                          Throwable e) {
                        // The base handler deals with the failure itself; this override only
                        // re-enables the button.
                        super.onFailure(statusCode, headers, errorResponse, e);
                        okButton.setEnabled(true);
                    }
                });
            }
        };

        ((MainActivity) getActivity()).confirm(title, msg, Settings.localization.get("ok"), ok, Settings.localization.get("cancel"), cancel);
    }

    /**
     * The index is a position in durations, and sendPlayerToMarket turns it into minutes.
     */
    private void setDuration(int index) {
        durationIndex = index;
        durationSpinner.setText("" + durations.get(durationIndex));
    }

    /**
     * Both listeners recompute every label from the current position of both sliders, using the
     * marketValue captured here. Moving one slider can move the other, which then fires that
     * slider's own listener.
     */
    private void setPlayerToPlaceOnMarketView(final int marketValue) {
        startPriceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final int level = progress + 1;
                float value = marketValue;
                // The trait count is the length of the player's getTra() array, or 0 for any other
                // item; it is passed to every token calculation.
                final int trait = (player != null && player.getTra() != null) ? player.getTra().length : 0;


                int price = currentPrice(startPriceSeekBar.getProgress() + 1, (int) value);
                startPrice_money.setText(Formatter.numberFormat(price));
                startPrice_income_money.setText(Formatter.format(price, "", false));
                // The start-token basis is the buy-now price, but never less than market value ×
                // buyRatio.
                float notMoved = Math.max(currentPrice(buyNowPriceSeekBar.getProgress() + 1, (int) (value * Globals.buyRatio)), value * Globals.buyRatio);
                int startTok = (int) Globals.getStartTokens(notMoved, trait);
                startPrice_token.setText(Formatter.numberFormat(startTok));

                price = currentPrice(level, (int) value);
                // From here on, value is the buy-now base, so value / buyRatio gives the market
                // value again for the start-curve calculations below.
                value *= Globals.buyRatio;
                int startTokenNew = (int) Globals.getStartTokens(Math.max(currentPrice(buyNowPriceSeekBar.getProgress() + 1, (int) value), value), trait);
                startPrice_token.setText(Formatter.numberFormat(startTokenNew));


                int incomeTokens = Globals.getIncomeTokens(currentPrice(startPriceSeekBar.getProgress() + 1, (int) (value / Globals.buyRatio)), trait);
                startPrice_income_token.setText(incomeTokens+"");
                incomeTokens = Globals.getIncomeTokens(currentPrice(buyNowPriceSeekBar.getProgress() + 1, (int) value), trait);
                buyNowPrice_income_token.setText(incomeTokens+"");

                    // If the start price is above the buy-now price, the buy-now slider is moved
                    // to the level whose price is about 1.1× the start price. For example, with a
                    // buy-now base of 200000 and a start price of 250000, the level is 50 ×
                    // 1.375^0.2 ≈ 53.3, which rounds to 53, so the progress becomes 52.
                    if (price > currentPrice(buyNowPriceSeekBar.getProgress() + 1, (int) value)) {
                    buyNowPriceSeekBar.setProgress(sliderValueFromPrice(price * 1.1f, value));
                }

                // Cards override every token and income label with fixed amounts of 1 and 5 tokens
                // and no income.
                if (cardData!=null) {
                    startPrice_token.setText(Formatter.numberFormat(1.0));
                    buyNowPrice_token.setText(Formatter.numberFormat(5.0));
                    startPrice_income_token.setText("0");
                    buyNowPrice_income_token.setText("0");
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        buyNowPriceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final int trait = (player != null && player.getTra() != null) ? player.getTra().length : 0;

                final int level = progress + 1;
                // The buy-now price follows the same curve, but on market value × buyRatio.
                int price = currentPrice(level, (int) (marketValue * Globals.buyRatio));
                final float value = marketValue * Globals.buyRatio;

                buyNowPrice_money.setText(Formatter.numberFormat(price));
                buyNowPrice_income_money.setText(Formatter.format(price, "", false));
                // Buy tokens use the buy-now price, but never less than its base value.
                int buyTok = Globals.getBuyTokens(Math.max(currentPrice(level, (int) value), value), trait);
                buyNowPrice_token.setText(Formatter.numberFormat(buyTok));


                price = currentPrice(level, (int) value);
                int startTok = (int) Globals.getStartTokens(Math.max(currentPrice(buyNowPriceSeekBar.getProgress() + 1, (int) value), value), trait);
                startPrice_token.setText(Formatter.numberFormat(startTok));

                int incomeTokens = Globals.getIncomeTokens(currentPrice(startPriceSeekBar.getProgress() + 1, (int) (value / Globals.buyRatio)), trait);
                startPrice_income_token.setText(incomeTokens+"");

                incomeTokens = Globals.getIncomeTokens(currentPrice(buyNowPriceSeekBar.getProgress() + 1, (int) value), trait);
                buyNowPrice_income_token.setText(incomeTokens+"");

                // maxStartPrice is the market value again, which is the base of the start curve.
                float maxStartPrice = value / Globals.buyRatio;
                int startPrice = currentPrice(startPriceSeekBar.getProgress() + 1, (int) maxStartPrice);


                // This mirrors the start listener: if the start price now exceeds the buy-now
                // price, the start slider is pulled down to about the buy-now price divided by
                // 1.1.
                if(startPrice > price){

                    startPriceSeekBar.setProgress(sliderValueFromPrice(price/1.1f ,maxStartPrice));
                }

                if (cardData!=null) {
                    startPrice_token.setText(Formatter.numberFormat(1.0));
                    buyNowPrice_token.setText(Formatter.numberFormat(5.0));
                    startPrice_income_token.setText("0");
                    buyNowPrice_income_token.setText("0");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Progress 49 is level 50, which puts the start price at the market value and the buy-now
        // price at market value × buyRatio. The start listener may then push the buy-now slider
        // higher.
        startPriceSeekBar.setProgress(49);
        buyNowPriceSeekBar.setProgress(49);
    }

    /**
     * Inverts the price curve before its rounding: level = (price / base / priceScale)^(1/5), and
     * progress is that level rounded, minus 1. A price equal to the base gives level 50, so the
     * progress is 49.
     */
    private int sliderValueFromPrice(float newValue, float marketValue) {
        double level = Math.pow(newValue/marketValue/priceScale, 1/priceExponent);
        return (int) Math.round(level)-1;
    }

    /**
     * Scales the base by (level/50)^5, then rounds the result into price bands. For example, a
     * base of 80000 at level 40 gives 80000 × 0.32768 = 26214.4, which Math.round makes 26214 and
     * round makes 26000. A result of 0 becomes 1, so every price is at least 1.
     */
    private int currentPrice(int level, int marketValue) {
        int v = (int) round(Math.round(marketValue * priceScale * Math.pow(level, priceExponent)));
        return v == 0 ? 1 : v;
    }

    /**
     * Values under 10 are kept as they are. Larger values are rounded to 10 below 100, to 100
     * below 10000, to 500 below 100000, to 1000 below a million, and to 5000 above that. For
     * example, 1234 becomes 1200, 56789 becomes 57000, and 2345678 becomes 2345000.
     */
    static private float round(float v) {
        if (v < 10) return v;
        if (v < 100) return Math.round(v / 10f) * 10;
        if (v < 10000) return Math.round(v / 100f) * 100;
        if (v < 100000) return Math.round(v / 500f) * 500;
        if (v < 1000000) return Math.round(v / 1000f) * 1000;
        return Math.round(v / 5000f) * 5000;
    }
}
