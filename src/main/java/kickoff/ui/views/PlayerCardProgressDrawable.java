/*
 * Draws three stars in a row as a progress meter, where each star stands for one third of the
 * progress value and fills from left to right. The constructor derives all geometry once from the
 * given width and height, builds a shadow path and a body path for each star, and prepares a
 * horizontal gradient shader for the star that is partly filled. draw then picks an empty,
 * gradient or full paint for each star by comparing progress with 0, 33, 67 and 100, and strokes a
 * border over every body.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class PlayerCardProgressDrawable extends Drawable {
    private final int width;
    private final int height;

	private Paint paintShadow;
	private Paint paintBorder;

	private Paint paintInner;

	private Paint paintInnerGradient;

	private Paint paintFill;

	private Paint paintInnerFull;

	private Paint paintInnerEmpty;

	/**
	 * Circumradius of each star, the distance from its center to an outer tip.
	 */
	private  double radiusOuter;
	private  double distCenterEdge;
	private  double radiusInner;

	private  double edgeLength;

	private  Point[] centers;

	private Path shadowOne;

	private Path bodyOne;

	private Path shadowTwo;

	private Path bodyTwo;

	private Path shadowThree;

	private Path bodyThree;

	/**
	 * Ten vertices per star: indices 0 to 4 are outer tips at 216, 0, 144, 288 and 72 degrees, and
	 * 5 to 9 are inner vertices at 252, 324, 36, 108 and 180 degrees; the second and third stars
	 * repeat this layout at offsets 10 and 20.
	 */
	private  Point[] points;

	private final int colorBorder;
	private final int colorInner;
	private final int colorFill;

	private  double rad18 = Math.toRadians(18.0);
	private  double rad54 = Math.toRadians(54.0);
	private  double rad72 = Math.toRadians(72.0);
	private  double sin18 = Math.sin(rad18);
	private  double sin54 = Math.sin(rad54);
	private  double sin72 = Math.sin(rad72);

	/**
	 * 33 evenly spaced gradient stops: the first progress % 33 are colorFill and the rest
	 * colorInner.
	 */
	private int [] colors;
	/**
	 * Read by draw to choose each star's paint; the constructor and updateProgress also derive
	 * colors and the gradient's star from it.
	 */
	private int progress;

	public PlayerCardProgressDrawable(int colorBorder, int colorInner, int colorFill, int progress, int width, int height) {
		this.colorBorder = colorBorder;
		this.colorInner = colorInner;
		this.colorFill = colorFill;
		this.width = width;
		this.height = height;
		paintShadow = new Paint();
		paintShadow.setAntiAlias(true);
		paintShadow.setColor(0x66000000);
		paintShadow.setStyle(Style.FILL);

		paintBorder = new Paint();
		paintBorder.setAntiAlias(true);
		paintBorder.setColor(colorBorder);
		paintBorder.setStyle(Style.STROKE);
		paintBorder.setStrokeWidth(2);

		paintInner = new Paint();
		paintInner.setAntiAlias(true);
		paintInner.setColor(colorInner);
		paintInner.setStyle(Style.FILL);

		paintFill = new Paint();
		paintFill.setAntiAlias(true);
		paintFill.setColor(colorFill);
		paintFill.setStyle(Style.FILL);

		paintInnerFull = new Paint();
		paintInnerFull.setAntiAlias(true);
		paintInnerFull.setColor(colorFill);
		paintInnerFull.setStyle(Style.FILL);

		paintInnerEmpty = new Paint();
		paintInnerEmpty.setAntiAlias(true);
		paintInnerEmpty.setColor(colorFill);
		paintInnerEmpty.setStyle(Style.FILL);

		paintInnerGradient = new Paint();
		paintInnerGradient.setAntiAlias(true);
		paintInnerGradient.setStyle(Style.FILL);
		/* 
		 * Calculate values for inner / outer areas
		 */
		radiusOuter = height / (1.0 + sin54);
		// With radiusOuter from the line above, the top tip at 0° sits at y 0 and the bottom tips
		// at 144° and 216° sit at radiusOuter * (1 + sin54) = height; for height 100, radiusOuter
		// is about 55.3. The star's sides lie radiusOuter * sin18 from the center, and dividing
		// that by sin54 gives the inner vertex radius of a regular pentagram, about 0.382 *
		// radiusOuter.
		distCenterEdge = radiusOuter * sin18;
		radiusInner = distCenterEdge / sin54;

		// Horizontal span between a star's side tips at 288° and 72°, which is 2 * radiusOuter *
		// sin72 and therefore the star's full width; about 105.2 for height 100.
		edgeLength = 2.0 * radiusOuter * sin72;

		// Calculate center points of three star polygons
		double polygonDistance = (width - (edgeLength * 3.0)) / 2.0;
		// Three star widths plus two gaps of polygonDistance make up width, so the outer stars'
		// side tips land near x 0 and x width; for width 400 and height 100 the gap is about 42.2
		// and the centers are near x 52, 200 and 347. A width under three star widths gives a
		// negative gap, and the stars overlap. Every center sits at y radiusOuter.
		centers = new Point[] {
				new Point((int) (width / 2 - polygonDistance - edgeLength), (int) radiusOuter),
				new Point(width / 2, (int) radiusOuter),
				new Point((int) (width / 2 + polygonDistance + edgeLength), (int) radiusOuter)
		};

		// Calculate all the points for 3 polygons
		points = new Point[3 * 10];
		// First star
		points[0] = getNewPoint(centers[0], radiusOuter, 216);
		points[1] = getNewPoint(centers[0], radiusOuter, 0);
		points[2] = getNewPoint(centers[0], radiusOuter, 144);
		points[3] = getNewPoint(centers[0], radiusOuter, 288);
		points[4] = getNewPoint(centers[0], radiusOuter, 72);
		// Inner vertices use 1.4 times the regular pentagram's inner radius, truncated to int,
		// which makes the body a plumper star than a regular one.
		points[5] = getNewPoint(centers[0], (int) (radiusInner * 1.4), 252);
		points[6] = getNewPoint(centers[0], (int) (radiusInner * 1.4), 324);
		points[7] = getNewPoint(centers[0], (int) (radiusInner * 1.4), 36);
		points[8] = getNewPoint(centers[0], (int) (radiusInner * 1.4), 108);
		points[9] = getNewPoint(centers[0], (int) (radiusInner * 1.4), 180);

		// Second star
		points[10] = getNewPoint(centers[1], radiusOuter, 216);
		points[11] = getNewPoint(centers[1], radiusOuter, 0);
		points[12] = getNewPoint(centers[1], radiusOuter, 144);
		points[13] = getNewPoint(centers[1], radiusOuter, 288);
		points[14] = getNewPoint(centers[1], radiusOuter, 72);
		points[15] = getNewPoint(centers[1], (int) (radiusInner * 1.4), 252);
		points[16] = getNewPoint(centers[1], (int) (radiusInner * 1.4), 324);
		points[17] = getNewPoint(centers[1], (int) (radiusInner * 1.4), 36);
		points[18] = getNewPoint(centers[1], (int) (radiusInner * 1.4), 108);
		points[19] = getNewPoint(centers[1], (int) (radiusInner * 1.4), 180);

		// Third star
		points[20] = getNewPoint(centers[2], radiusOuter, 216);
		points[21] = getNewPoint(centers[2], radiusOuter, 0);
		points[22] = getNewPoint(centers[2], radiusOuter, 144);
		points[23] = getNewPoint(centers[2], radiusOuter, 288);
		points[24] = getNewPoint(centers[2], radiusOuter, 72);
		points[25] = getNewPoint(centers[2], (int) (radiusInner * 1.4), 252);
		points[26] = getNewPoint(centers[2], (int) (radiusInner * 1.4), 324);
		points[27] = getNewPoint(centers[2], (int) (radiusInner * 1.4), 36);
		points[28] = getNewPoint(centers[2], (int) (radiusInner * 1.4), 108);
		points[29] = getNewPoint(centers[2], (int) (radiusInner * 1.4), 180);

		// Shadows
		shadowOne = new Path();
		// The shadow visits only the outer tips, taking every second tip in turn, and is offset
		// one pixel right and down. Under the path's default winding fill, the crossing lines
		// enclose a full regular pentagram without the 1.4 widening of the body.
		shadowOne.reset();
		shadowOne.moveTo(points[0].x + 1, points[0].y + 1);
		shadowOne.lineTo(points[1].x + 1, points[1].y + 1);
		shadowOne.lineTo(points[2].x + 1, points[2].y + 1);
		shadowOne.lineTo(points[3].x + 1, points[3].y + 1);
		shadowOne.lineTo(points[4].x + 1, points[4].y + 1);
		shadowOne.lineTo(points[0].x + 1, points[0].y + 1);
		shadowOne.close();

		// Path
		bodyOne = new Path();
		// Walks clockwise in 36° steps from the lower left tip, alternating outer tips and inner
		// vertices, so the result is the ten-sided outline that draw both fills and strokes.
		bodyOne.reset();
		bodyOne.moveTo(points[0].x, points[0].y);
		bodyOne.lineTo(points[5].x, points[5].y);
		bodyOne.lineTo(points[3].x, points[3].y);
		bodyOne.lineTo(points[6].x, points[6].y);
		bodyOne.lineTo(points[1].x, points[1].y);
		bodyOne.lineTo(points[7].x, points[7].y);
		bodyOne.lineTo(points[4].x, points[4].y);
		bodyOne.lineTo(points[8].x, points[8].y);
		bodyOne.lineTo(points[2].x, points[2].y);
		bodyOne.lineTo(points[9].x, points[9].y);
		bodyOne.lineTo(points[0].x, points[0].y);
		bodyOne.close();

		// Shadow
		shadowTwo = new Path();
		// The second and third stars repeat the first star's shadow and body using points 10 to 19
		// and 20 to 29.
		shadowTwo.reset();
		shadowTwo.moveTo(points[10].x + 1, points[10].y + 1);
		shadowTwo.lineTo(points[11].x + 1, points[11].y + 1);
		shadowTwo.lineTo(points[12].x + 1, points[12].y + 1);
		shadowTwo.lineTo(points[13].x + 1, points[13].y + 1);
		shadowTwo.lineTo(points[14].x + 1, points[14].y + 1);
		shadowTwo.lineTo(points[10].x + 1, points[10].y + 1);
		shadowTwo.close();

        // Path
		bodyTwo = new Path();
		bodyTwo.reset();
		bodyTwo.moveTo(points[10].x, points[10].y);
		bodyTwo.lineTo(points[15].x, points[15].y);
		bodyTwo.lineTo(points[13].x, points[13].y);
		bodyTwo.lineTo(points[16].x, points[16].y);
		bodyTwo.lineTo(points[11].x, points[11].y);
		bodyTwo.lineTo(points[17].x, points[17].y);
		bodyTwo.lineTo(points[14].x, points[14].y);
		bodyTwo.lineTo(points[18].x, points[18].y);
		bodyTwo.lineTo(points[12].x, points[12].y);
		bodyTwo.lineTo(points[19].x, points[19].y);
		bodyTwo.lineTo(points[10].x, points[10].y);
		bodyTwo.close();

		// Shadow third
		shadowThree = new Path();
		shadowThree.reset();
		shadowThree.moveTo(points[20].x + 1, points[20].y + 1);
		shadowThree.lineTo(points[21].x + 1, points[21].y + 1);
		shadowThree.lineTo(points[22].x + 1, points[22].y + 1);
		shadowThree.lineTo(points[23].x + 1, points[23].y + 1);
		shadowThree.lineTo(points[24].x + 1, points[24].y + 1);
		shadowThree.lineTo(points[20].x + 1, points[20].y + 1);
		shadowThree.close();

		// Path third
		bodyThree = new Path();
		bodyThree.reset();
		bodyThree.moveTo(points[20].x, points[20].y);
		bodyThree.lineTo(points[25].x, points[25].y);
		bodyThree.lineTo(points[23].x, points[23].y);
		bodyThree.lineTo(points[26].x, points[26].y);
		bodyThree.lineTo(points[21].x, points[21].y);
		bodyThree.lineTo(points[27].x, points[27].y);
		bodyThree.lineTo(points[24].x, points[24].y);
		bodyThree.lineTo(points[28].x, points[28].y);
		bodyThree.lineTo(points[22].x, points[22].y);
		bodyThree.lineTo(points[29].x, points[29].y);
		bodyThree.lineTo(points[20].x, points[20].y);
		bodyThree.close();
		
		// Negative progress is raised to 0 here; there is no upper limit.
		if (progress < 0) progress = 0;
		this.progress = progress;
		colors = new int[33];
		// Worked example: progress 50 gives 50 % 33 = 17, so 17 of the 33 stops are colorFill and
		// 16 are colorInner. With no positions passed, the stops spread evenly, so roughly the
		// left half of the second star's width takes the fill color.
		int progressBar = progress  % 33;
		int i = 0;
		while (i < progressBar) {
			colors[i] = colorFill;
			i++;
		}
		while (i != 33) {
			colors[i] = colorInner;
			i++;
		}

		// The gradient runs horizontally between the partly filled star's side tips at 288° and 72°.
		// CLAMP repeats the end colours outside that span.
		int star = progress < 33 ? 0 : (progress < 67 ? 10 : 20);
		// star is the points index base of the partly filled star: 0 below 33, 10 from 33 to 66,
		// and 20 from 67 up; for progress 50 the gradient spans points[13].x to points[14].x.
		paintInnerGradient.setShader(new LinearGradient(points[star + 3].x, height/2, points[star + 4].x, height/2,
				colors,
				null, Shader.TileMode.CLAMP));
	}

	/**
	 * Calculate the point at the given distance and angle from the center.
	 * 
	 * @return The point along the vector
	 */
	private Point getNewPoint(Point center, double radius, double angle) {
		// Angles run clockwise from straight up because screen y grows downward, so 0° is the top
		// tip and 90° would point due right. Each offset is truncated toward zero to int
		// separately.
		return new Point(center.x + (int) (radius * Math.sin(Math.toRadians(angle))), center.y - (int) (radius * Math.cos(Math.toRadians(angle))));
	}
	
    /**
     * Rebuilds colors and the gradient the same way the constructor does, then calls
     * invalidateSelf to request a redraw. A negative value is stored as given; its remainder is
     * then negative, so every stop becomes colorInner and draw paints all three stars with
     * paintInner.
     */
    private void updateProgress (int progress) {
        this.progress = progress;
        colors = new int[33];
        int progressBar = progress  % 33;
        int i = 0;
        while (i < progressBar) {
            colors[i] = colorFill;
            i++;
        }
        while (i != 33) {
            colors[i] = colorInner;
            i++;
        }

        int star = progress < 33 ? 0 : (progress < 67 ? 10 : 20);
        paintInnerGradient.setShader(new LinearGradient(points[star + 3].x, height/2, points[star + 4].x, height/2,
                colors,
                null, Shader.TileMode.CLAMP));
        invalidateSelf();
    }
	
	/**
	 * Alpha and color filters are ignored, so the paints keep their own colors.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(Canvas canvas) {
		// Uses the coordinates computed in the constructor, measured from the canvas origin; the
		// drawable's bounds are not applied. Each star is painted shadow first, then body, then
		// border, so the border lies on top.
		canvas.drawPath(shadowOne, paintShadow);
		// At the boundaries, progress of exactly 33 shows the first star full and the second
		// empty, and exactly 67 shows the second full and the third empty.
		if (progress <= 0) {
			canvas.drawPath(bodyOne, paintInner);
		} else if (progress > 0 && progress < 33){
			canvas.drawPath(bodyOne, paintInnerGradient);
		} else if (progress >= 33) {
			canvas.drawPath(bodyOne, paintFill);
		}
		canvas.drawPath(bodyOne, paintBorder);
		canvas.drawPath(shadowTwo, paintShadow);
		if (progress <= 33) {
			canvas.drawPath(bodyTwo, paintInner);
		} else if (progress > 33 && progress < 67){
			canvas.drawPath(bodyTwo, paintInnerGradient);
		} else if (progress >= 67) {
			canvas.drawPath(bodyTwo, paintFill);
		}
		canvas.drawPath(bodyTwo, paintBorder);

		canvas.drawPath(shadowThree, paintShadow);
		if (progress <= 67) {
			canvas.drawPath(bodyThree, paintInner);
		} else if (progress > 67 && progress < 100){
			canvas.drawPath(bodyThree, paintInnerGradient);
		} else if (progress >= 100) {
			canvas.drawPath(bodyThree, paintFill);
		}
		canvas.drawPath(bodyThree, paintBorder);
	}

    /**
     * Intrinsic size is reported as 1 by 1, whatever width and height the geometry was built for.
     */
    @Override
    public int getIntrinsicHeight() {
        return 1;
    }

    @Override
    public int getIntrinsicWidth() {
        return 1;
    }

    /**
     * Bounds changes are ignored, and the paths keep the sizes given to the constructor.
     */
    @Override
    protected void onBoundsChange(final Rect bounds) {
    }
}
