/*
 * Detail page for a single stadium, with a buy button. onAttachedToWindow marks the page ready,
 * caches its child views, wires the buy button and populates. setStadium may come before or after
 * attachment, because populate runs from both and does nothing until inited is true and a stadium
 * is set. Buying posts to /pack/st/ plus lv once Globals.canBuy accepts the price. A successful
 * purchase adds the returned stadium to the club's cards, refreshes club data, runs the
 * unallowed-stadium check and calls activateStadium, which may post /useStad/ plus id to switch
 * the club's current stadium.
 */
package kickoff.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;

import kickoff.model.response.GenericResponse;
import kickoff.model.shop.PackResponse;
import kickoff.model.stadium.Stadium;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ShopStadiumPage extends RelativeLayout {
    private Stadium stadium;
    private ImageView stadImage;
    private TextView stadName;
    private KickOffTextView capacity,morale;
    /**
     * Set on attachment, when the child view fields are first looked up; populate must not touch
     * those fields before this is true.
     */
    private boolean inited = false;
    private KickoffButton priceButton;
    /**
     * Kept for the response callbacks, which cast it to Activity for Globals.refreshClub, so the
     * page must be built with an Activity context.
     */
    private Context context;

    public ShopStadiumPage(Context context) {
        super(context);
        this.context = context;
    }

    public ShopStadiumPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inited = true;
        stadImage = (ImageView)findViewById(R.id.stadImage);
        stadName=(TextView)findViewById(R.id.stadName);
        capacity=(KickOffTextView)findViewById(R.id.stadCap);
        morale=(KickOffTextView)findViewById(R.id.stadMorale);
        priceButton=(KickoffButton)findViewById(R.id.stadPrice);
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when Globals.canBuy rejects the money and tokens price. A click
                // also reads stadium, so setStadium must have been called first.
                if (!Globals.canBuy(getContext(), stadium.getPrice().money, stadium.getPrice().tokens)) {
                    return;
                }
                String url = Settings.serviceUrl+"/pack/st/"+stadium.lv;
                RestClient client = new RestClient(getContext(), Settings.localization.get("loading"));
                client.post(url, null, new JsonResponseHandler<PackResponse>(PackResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, PackResponse resp) {
                        // An r of 1 takes the success branch, and any other value shows msg
                        // through Globals.handleRespMsg. In the success branch a null or empty s
                        // changes nothing.
                        if(resp.r == 1) {
                            if(resp.s != null && resp.s.length>0) {
                                HashSet<Stadium> stadiumSet = new HashSet<Stadium>();
                                // Only the first returned stadium is added, wrapped in a
                                // one-element set because addStadiumCards takes a set.
                                stadiumSet.add(resp.s[0]);
                                Globals.data.club.cards.addStadiumCards(stadiumSet);
                                Globals.refreshClub((Activity)context, resp.u);
                                Globals.checkUnallowedStadiums(context,null);
                                activateStadium(resp.s[0]);
                            }
                        } else {
                            Globals.handleRespMsg(ShopStadiumPage.this.context, resp.msg);
                        }
                    }
                });
            }
        });
        populate();
    }

    public void setStadium(Stadium stadium) {
        this.stadium = stadium;
        populate();
    }

    private void populate() {
        if (inited && stadium != null) {
            ImageLoader.getInstance().displayImage(Settings.staticUrl + "/stadiums/" + Stadium.getImage0(stadium.lv), stadImage);
            stadName.setText(stadium.getName());
            capacity.setLocalizedText("stad.capacity", stadium.cap);
            morale.setLocalizedText("stad.morale", stadium.getMorale());
            priceButton.setPrice(stadium.getPrice().money, stadium.getPrice().tokens);
        }
    }

    public void activateStadium(final Stadium st) {
        // Activation is skipped while stu reports isUpgrading, and when there is no current
        // stadium. It also needs the new level to exceed the current one: with current lv 2,
        // buying lv 3 sends the request but buying lv 2 does not.
        if(Globals.data.club.stu==null || !Globals.data.club.stu.isUpgrading()) {
            if (Globals.data.club.stadium != null && st.lv > Globals.data.club.stadium.lv) {
                RestClient client = new RestClient(context, Settings.localization.get("loading"));
                client.post(Settings.serviceUrl + "/useStad/" + st.id, null, new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
                        if (response.result == 1) {
                            // The local club stadium changes only after the server confirms with
                            // result 1; any other result leaves it as it was.
                            Globals.data.club.stadium = st;
                        }
                    }
                });
            }
        }
    }
}
