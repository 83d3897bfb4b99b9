/*
 * Robolectric tests of the Teams screen: after the Standing activity runs and goes idle, Teams
 * should list 32 teams, and tapping a row should start TeamsDetails with that row's values; opened
 * alone, Teams should list nothing.
 */
package com.dravovia.predictornfl;

import static com.dravovia.predictornfl.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

	@Before
	public void setUp() {
		// Runs before each test, so both tests start from the same download setup.
		runDownloadsInline();
	}

	@Test
	public void listsEveryTeamOfTheFileStandingSavedAndTapOpensDetails() {
		Robolectric.buildActivity(Standing.class).setup();
		// Lets Standing's queued work finish before Teams is built; the 32-row count depends on
		// this order.
		idle();
		Teams teams = Robolectric.buildActivity(Teams.class).setup().get();
		ListView list = teams.findViewById(R.id.list_teams);
		assertEquals(32, list.getCount());
		View first = row(list, 0);
		assertEquals("Bengals", text(first, R.id.teams_list_team));
		assertEquals("92%", text(first, R.id.teams_list_playoff));
		assertEquals("21%", text(first, R.id.teams_list_champs));
		View niners = row(list, 13);
		assertEquals("49ers", text(niners, R.id.teams_list_team));
		ImageView logo = niners.findViewById(R.id.teams_list_img_team);
		// Checks which drawable resource the logo came from rather than comparing pixels.
		assertEquals(R.drawable.f9ers, shadowOf(logo.getDrawable()).getCreatedFromResId());

		tap(list, 2);
		Intent details = shadowOf(teams).getNextStartedActivity();
		assertEquals(TeamsDetails.class.getName(), details.getComponent().getClassName());
		// Each extra is compared with the tapped row's own text, so these checks hold in any row
		// order.
		assertEquals(text(row(list, 2), R.id.teams_list_team), details.getStringExtra("team"));
		assertEquals(text(row(list, 2), R.id.teams_list_playoff), details.getStringExtra("playoff"));
	}

	@Test
	public void opensEmptyWithoutTheFile() {
		// Standing never runs in this test, so the list must come up empty.
		Teams teams = Robolectric.buildActivity(Teams.class).setup().get();
		ListView list = teams.findViewById(R.id.list_teams);
		assertEquals(0, list.getCount());
	}
}
