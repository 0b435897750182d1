/*
 * Draws one money-for-tokens offer cell and handles its own press feedback and click. The cell's
 * text and icon come from fixed tables indexed by position. A touch shrinks the cell while the
 * finger is inside, and releasing inside asks for confirmation through the activity; once
 * confirmed, convertToken posts the exchange to the server. populate runs from both
 * onAttachedToWindow and config, and does nothing until the child views are found and a position
 * is set.
 */
package kickoff.ui.tokentrade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kickoff.model.response.GenericResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.CreateClubContainerBgView;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ExchangeTokenGrid extends CreateClubContainerBgView {

	/**
	 * These are parallel tables indexed by position, from 0 to 5.
	 */
	private static int[] tokenValues = { 5, 10, 20, 50, 100, 200 };
	private static String[] moneyValues = { "100K ", "220K", "480K", "1.3M", "2.8M", "6.0M" };
	private static int[] moneyIcons = { R.drawable.money0, R.drawable.money1, R.drawable.money2, R.drawable.money3,
			R.drawable.money4, R.drawable.money5 };

	/**
	 * A value of -1 means config has not been called yet.
	 */
	protected int position = -1;
	/**
	 * Cast to MainActivity for its dialogs, so the cell must be created with that activity as its
	 * context.
	 */
	protected Context context;
	protected KickOffTextView valueTextView;
	protected TextView priceTextView;
	protected TextView bonusText;
	protected ImageView icon;
	protected CreateClubContainerBgView sideView;

	public ExchangeTokenGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ExchangeTokenGrid(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scale(0.9f);
			break;
		case MotionEvent.ACTION_CANCEL:
			scale(1.0f);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving out of the cell restores its size, and moving back in shrinks it again.
			if (Globals.isViewContains(this, (int) event.getX(), (int) event.getY()))
				scale(0.9f);
			else
				scale(1.0f);
			break;
		case MotionEvent.ACTION_UP:
			scale(1.0f);
			// Only a release inside the cell counts as a click, while CANCEL just restores the
			// size.
			if (Globals.isViewContains(this, (int) event.getX(), (int) event.getY()))
				onClickAction();
			break;
		}
		// Returning true keeps the whole gesture coming to this view, so MOVE and UP events arrive
		// after DOWN.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getUIElements();
		populate();
	}

	protected void getUIElements() {
		valueTextView = (KickOffTextView) findViewById(R.id.valueText);
		priceTextView = (TextView) findViewById(R.id.priceText);
		bonusText = (TextView) findViewById(R.id.bonusText);
		sideView = (CreateClubContainerBgView) findViewById(R.id.sideView);
		icon = (ImageView) findViewById(R.id.icon);
	}

	protected void onClickAction() {
		((MainActivity) context).confirm(Settings.localization.get("button.addMoney"),
				Settings.localization.get("msg.addMoney", tokenValues[position], moneyValues[position]),
				Settings.localization.get("logo.confirm"), new OnClickListener() {

					@Override
					public void onClick(View v) {
						convertToken();
					}
				}, null, null);
	}

	public void config(int position) {
		this.position = position;
		populate();
	}

	protected void populate() {
		if (valueTextView == null || position == -1)
			return;
		valueTextView.setText(moneyValues[position]);
		priceTextView.setText("" + tokenValues[position]);

		if (position == 0) {
			sideView.setVisibility(View.GONE);
			bonusText.setVisibility(View.GONE);
		} else {
			sideView.setVisibility(View.VISIBLE);
			bonusText.setVisibility(View.VISIBLE);
			// Positions above 0 show a bonus of position times ten, so position 5 shows "%50".
			bonusText.setText(Settings.localization.get("extra") + " %" + (position * 10));
		}
		setIcon(moneyIcons[position]);
	}

	protected void setIcon(int resId) {
		float size = getResources().getDimension(R.dimen.trade_token_grid_icon_height);
		// The icon keeps a 16:10 shape based on the dimension height; for example, a height of 50
		// gives 80 by 50 pixels.
		icon.setImageDrawable(DrawableCacher.getResizedBitmapDrawable(getContext(), resId, (int) (size / 10 * 16), (int) size));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the base class, so the band sits on top of its background.
		additionalDraw(canvas);
	}

	protected void additionalDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Path trianglePath = new Path();
		// Fills a band over the lowest 26 percent of the cell inside the border, with a cut
		// bottom-right corner. At a height of 200, its top edge is at 148 minus the border width.
		trianglePath.moveTo(borderWidth, height - (int) (height * 0.26f) - borderWidth);
		trianglePath.lineTo(width - borderWidth, height - (int) (height * 0.26f) - borderWidth);
		trianglePath.lineTo(width - borderWidth, (float) height - gap - bw);
		trianglePath.lineTo(width - gap - bw, height - borderWidth);
		trianglePath.lineTo(borderWidth, height - borderWidth);
		trianglePath.close();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffe29939);
		canvas.drawPath(trianglePath, paint);
	}

	private void scale(float size) {
		setScaleX(size);
		setScaleY(size);
	}

	private void convertToken() {
		String url = Settings.serviceUrl + "/money";
		String params = "p=" + position;

		if (!Globals.canBuy(context, 0, tokenValues[position]))
			return;

		new RestClient().post(url, params, new JsonResponseHandler<GenericResponse>(GenericResponse.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
				// Only the club is refreshed here; no money label is updated.
				if (response.result == 1)
					Globals.refreshClub(((MainActivity) context), response.cu);
				else
					Globals.openInsufficientFundsDialog(getContext(), false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
				((MainActivity) context).alert("Problem while exchange token");
			}
		});
	}

}
