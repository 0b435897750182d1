package kickoff.util.IABHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: its original JSON and signature, which the server
 * verifies, plus the product id and purchase token read from that JSON.
 */
public class IabPurchase {
    String mItemType;
    String mSku;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public IabPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}
