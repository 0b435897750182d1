/*
 * Draws a small pitch preview: a RelativeLayout with a layered background, a centred view of pitch
 * lines, and eleven Circle views placed from a Formation's slots. The constructor calls init. init
 * converts the dp size to pixels, adds the background and lines, then calls setFormation.
 * setFormation reads the stored pixel size, so init must set width and height first.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.model.formation.Formation;
import kickoff.model.formation.PositionData;
import kickoff.ui.R;
import kickoff.ui.views.Circle;

public class PlayerFormation extends RelativeLayout
{
	private Formation formation;
	private Circle[] circles;
	private final int bgColor;
	private int width;
	private int height;

	public PlayerFormation(Context context, int bgColor, Formation formation, float width, float height)
	{
		super(context);
		this.bgColor = bgColor;
		this.init(formation, width, height);
	}

	/**
	 * Tints layer 1 of the background LayerDrawable instead of replacing the background, so the
	 * background set in init must be a layer list with at least two layers.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		((LayerDrawable) this.getBackground()).getDrawable(1).setColorFilter(color, PorterDuff.Mode.SRC);
	}

	protected void init(Formation formation, float width, float height)
	{
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Width and height arrive in dp: 60 at density 2.0 becomes 120 px, and 0 or less falls
		// back to WRAP_CONTENT below.
		this.width = (int) (width * metrics.density);
		this.height = (int) (height * metrics.density);
		// Layout params are only set when none exist yet, so params already given by a parent are
		// kept.
		if ((LayoutParams) this.getLayoutParams() == null)
		{
			this.setLayoutParams(new LayoutParams(this.width > 0 ? this.width : LayoutParams.WRAP_CONTENT, this.height > 0 ? this.height: LayoutParams.WRAP_CONTENT));
		}
		this.setBackgroundResource(R.drawable.formationbg);

		View vLines = new View(this.getContext());
		vLines.setBackgroundResource(R.drawable.pitchlines);
		LayoutParams params = new LayoutParams((int) (21.5f * metrics.density), (int) (32.5f * metrics.density));
		params.setMargins(0, 0, 0, (int) (2f * metrics.density));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		vLines.setLayoutParams(params);
		this.addView(vLines);

		this.setFormation(formation);
	}

	/**
	 * 
	 * @param formation
	 */
	public void setFormation(Formation formation)
	{
		// A formation with the same id is already drawn, so nothing changes; otherwise the old
		// circles are removed before new ones are built.
		if (this.formation != null)
		{
			if (this.formation.getId().equals(formation.getId()))
				return;
			for (Circle c : this.circles)
				this.removeView(c);
		}
		this.formation = formation;
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();

		// Horizontal space is split into 5 column steps and vertical space into 6 level steps.
		float stepW = this.width / 5f;
		float stepH = this.height / 6f;

		float circleSize = metrics.density * 3;

		this.circles = new Circle[11];

		// Only the first 11 slots of the formation are drawn.
		for (int i = 0; i != 11; i++)
		{ 
			PositionData pData = this.formation.getSlots()[i];
			this.circles[i] = new Circle(this.getContext(), 0, Integer.MIN_VALUE, 0.0f);
			LayoutParams cParams = new LayoutParams((int) circleSize, (int) circleSize);
			cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			cParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Centres the circle on its column: width 120 px gives stepW 24, and column 2 at
			// density 2 (circleSize 6) gives 2.64 * 24 - 3 = 60.36, truncated to 60.
			float posW = (pData.getColumn() + 0.64f) * stepW - circleSize / 2;
			// The bottom margin counts up from the bottom edge because of ALIGN_PARENT_BOTTOM:
			// height 180 (stepH 30), level 3 and density 2 give 90 + 1 + 4 = 95 px.
			cParams.setMargins((int) (posW), 0, 0, (int) (stepH * pData.getLevel() + 1 + metrics.density * 2));
			this.circles[i].setLayoutParams(cParams);
			this.addView(this.circles[i]);
		}
	}
}
