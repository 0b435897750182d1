/*
 * Parses a product's JSON listing and derives display data from its product id: a token from the
 * fifth character onward, a title with a fixed suffix removed, and campaign data chosen by the
 * id's first letter. The price text is stripped to digits and separators and parsed with the
 * device locale so a discount campaign can show the price before discount.
 */
package kickoff.util.IABHelper;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.text.NumberFormat;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 *
 */

public class IabSkuDetails {
    public enum CampaignType {
        NO_CAMP, DISCOUNT, BONUS
    }
    CampaignType campaignType;
    String campOldValue;
    String campPercent;

    String mJson;
    String mPrice;
    String mTitle;
    String mDescription;
    String mSku;
    String mType;
    String mToken;
    String mPriceStr;
    String mPriceCCode;
    String mTitleCustom;
    String mItemType;

    public IabSkuDetails(String jsonSkuDetails, Context context) throws JSONException {
        this(BillingClient.SkuType.INAPP, jsonSkuDetails, context);
    }
    public IabSkuDetails(SkuDetails skuDetails, Context context) throws JSONException {
        this(BillingClient.SkuType.INAPP, skuDetails.getOriginalJson(), context);
    }
    /**
     * Fields are read with optString, so a missing key gives an empty string and only malformed
     * JSON throws. The id needs at least four characters for the token.
     */
    public IabSkuDetails(String itemType, String jsonSkuDetails, Context context) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mToken = mSku.substring(4);
        mPriceCCode = o.optString("price_currency_code");

        // Keeps only digits, dots and commas for the locale parser; "€ 1,99" becomes "1,99", which
        // a German locale parses as 1.99.
        mPriceStr = mPrice.replaceAll("[^\\d.,]","");
        NumberFormat num = NumberFormat.getInstance(context.getResources().getConfiguration().locale);
        Number valueNum = null;
        try {
            valueNum = num.parse(mPriceStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mTitleCustom = mTitle.replace(" (Kick Off Challenge)", "");

        final String campPrefix = mSku.substring(0, 1);

        // A first letter other than t, d or b sets campPercent but leaves campaignType and
        // campOldValue null.
        if(campPrefix.equals("t")) { // no campaign
            campaignType = CampaignType.NO_CAMP;
        } else {
            // Characters 1-2 of the id give the percent; an id starting "d20" gives 20.
            campPercent = mSku.substring(1, 3);
            final float discValue = Float.parseFloat(campPercent);
            if(campPrefix.equals("d")) { // DISCOUNT
                campaignType = CampaignType.DISCOUNT;
                // Recovers the price before discount: price 8.00 with percent 20 gives 8 / 80 *
                // 100 = 10.00.
                campOldValue = String.format("%.2f", (valueNum.floatValue() / (100f - discValue) * 100f));
            } else if(campPrefix.equals("b")) { // BONUS
                campaignType = CampaignType.BONUS;
                // Scales the token by the bonus percent: token "500" with percent 20 gives 500 /
                // 100 * 120 = 600.
                campOldValue = String.format("%.0f", Float.parseFloat(mToken) / 100f * (100f + discValue));
            }
        }
    }

    public String getCampOldValue() {
        return campOldValue;
    }

    public CampaignType getCampaignType() {
        return campaignType;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPriceStr() {
        return mPriceStr;
    }

    public String getPriceCCode() {
        return mPriceCCode;
    }

    public String getToken() { return mToken; }

    public String getTitleCustom() { return mTitleCustom; }

    public String getCampPercent() {
        return campPercent;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mJson;
    }
}
