/*
 * Shows one token-for-money offer as a layout row and posts an exchange to the server when its
 * button is pressed. The token price and money label come from fixed tables indexed by position.
 * Child views are looked up in onAttachedToWindow and filled by populate, which config also calls,
 * so setup works whichever of the two comes first.
 */
package kickoff.ui.tokentrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.response.GenericResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ExchangeToken extends RelativeLayout {
	/**
	 * These are parallel tables indexed by position, from 0 to 4.
	 */
	private static int[] tokenValues = { 5, 10, 20, 50, 100 };
	private static String[] moneyValues = { "100K ", "220K", "480K", "1.3M", "2.8M" };

	private KickoffButton convertButton;

	private TextView money;
	private TextView moneyTextView;
	/**
	 * Set only by the single-argument constructor and by config, so a row inflated from XML needs
	 * config before its button is clicked.
	 */
	private Context context;

	private int position;

	public ExchangeToken(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExchangeToken(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExchangeToken(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		convertButton = (KickoffButton) findViewById(R.id.convertTokenButton);
		convertButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				convertToken();
			}
		});

		money = (TextView) findViewById(R.id.money);

		findViewById(R.id.moneyIcon).setBackgroundDrawable(DrawableCacher.getMoney(getContext()));
		populate();
	}

	public void config(int position, Context context, TextView moneyTV) {
		this.position = position;
		this.context = context;
		this.moneyTextView = moneyTV;
		populate();
	}

	private void populate() {
		// Before attachment the child views have not been looked up yet, and the later
		// onAttachedToWindow call fills them.
		if (convertButton == null)
			return;
		convertButton.setPrice(0, tokenValues[position]);
		money.setText(moneyValues[position]);

		// Position 0 has no banner. Other positions show position times ten, so position 3 shows
		// "%30".
		if (position == 0)
			findViewById(R.id.banner).setVisibility(View.GONE);
		else {
			findViewById(R.id.banner).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.salesPercent)).setText("%" + (position * 10));
			DrawableCacher.setResizedDrawable(findViewById(R.id.bannerImg), R.drawable.sales_banner,
					(int) getResources().getDimension(R.dimen.tokenViewBannerSize),
					(int) getResources().getDimension(R.dimen.tokenViewBannerSize));
		}
	}

	private void convertToken() {
		String url = Settings.serviceUrl + "/money";
		String params = "p=" + position;

		// When canBuy returns false for the token price, the method stops here and no request is
		// sent.
		if (!Globals.canBuy(context, 0, tokenValues[position]))
			return;

		new RestClient().post(url, params, new JsonResponseHandler<GenericResponse>(GenericResponse.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
				// On result 1 the club is refreshed from the response, and the money label is
				// recomputed as cash minus blocked money. Any other result opens the insufficient
				// funds dialog.
				if (response.result == 1) {
					Globals.refreshClub(((MainActivity) context), response.cu);
					moneyTextView.setText(Formatter.format(Globals.data.club.cm
							- Globals.data.club.getBlockedMoney()));
				} else {
					Globals.openInsufficientFundsDialog(getContext(), false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
				((MainActivity) context).alert("Problem while exchange token");
			}
		});
	}
}
