/*
 * Checks the live scores screen end to end under Robolectric. At create it lists the games cached
 * in live.json; once visible it lists the downloaded games; the Update menu item downloads and
 * saves the file again. Downloads run inline (see setUp), so each assertion made after idle or
 * waitFor sees finished work.
 */
package com.dravovia.predictornfl;

import static com.dravovia.predictornfl.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Before
	public void setUp() {
		runDownloadsInline();
	}

	@Test
	public void showsTheCachedGamesThenTheDownloadedOnesAndUpdateDownloadsAgain() throws Exception {
		// One cached game is enough to tell the cached list apart from the downloaded one, which
		// has five rows.
		saveFile("live.json", "[{\"status\":\"Q1 15:00\",\"away\":\"Jets\",\"home\":\"Bills\",\"ball\":\"away\"}]");
		ActivityController<Live> controller = Robolectric.buildActivity(Live.class).create();
		Live live = controller.get();
		ListView list = live.findViewById(R.id.list_live);
		assertEquals(1, list.getCount());
		assertEquals("Jets", text(row(list, 0), R.id.live_list_textTeam1));
		LinearLayout ads = live.findViewById(R.id.linear_ads);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		// Visible: the refresh timer downloads live.json at once.
		controller.start().resume().visible();
		waitFor(() -> list.getCount() == 5);
		assertEquals(5, list.getCount());
		View game = row(list, 2);
		assertEquals("Q3 08:12", text(game, R.id.live_list_textStatus));
		assertEquals("Texans", text(game, R.id.live_list_textTeam1));
		assertEquals("Colts", text(game, R.id.live_list_textTeam2));
		// By CustomLive's QUARTERS table, live_list_21 is the away team's second quarter and
		// live_list_32 the home team's third. A quarter with no points yet shows "".
		assertEquals("10", text(game, R.id.live_list_21));
		assertEquals("7", text(game, R.id.live_list_32));
		assertEquals("", text(game, R.id.live_list_42));
		assertEquals("13", text(game, R.id.live_list_r1));
		assertEquals("20", text(game, R.id.live_list_r2));
		// Row 2 shows the ball on the away side only, and row 4 shows none on the away side.
		assertEquals(View.VISIBLE, game.findViewById(R.id.live_list_imageBall1).getVisibility());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.live_list_imageBall2).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 4).findViewById(R.id.live_list_imageBall1).getVisibility());

		File saved = new File(app().getFilesDir(), "live.json");
		// Deleting the saved copy first means its return after Update proves that Update
		// downloaded and saved the file again.
		assertTrue(saved.delete());
		shadowOf(live).clickMenuItem(R.id.action_update);
		idle();
		assertTrue(saved.exists());
		assertEquals(5, list.getCount());
		controller.pause().stop().destroy();
	}
}
