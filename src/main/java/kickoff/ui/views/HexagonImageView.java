/*
 * Draws the image as usual, then fills everything outside a hexagon with maskColor, so the picture
 * appears cut to a hexagon. onDraw rebuilds the paths from the canvas size each time, so the shape
 * follows the view's current size.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Extended ImageView showing an image in a hexagon view.
 */
public class HexagonImageView extends ImageView {

    private Path hexagonPath;
    private Path hexagonBorderPath;

    private int maskColor;

    private int borderColor;

    public HexagonImageView(Context context) {
        super(context);
        init();
    }

    public HexagonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HexagonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        hexagonPath = new Path();
        hexagonBorderPath = new Path();
        // Fixed colours. The class has no setter for them.
        maskColor = 0xff061444;
        borderColor = 0xffffffff;
    }

    /**
     * builds the inner hexagon path and the outer border path for the given size
     *
     * @param width
     * @param height
     */
    private void calculatePath(int width, int height) {
        hexagonPath.reset();
        hexagonBorderPath.reset();
        // Pointy-top hexagon inset by 1 px. For a 100×100 canvas, its points are (1,25), (50,1),
        // (99,25), (99,75), (50,99) and (1,75).
        hexagonPath.moveTo(1f, 1f * height / 4);
        hexagonPath.lineTo(1f * width / 2, 1f);
        hexagonPath.lineTo(1f * width - 1, 1f * height / 4);
        hexagonPath.lineTo(1f * width - 1, 3f * height / 4);
        hexagonPath.lineTo(1f * width / 2, 1f * height - 1);
        hexagonPath.lineTo(1f, 3f * height / 4);
        hexagonPath.moveTo(1f, 1f * height / 4);
        hexagonPath.close();

        // Same hexagon with no inset, touching the canvas edges.
        hexagonBorderPath.moveTo(0f, 1f * height / 4);
        hexagonBorderPath.lineTo(1f * width / 2, 0f);
        hexagonBorderPath.lineTo(1f * width, 1f * height / 4);
        hexagonBorderPath.lineTo(1f * width, 3f * height / 4);
        hexagonBorderPath.lineTo(1f * width / 2, 1f * height);
        hexagonBorderPath.lineTo(0f, 3f * height / 4);
        hexagonBorderPath.moveTo(0f, 1f * height / 4);
        hexagonBorderPath.close();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        calculatePath(canvas.getWidth(), canvas.getHeight());

        // The DIFFERENCE clip limits drawing to the area outside the hexagon, so drawColor paints
        // only the corners.
        canvas.clipPath(hexagonPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.save();
    }
}
