/*
 * Draws a white five-pointed star over a translucent dark star that is offset 1 px right and down.
 * The star is sized from the given height and centred in the given width. The constructor works
 * out the radii and centre once, and draw rebuilds the ten points each time. The drawable's bounds
 * are ignored, so the shape always uses the constructor's width and height.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TraitsDrawable extends Drawable
{
    private final int width;
    private final int height;
    private double rad54;
    private double rad18;
    private double sin18;
    private double sin54;
    private double radiusOuter;
    private double radiusInner;
    private double distCenterEdge;
    private Point   center;
    private Paint paint;
    private Paint paintShadow;

    private Point[] points;

    public TraitsDrawable(int width, int height)
    {
        this.width = width;
        this.height = height;

        rad18 = Math.toRadians(18);
        rad54 = Math.toRadians(54);
        sin18 = Math.sin(rad18);
        sin54 = Math.sin(rad54);
        // The outer radius is chosen so the top tip sits at y 0 and the two lower tips, which lie
        // R times sin54 below the centre, reach y height. For height 100 this gives R ≈ 55.3.
        radiusOuter = height / (1 + sin54);
        // This is the inner radius of a regular star, R times sin18 over sin54, which is about
        // 0.382 R. For R ≈ 55.3 that is ≈ 17.1 / 0.809 ≈ 21.1.
        distCenterEdge = radiusOuter * sin18;
        radiusInner = distCenterEdge / sin54;
        // Putting the centre at y R puts the top tip exactly on the top edge.
        center = new Point(width / 2, (int) radiusOuter);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);

        paintShadow = new Paint();
        paintShadow.setAntiAlias(true);
        paintShadow.setColor(0x66000000);
        paintShadow.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas)
    {

        // Outer tips are spaced 72° apart, and inner corners sit halfway between them at 1.4 times
        // the regular inner radius, which makes the star fatter. The radius is cast to int first,
        // so 21.1 times 1.4 ≈ 29.6 becomes 29.
        points = new Point[10];
        points[0] = getNewPoint(center, radiusOuter, 216);
        points[1] = getNewPoint(center, radiusOuter, 0);
        points[2] = getNewPoint(center, radiusOuter, 144);
        points[3] = getNewPoint(center, radiusOuter, 288);
        points[4] = getNewPoint(center, radiusOuter, 72);
        points[5] = getNewPoint(center, (int)(radiusInner * 1.4), 252);
        points[6] = getNewPoint(center, (int)(radiusInner * 1.4), 324);
        points[7] = getNewPoint(center, (int)(radiusInner * 1.4), 36);
        points[8] = getNewPoint(center, (int)(radiusInner * 1.4), 108);
        points[9] = getNewPoint(center, (int)(radiusInner * 1.4), 180);


        // Joins every second tip into a pentagram; with the default fill rule its crossings fill
        // as a regular star with the narrower inner radius.
        Path shadowPath = new Path();
        shadowPath.reset();
        shadowPath.moveTo(points[0].x + 1, points[0].y + 1);
        shadowPath.lineTo(points[1].x + 1, points[1].y + 1);
        shadowPath.lineTo(points[2].x + 1, points[2].y + 1);
        shadowPath.lineTo(points[3].x + 1, points[3].y + 1);
        shadowPath.lineTo(points[4].x + 1, points[4].y + 1);
        shadowPath.lineTo(points[0].x + 1, points[0].y + 1);
        shadowPath.close();

        // Walks clockwise from the 216° tip, alternating tip and inner corner. The drawn outline
        // therefore never crosses itself.
        Path starPath = new Path();
        starPath.reset();
        starPath.moveTo(points[0].x, points[0].y);
        starPath.lineTo(points[5].x, points[5].y);
        starPath.lineTo(points[3].x, points[3].y);
        starPath.lineTo(points[6].x, points[6].y);
        starPath.lineTo(points[1].x, points[1].y);
        starPath.lineTo(points[7].x, points[7].y);
        starPath.lineTo(points[4].x, points[4].y);
        starPath.lineTo(points[8].x, points[8].y);
        starPath.lineTo(points[2].x, points[2].y);
        starPath.lineTo(points[9].x, points[9].y);
        starPath.lineTo(points[0].x, points[0].y);
        starPath.close();

        // The shadow is painted first so the white star covers it, leaving only the 1 px offset
        // edges visible.
        canvas.drawPath(shadowPath, paintShadow);
        canvas.drawPath(starPath, paint);
    }

    private Point getNewPoint(Point base, double radius, double degree)
    {
        // 0° points straight up, and angles grow clockwise because the cosine is subtracted from
        // y. For example, 90° at radius 10 gives (x + 10, y).
        return new Point(base.x + (int) (Math.sin(Math.toRadians(degree)) * radius), base.y - (int) (Math.cos(Math.toRadians(degree)) * radius));
    }

    /**
     * Alpha and colour filter requests have no effect; the paints keep their fixed colours.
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
    protected void onBoundsChange(Rect bounds)
    {
    }

    /**
     * The intrinsic size of 1 by 1 carries no real size; drawing relies only on the constructor's
     * width and height.
     */
    @Override
    public int getIntrinsicHeight()
    {
        return 1;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return 1;
    }

}
