/*
 * Callback fired after a swatch is tapped; it carries no color.
 */
package kickoff.ui.welcome.color;

public interface OnColorPickedListener
{
	void onColorPicked();
}
