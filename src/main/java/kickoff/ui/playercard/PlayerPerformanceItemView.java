/*
 * Lays out one statistics row in four text cells: name, total, percent and per-match. The adapter
 * inflates it, sets a ViewHolder as its tag, then calls setPerformanceItem on every bind. Each
 * cell's text size and layout are scaled from the values passed in. A top-to-bottom gradient
 * background is applied each time the row is attached.
 */
package kickoff.ui.playercard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.model.player.PlayerPerformanceItem;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.ViewHelper;

public class PlayerPerformanceItemView extends RelativeLayout {

	private static final String LABEL = PlayerPerformanceItemView.class.getSimpleName();
	private ViewHolder holder;
	private int width, height;
	private double ratio, rowHeightRatio, textRatio;
	private PlayerPerformanceItem item;
	
	public PlayerPerformanceItemView(Context context) {
		super(context);
	}

	public PlayerPerformanceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerPerformanceItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();

		// A new gradient is made on every attach and replaces the current background.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffc9e6a9,0xffffffff});
		setBackgroundDrawable(drawable);
	}

	public void setPerformanceItem(PlayerPerformanceItem item, int width, int height, double ratio, double rowHeightRatio, double textRatio) {
		this.width = width;
		this.ratio = ratio;
		this.rowHeightRatio = rowHeightRatio;
		this.textRatio = textRatio;
		// The holder comes from the tag, so calling this before the adapter sets the tag leaves
		// holder null.
		this.holder = ((ViewHolder) getTag());
		this.item = item;
		this.height = height;
				
		holder.name.setLocalizedText(item.name);
		// The base size is 16 sp scaled by textRatio; a ratio of 1.25 gives 20 sp.
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16 * textRatio));
		ViewHelper.updateViewLayout(holder.name, ratio, rowHeightRatio, 0, height, 10, 0, 0, 0);
		
		holder.total.setLocalizedText(item.total);
		holder.total.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16 * textRatio));
		ViewHelper.updateViewLayout(holder.total, ratio, rowHeightRatio, width, height, 0, 0, 0, 0);
		
		// INVISIBLE, not GONE, keeps the percent cell's space in the layout when the row has no
		// percentage.
		if(item.percent != null){
			holder.percent.setVisibility(View.VISIBLE);
			holder.percent.setLocalizedText(item.percent);
			holder.percent.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16 * textRatio));
			// This cell passes width in the argument slot where total passes 0 and perMatch passes
			// width * 2.
			ViewHelper.updateViewLayout(holder.percent, ratio, rowHeightRatio, width, height, 0, 0, width, 0);
		} else {
			holder.percent.setVisibility(View.INVISIBLE);
		}
		
		holder.perMatch.setLocalizedText(item.perMatch);
		holder.perMatch.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16 * textRatio));
		ViewHelper.updateViewLayout(holder.perMatch, ratio, rowHeightRatio, width, height, 0, 0, width * 2, 0);
		
		// Asks for a new layout pass, since text sizes and layout parameters have just changed.
		requestLayout();
	}

	/**
	 * Caches the four cell lookups so rebinding a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		private KickOffTextView name;
		private KickOffTextView perMatch;
		private KickOffTextView percent;
		private KickOffTextView total;
				
		public ViewHolder(PlayerPerformanceItemView view) {
			name = (KickOffTextView) view.findViewById(R.id.name);
			total = (KickOffTextView) view.findViewById(R.id.total);
			percent = (KickOffTextView) view.findViewById(R.id.percent);
			perMatch = (KickOffTextView) view.findViewById(R.id.perMatch);
		}

	}

}
