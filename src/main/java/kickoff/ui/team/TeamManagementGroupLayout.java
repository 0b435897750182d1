/*
 * Lays out three kicker views and three photo views inside a box whose position depends on a
 * quadrant read from XML. init scales a fixed 564 by 268 design box to fit the given size with a
 * 0.88 content ratio and places it with margins chosen by quadrant. It then sizes the kicker and
 * photo views from a third of that box's width. setWidthHeight is the entry point and must be
 * called once the view has RelativeLayout layout params.
 */
package kickoff.ui.team;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class TeamManagementGroupLayout extends RelativeLayout {
	private static final String LABEL = "TeamManagementGroupLayout";
	
	private float widthBase = 564;
	private float heightBase = 268;
	private float contentRatio = 0.88f;
	/**
	 * Indexed by quadrant 0 to 3, each entry is the share of leftover space put before the
	 * content; the rest goes after it.
	 */
	private float[] horizontalMargins = new float[]{0.84f,0.84f,0.16f,0.16f};
	private float[] verticalMargins = new float[]{0.84f,0.16f,0.84f,0.16f};
	private float widthBaseB = 114;
	private float heightBaseB = 144;
	private float frameShadow = 4;
	private float borderWidth = 5;
	private float contentRatioVerB = 0.76f;
	private float contentRatioHorB = 0.6f;
	private float[] horizontalMarginsB = new float[]{1.0f,0.5f,0f};
	private float[] verticalMarginsB = new float[]{0.5f,0.5f,0.5f};

	private int quadrant = -1;
	
	/**
	 * The scale is the smaller of the width and height ratios, which keeps the design aspect. The
	 * leftover space covW and covH is split by the quadrant fractions. With covW 100 and quadrant
	 * 0, left gets 84 and right 16, so the content width becomes w minus 100, the scaled design
	 * width, pushed toward the right.
	 */
	private void init(int w, int h) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
		float sizeRatio = contentRatio*w/widthBase;
		float sizeRatioVertical = contentRatio*h/heightBase;
		sizeRatio = Math.min(sizeRatio, sizeRatioVertical);
		int icw = (int)(widthBase*sizeRatio);
		int ich = (int)(heightBase*sizeRatio);

		int covW = w-icw;
		int covH = h-ich;
		
		int left = (int)(covW* horizontalMargins[quadrant]);
		int top = (int)(covH*verticalMargins[quadrant]);
		int right = (int)(covW*(1-horizontalMargins[quadrant]));
		int bottom =(int)((covH*(1-verticalMargins[quadrant])));
		
		if(lp!=null) {
			lp.width = w-left-right;
			lp.height = h-top-bottom;
			lp.setMargins(left, top, right, bottom);
			setLayoutParams(lp);		
		}
		
		// Update backgrounds with width/height
		int innerWidth = lp.width/3;
		float innerHeight = lp.height-getResources().getDimension(R.dimen.takersGroupHeaderHeight);
		// Slots take 60 percent of the column width and 76 percent of the usable height. With a
		// 100-wide column, bw is 60 and hMargin is 40, so the first slot is indented 40 and the
		// others 20.
		int bw = (int)(innerWidth*contentRatioHorB);
		int bh = (int)(innerHeight*contentRatioVerB);
		
		
		int hMargin =(int)(innerWidth*(1-contentRatioHorB));
		int vMargin =(int)(innerHeight*(1-contentRatioVerB));
		View back;
		LayoutParams rlp;
		
		back = findViewById(R.id.kicker_0);
		rlp = (LayoutParams)back.getLayoutParams();		
		rlp.width = bw;
		rlp.height = bh; 		
		rlp.leftMargin = hMargin;				
		rlp.topMargin = vMargin/2;		
		back.setLayoutParams(rlp);
		
		back = findViewById(R.id.kicker_1);
		rlp = (LayoutParams)back.getLayoutParams();		
		rlp.width = bw;
		rlp.height = bh; 		
		rlp.leftMargin = hMargin/2;
		rlp.topMargin = vMargin/2;
		back.setLayoutParams(rlp);	
		
		back = findViewById(R.id.kicker_2);
		rlp = (LayoutParams)back.getLayoutParams();		
		rlp.width = bw;
		rlp.height = bh; 		
		rlp.leftMargin = hMargin/2;
		rlp.topMargin = vMargin/2;
		back.setLayoutParams(rlp);			

		// Photo
		back = findViewById(R.id.ph_0);
		rlp = (LayoutParams)back.getLayoutParams();		
		rlp.width = bw;
		rlp.height = bh; 
		rlp.leftMargin = hMargin;
		rlp.topMargin = vMargin/2;
		back.setLayoutParams(rlp);
		// Vertical padding of half the height surplus leaves a square area: with bw 60 and bh 80,
		// pad is 10 above and below.
		int pad = (bh-bw)/2;
		back.setPadding(0, pad,0,pad);
		
		back = findViewById(R.id.ph_1);
		rlp = (LayoutParams)back.getLayoutParams();		
		rlp.width = bw;
		rlp.height = bh; 
		rlp.leftMargin = hMargin/2;
		rlp.topMargin = vMargin/2;
		back.setLayoutParams(rlp);	
		back.setPadding(0, pad,0,pad);
		
		
		back = findViewById(R.id.ph_2);
		rlp = (LayoutParams)back.getLayoutParams();		
		rlp.width = bw;
		rlp.height = bh; 	
		rlp.leftMargin = hMargin/2;
		rlp.topMargin = vMargin/2;
		back.setLayoutParams(rlp);			
		back.setPadding(0, pad,0,pad);
	}
	
	public TeamManagementGroupLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		inflater.inflate(R.layout.teammanagement_takers_group, this);	
		
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.Custom,
	            0, 0);
		
	    try {
	    	// Attribute values 1 to 4 become indices 0 to 3 into the margin arrays.
	    	quadrant = a.getInt(R.styleable.Custom_quadrant, 0) -1;
	    } finally {
	    	a.recycle();
	    }
	}

	public void setHeader(String header) {
		KickOffTextView head = (KickOffTextView)findViewById(R.id.teammanagement_taker_group_header);
		head.setLocalizedUpperCaseText(header);
	}
	
	

	public void setWidthHeight(int w, int h) {
		init(w, h);
	}


}
