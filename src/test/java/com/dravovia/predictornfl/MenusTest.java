/*
 * Checks the shared options menu. From each screen that has one, every item starts the matching
 * screen, and Dashboard, Matches and More open under their titles. setUp turns the network off
 * before any screen is built.
 */
package com.dravovia.predictornfl;

import static com.dravovia.predictornfl.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * ITEMS and SCREENS are parallel: clicking ITEMS[i] must start SCREENS[i], so the two orders
	 * have to change together.
	 */
	private static final int[] ITEMS = {R.id.action_dashboard, R.id.action_standing, R.id.action_matches,
			R.id.action_live, R.id.action_teams, R.id.action_more};
	private static final Class<?>[] SCREENS = {Dashboard.class, Standing.class, Matches.class,
			Live.class, Teams.class, More.class};

	@Before
	public void setUp() {
		runDownloadsInline();
		setOnline(false);
	}

	@Test
	public void everyScreenMenuOpensEachScreen() {
		Class<?>[] withMenus = {Standing.class, Teams.class, TeamsDetails.class, Live.class};
		for (Class<?> screen : withMenus) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			RoboMenu menu = new RoboMenu(activity);
			// RoboMenu records what onCreateOptionsMenu adds, so the Update item can be looked up
			// in it afterwards.
			activity.onCreateOptionsMenu(menu);
			// Teams has no refresh of its own, so its menu has no Update.
			assertEquals(screen.getSimpleName(), screen != Teams.class, menu.findItem(R.id.action_update) != null);
			for (int i = 0; i < ITEMS.length; i++) {
				assertTrue(shadowOf(activity).clickMenuItem(ITEMS[i]));
				// getNextStartedActivity removes the intent it returns, so each pass checks only
				// the screen that this click just started.
				Intent next = shadowOf(activity).getNextStartedActivity();
				assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void dashboardMatchesAndMoreOpenUnderTheirTitles() {
		assertEquals("Dashboard", Robolectric.buildActivity(Dashboard.class).setup().get().getTitle());
		assertEquals("Matches", Robolectric.buildActivity(Matches.class).setup().get().getTitle());
		assertEquals("More", Robolectric.buildActivity(More.class).setup().get().getTitle());
	}
}
