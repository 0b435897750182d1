package kickoff.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.player.Player;

/**
 * Static helpers for views: backgrounds, layout sizes and margins, player images, shadows and the
 * soft keyboard.
 */
public class ViewHelper {

	/**
	 * Player pictures live under this directory of the static server.
	 */
	private static final String PLAYER_DIR = "/players/";

	/**
	 * Elevation of addShadowToView, in dp.
	 */
	private static final float SHADOW_DP = 8f;

	public static void setBackground(View v, Drawable d) {
		// null clears the background.
		v.setBackground(d);
	}

	/***** LAYOUT *****/

	// In every updateViewLayout the values are (width, height, left, top, right, bottom). A 0 leaves
	// that value as it is; a negative width or height (MATCH_PARENT, WRAP_CONTENT) is set unscaled.

	public static void updateViewLayout(View v, int width, int height) {
		updateViewLayout(v, 1.0, 1.0, width, height, 0, 0, 0, 0);
	}

	public static void updateViewLayout(View v, int width, int height, int left, int top, int right, int bottom) {
		updateViewLayout(v, 1.0, 1.0, width, height, left, top, right, bottom);
	}

	public static void updateViewLayout(View v, double ratio, int width, int height) {
		updateViewLayout(v, ratio, ratio, width, height, 0, 0, 0, 0);
	}

	public static void updateViewLayout(View v, double ratio, int width, int height, int left, int top, int right, int bottom) {
		updateViewLayout(v, ratio, ratio, width, height, left, top, right, bottom);
	}

	public static void updateViewLayout(View v, double ratioX, double ratioY, int width, int height) {
		updateViewLayout(v, ratioX, ratioY, width, height, 0, 0, 0, 0);
	}

	/**
	 * Width, left and right are scaled by ratioX; height, top and bottom by ratioY.
	 */
	public static void updateViewLayout(View v, double ratioX, double ratioY, int width, int height, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		applyLayout(lp, ratioX, ratioY, width, height, left, top, right, bottom);
		v.setLayoutParams(lp);
	}

	/**
	 * Applies the values to the given params, which keep their rules, and sets them on v.
	 */
	public static void updateViewLayout(View v, RelativeLayout.LayoutParams lp, double ratio, int width, int height, int left, int top, int right, int bottom) {
		applyLayout(lp, ratio, ratio, width, height, left, top, right, bottom);
		v.setLayoutParams(lp);
	}

	private static void applyLayout(ViewGroup.LayoutParams lp, double ratioX, double ratioY, int width, int height, int left, int top, int right, int bottom) {
		if (width != 0) {
			lp.width = width < 0 ? width : (int) (width * ratioX);
		}
		if (height != 0) {
			lp.height = height < 0 ? height : (int) (height * ratioY);
		}
		// Params without margins (e.g. a list row's) only take the size.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			if (left != 0) {
				mlp.leftMargin = (int) (left * ratioX);
			}
			if (top != 0) {
				mlp.topMargin = (int) (top * ratioY);
			}
			if (right != 0) {
				mlp.rightMargin = (int) (right * ratioX);
			}
			if (bottom != 0) {
				mlp.bottomMargin = (int) (bottom * ratioY);
			}
		}
	}

	/**
	 * Returns {width, height} of v measured with the screen width as its limit and no height limit.
	 */
	public static int[] getMeasuredSize(View v, Resources resources) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(resources.getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, heightSpec);
		return new int[] { v.getMeasuredWidth(), v.getMeasuredHeight() };
	}

	/***** PLAYER IMAGES *****/

	// Size 1 is the largest picture and 3 the smallest.

	public static String getPlayerImage0(Object img, String root) {
		return Settings.staticUrl + PLAYER_DIR + Player.getImage0(img, root);
	}

	public static String getPlayerImage1(Player p) {
		return Settings.staticUrl + PLAYER_DIR + p.getImage1();
	}

	public static String getPlayerImage2(Player p) {
		return Settings.staticUrl + PLAYER_DIR + p.getImage2();
	}

	public static String getPlayerImage3(Player p) {
		return Settings.staticUrl + PLAYER_DIR + p.getImage3();
	}

	public static void setPlayerImage(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv);
	}

	public static void setPlayerImage1(ImageView iv, Player p) {
		setPlayerImage(iv, getPlayerImage1(p));
	}

	public static void setPlayerImage2(ImageView iv, Player p) {
		setPlayerImage(iv, getPlayerImage2(p));
	}

	/***** SHADOW *****/

	/**
	 * Raises v so the system draws a shadow around its bounds.
	 */
	public static void addShadowToView(View v, Context context) {
		v.setOutlineProvider(ViewOutlineProvider.BOUNDS);
		v.setElevation(SHADOW_DP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Raises v with a shadow of width x height from its top left corner.
	 */
	public static void addShadowToView(View v, Context context, final int width, final int height) {
		v.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRect(0, 0, width, height);
			}
		});
		v.setElevation(SHADOW_DP * context.getResources().getDisplayMetrics().density);
	}

	/***** KEYBOARD *****/

	public static void showKeyboard(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
