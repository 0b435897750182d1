package kickoff.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nineoldandroids.animation.ValueAnimator;

import kickoff.stub.StandInServer;
import kickoff.util.Globals;
import kickoff.util.Settings;

/**
 * Starts the app as a device does: the stand-in server, the launcher's SplashActivity, its "gotToMain"
 * intent into MainActivity, then waits for the login and the first screen.
 */
public final class AppRun {

	/** The app of the last start: destroyed by stop() so its timers and streams end with its test. */
	private static ActivityController<MainActivity> last;

	private AppRun() {
	}

	public static MainActivity start() {
		// The app's timers run on one static scheduler, and the animation library keeps its frame
		// handler, bound to an earlier test's main looper, in a static.
		Globals.scheduler.getQueue().clear();
		ValueAnimator.clearAllAnimations();
		ReflectionHelpers.setStaticField(ValueAnimator.class, "sAnimationHandler", new ThreadLocal<>());
		StandInServer.start();
		Object old = Globals.data;
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 10000);
		Intent resolved = new Intent(next[0]);
		resolved.setClassName(splash.get(), splash.get().getPackageManager().resolveActivity(next[0], 0).activityInfo.name);
		last = Robolectric.buildActivity(MainActivity.class, resolved).setup();
		MainActivity main = last.get();
		idleUntil(() -> Globals.data != null && Globals.data != old && main.getActiveFragment() != null
				&& (boolean) ReflectionHelpers.getField(Settings.localization, "loaded"), 40000);
		idle(500);
		return main;
	}

	/** The controller of the MainActivity of the last start, to send the app to the background and back. */
	public static ActivityController<MainActivity> controller() {
		return last;
	}

	/** Ends the app of this test; call it in @After, while the test's main looper still holds its work. */
	public static void stop() {
		if (last != null && !last.get().isDestroyed()) {
			shadowOf(Looper.getMainLooper()).idle();
			last.pause().stop().destroy();
		}
		last = null;
	}

	/** Runs the main looper until the condition holds, failing after timeoutMs. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			sleep(20);
		}
	}

	/** Runs the main looper for about ms of real time, so answers of the stand-in arrive. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The shown views of a class under v, in layout order. */
	public static <T extends View> List<T> views(View v, Class<T> c) {
		List<T> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (c.isInstance(v))
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(views(((ViewGroup) v).getChildAt(i), c));
		return out;
	}

	/** The stand-in's own record of the logged-in club, to read or change its funds. */
	public static ObjectNode serverClub() throws Exception {
		return ReflectionHelpers.callInstanceMethod(serverWorld(), "club");
	}

	/** The stand-in's data of the running start, to change what it answers next. */
	public static Object serverWorld() {
		return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StandInServer.class, "current"), "w");
	}

	/** The texts of the shown TextViews under v, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/NAME.png. */
	public static void screenshot(android.app.Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
