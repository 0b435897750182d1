/*
 * Wraps a Play Billing client for one-time in-app products: the constructor builds the client,
 * startSetup connects it, and the query, purchase and consume methods then run asynchronously
 * against it. New purchases arrive through purchasesUpdatedListener and owned ones through
 * queryPurchases, and both go to the same PurchaseListener.onPurchaseSuccess, so that listener
 * must cope with either source. Product details are turned into IabSkuDetails, sorted and stored
 * in Globals before reaching the caller. Consuming a handled purchase with consumePurchase lets
 * the same product be bought again.
 */
package kickoff.util.IABHelper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kickoff.util.Globals;

import org.json.JSONException;

public class BillingHelper {

    private BillingClient billingClient;
    private Context context;
    private PurchaseListener listener;

    /**
     * Receives the outcome of each launchBillingFlow and any purchase the store pushes later. OK
     * with a list reports each purchase; OK with a null list falls through to onError, as does
     * every code other than USER_CANCELED.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    listener.onPurchaseSuccess(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                listener.onCancel();
            } else {
                listener.onError(billingResult);
            }
        }

    };

    /**
     * The client is built but not connected; startSetup must complete before the other methods can
     * reach the store. Pending purchases are enabled, so the listener can get purchases not yet in
     * the purchased state.
     */
    public BillingHelper(Context context, final PurchaseListener listener) {
        this.context = context;
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
    }

    void log(String message) {
        Log.i("BillingHelper", message);
    }

    void err(String message) {
        Log.e("BillingHelper", message);
    }

    /**
     * Connects the client and reports through the given listener, which shadows the field, so
     * setup results never reach the PurchaseListener. A later disconnect also arrives here via
     * onDisconnect, and this class does not reconnect on its own.
     */
    public void startSetup(final OnBillingSetupFinishedListener listener) {

        log("Billing setup started.");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    log("Billing setup finished.");
                    listener.onSetupFinished(billingResult);
                } else {
                    err("Billing setup error: " + billingResult.getResponseCode());
                    listener.onError(billingResult);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                err("Billing service disconnected.");
                listener.onDisconnect();
            }
        });

    }

    /**
     * Looks up details for the given product ids, wraps each in IabSkuDetails (skipping any whose
     * JSON fails to parse), sorts them and publishes the list to Globals and the listener. A
     * failed query or a null list is only logged, and the listener is not called.
     */
    public void queryInventory(List<String> productList, final SkuDetailsListener listener) {

        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        log("Query inventory finished.");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<IabSkuDetails> products = new ArrayList<>();
                            if(skuDetailsList != null) {
                                for (SkuDetails temp : skuDetailsList) {
                                    try {
                                        products.add(new IabSkuDetails(temp, context));
                                    } catch (JSONException e) {
                                        err(e.getMessage());
                                    }
                                }
                                // Orders products by token parsed as an integer, ascending; tokens
                                // "500", "100", "1200" come out as 100, 500, 1200. A non-numeric
                                // token makes parseInt throw.
                                Collections.sort(products, new Comparator<IabSkuDetails>() {
                                    public int compare(IabSkuDetails o1, IabSkuDetails o2) {
                                        return Integer.parseInt(o1.getToken()) < Integer.parseInt(o2.getToken()) ? -1 : 1;
                                    }
                                });
                                Globals.setSkuDetails(products);
                                listener.onSkuDetails(products);
                                log("Query invertory successful.");
                            } else {
                                err("Sku list is NULL");
                            }
                        } else {
                            log("Billing getSkuDetails ERROR: " + billingResult.getResponseCode());
                        }
                    }
                });
    }

    /**
     * Fetches fresh details for one product id and opens the purchase screen for the first match
     * on the given Activity. The purchase result comes back through purchasesUpdatedListener, not
     * here; failures before the screen opens are only logged.
     */
    public void launchBillingFlow(final String productId, final Activity a) {

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.size() != 0) {
                            final SkuDetails product = skuDetailsList.get(0);
                            final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(product).build();
                            int responseCode = billingClient.launchBillingFlow(a, flowParams).getResponseCode();
                            if( responseCode != BillingClient.BillingResponseCode.OK ){
                                err("Billing Flow error : " + responseCode);
                            }
                        } else {
                            err("Sku list is NULL on Billing Flow.");
                        }
                    } else {
                        err("Billing getSkuDetails on Billing Flow ERROR: " + billingResult.getResponseCode());
                    }
                }
            });

    }

    /**
     * Rebuilds a purchase as an in-app IabPurchase from its original JSON and signature; returns
     * null when that JSON cannot be parsed, so callers must check.
     */
    public IabPurchase getIabPurchase(Purchase p) {
        try {
            return new IabPurchase(BillingClient.SkuType.INAPP, p.getOriginalJson(), p.getSignature());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reports each in-app purchase the store still lists as owned, such as one bought but not yet
     * consumed, through onPurchaseSuccess; non-OK results produce no callback.
     */
    public void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : purchases) {
                                listener.onPurchaseSuccess(purchase);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Consumes by purchase token; cl.onConsume runs only when the store returns OK, and other
     * results produce neither a callback nor a log.
     */
    public void consumePurchase(final Purchase purchase, final ConsumeListener cl) {

        final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    log("Consume purchase " + purchaseToken + " successful.");
                    cl.onConsume();
                }
            }
        };

        billingClient.consumeAsync(consumeParams, consumeResponseListener);

    }

    public interface SkuDetailsListener {
        void onSkuDetails(List<IabSkuDetails> products);
    }

    public interface ConsumeListener {
        void onConsume();
    }

    public interface OnBillingSetupFinishedListener {
        void onSetupFinished(BillingResult result);
        void onError(BillingResult result);
        void onDisconnect();
    }

    /**
     * Receives purchase outcomes from both purchasesUpdatedListener and queryPurchases.
     */
    public interface PurchaseListener {
        void onPurchaseSuccess(Purchase purchase);
        void onCancel();
        void onError(BillingResult result);
    }

}
