package kickoff.ui;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kickoff.ui.welcome.Welcome;
import kickoff.util.Formatter;
import kickoff.util.Globals;

/**
 * The app's start (README's start command): splash, "gotToMain", login on the stand-in, first screen
 * (the dashboard with the club's name and funds, or the welcome wizard for a club not set up yet).
 * Prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@After
	public void stop() {
		AppRun.stop();
	}

	@Test
	public void startsToTheDashboardOrTheWelcomeWizard() throws Exception {
		MainActivity main = AppRun.start();
		List<String> header = AppRun.texts(main.getHeader());
		List<String> all = AppRun.texts(main.getWindow().getDecorView());
		System.out.println("On screen: " + all);
		AppRun.screenshot(main, "start");
		// A club without a logo is not set up yet: it starts in the welcome wizard.
		if (Globals.data.club.lo < 0) {
			assertTrue(String.valueOf(main.getActiveFragment()), main.getActiveFragment() instanceof Welcome);
			return;
		}
		assertTrue(all.toString(), all.contains(Globals.data.club.cn));
		assertTrue(header.toString(), header.contains(Formatter.format(Globals.data.club.getAvailableMoney())));
	}
}
