/*
 * Shows a campaign popup for a token bonus or a token discount. newInstance stores the type and a
 * value; onCreateView inflates the layout, picks localization keys for the type and fills the
 * title, description and a percent text. The go button dismisses the popup and opens the token
 * purchase screen through MainActivity. The keys are saved to and read back from the instance
 * state bundle, but setKeys runs after that read.
 */
package kickoff.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;

public class CampaignDialog extends KoDialog {

	private static String TAG = "CampaignDialog";

	private CampType campType;
	private String value;
	private String titleKey, descKey;

    @Override
    protected int bgResource() {
        return R.id.allview;
    }

    public enum CampType{
		BonusToken, DiscountToken
	}

	/**
	 * Type and value are set directly on the fields rather than through fragment arguments.
	 */
	public static CampaignDialog newInstance(CampType type, String val) {
		CampaignDialog dialog = new CampaignDialog();
		dialog.campType = type;
		dialog.value = val;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.campaign_popup, container, false);

        if(savedInstanceState != null){
            titleKey = savedInstanceState.getString("titleKey");
            descKey = savedInstanceState.getString("descKey");
        }

		// Consumes every touch on the container so touches inside it reach nothing behind it.
		root.findViewById(R.id.campContainer).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

        setKeys();

		((KickOffTextView) root.findViewById(R.id.desc)).setLocalizedText(descKey);
		((KickOffTextView) root.findViewById(R.id.subTitle)).setLocalizedText(titleKey);
		((KickOffTextView) root.findViewById(R.id.saletext)).setText("%" + value);

		root.findViewById(R.id.goButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The host activity must be a MainActivity for this cast to succeed.
						dismiss();
						((MainActivity)getActivity()).openPurchaseToken();
					}
				});

		return root;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("titleKey", titleKey);
        outState.putString("descKey", descKey);
    }

    /**
     * Without a type the dialog is dismissed, and the keys keep whatever was read from the bundle.
     */
    private void setKeys(){
        if(campType == null){
            dismiss();
            return;
        }
        switch(campType){
            case BonusToken:
                titleKey = "title.bonusToken";
                descKey = "msg.bonusToken";
                break;
            case DiscountToken:
                titleKey = "title.discounted";
                descKey = "msg.discounted";
                break;
        }
    }
}
