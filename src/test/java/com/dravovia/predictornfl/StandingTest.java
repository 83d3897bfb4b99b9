/*
 * Checks the standings screen. It covers the downloaded table grouped by division, conference or
 * league under header rows, and the cache kept when a download breaks off. It also covers the
 * phase buttons' looks, taps on teams and headers, and offline use of the cached file with Update.
 * open() idles after setup so the first download's result is already listed.
 */
package com.dravovia.predictornfl;

import static com.dravovia.predictornfl.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StandingTest {

	@Before
	public void setUp() {
		runDownloadsInline();
	}

	private static Standing open() {
		Standing standing = Robolectric.buildActivity(Standing.class).setup().get();
		idle();
		return standing;
	}

	@Test
	public void opensWithDivisionsDownloadedFromTheServer() {
		Standing standing = open();
		ListView list = standing.findViewById(R.id.listStanding);
		// Eight division headers plus 32 teams; with five rows per division, the eighth header,
		// NFC West, sits at 7 × 5 = 35.
		assertEquals(8 + 32, list.getCount());
		assertEquals("AFC East", text(row(list, 0), R.id.stnd_textSectionLeague));
		assertEquals("NFC West", text(row(list, 35), R.id.stnd_textSectionLeague));
		android.view.View patriots = row(list, 1);
		assertEquals("Patriots", text(patriots, R.id.stnd_textListTeam));
		assertEquals("11", text(patriots, R.id.stnd_textListW));
		assertEquals(".786", text(patriots, R.id.stnd_textListPct));
		assertEquals("+108", text(patriots, R.id.stnd_textListDiff));
		LinearLayout ads = standing.findViewById(R.id.linear_ads);
		// The ad slot holds an AdView exactly when ADS_ENABLED is true.
		assertEquals(Confs.ADS_ENABLED, ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void droppedDownloadKeepsTheCachedFile() throws Exception {
		String cached = "[[[{\"time\":\"Bears\",\"w\":\"1\"}]],[],[]]";
		saveFile("classifica.json", cached);
		// The reply breaks off after an unfinished prefix, and the screen must leave
		// classifica.json byte for byte as it was saved.
		dropNextDownload("[[[{\"time\":\"Patriots\"");
		open();
		assertEquals(cached, FileUtil.openFile("classifica.json", app()));
	}

	@Test
	public void phaseButtonsSwitchGroupsAndLooks() {
		Standing standing = open();
		ListView list = standing.findViewById(R.id.listStanding);
		Button division = standing.findViewById(R.id.buttonStanding1);
		Button conference = standing.findViewById(R.id.buttonStanding2);
		Button league = standing.findViewById(R.id.buttonStanding3);

		conference.performClick();
		// Conference view: two headers plus 32 teams, with NFC after AFC's header and 16 teams, at
		// 1 + 16 = 17.
		assertEquals(2 + 32, list.getCount());
		assertEquals("AFC", text(row(list, 0), R.id.stnd_textSectionLeague));
		assertEquals("NFC", text(row(list, 17), R.id.stnd_textSectionLeague));
		assertLook(conference, R.drawable.mybutton_sel, R.color.cor_predictor);
		assertLook(division, R.drawable.mybutton_not_sel, R.color.fundo_predictor);
		assertLook(league, R.drawable.mybutton_not_sel, R.color.fundo_predictor);

		league.performClick();
		// One NFL header above all 32 teams.
		assertEquals(1 + 32, list.getCount());
		assertEquals("NFL", text(row(list, 0), R.id.stnd_textSectionLeague));
		assertLook(league, R.drawable.mybutton_sel, R.color.cor_predictor);
		assertLook(conference, R.drawable.mybutton_not_sel, R.color.fundo_predictor);

		division.performClick();
		// Back in the division view, AFC North follows AFC East's header and four teams, at 1 + 4
		// = 5.
		assertEquals("AFC North", text(row(list, 5), R.id.stnd_textSectionLeague));
		assertLook(division, R.drawable.mybutton_sel, R.color.cor_predictor);
		assertLook(league, R.drawable.mybutton_not_sel, R.color.fundo_predictor);
	}

	private static void assertLook(Button button, int background, int textColor) {
		// The background is checked by the drawable resource it was created from, and the text by
		// its resolved color value.
		assertEquals(background, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(app().getColor(textColor), button.getCurrentTextColor());
	}

	@Test
	public void tapOnTeamOpensDetailsAndTapOnHeaderOpensNothing() {
		Standing standing = open();
		ListView list = standing.findViewById(R.id.listStanding);

		// Row 0 is a header, which CustomStanding reports as not enabled, so the tap must start
		// nothing.
		tap(list, 0);
		assertNull(shadowOf(standing).getNextStartedActivity());

		tap(list, 1);
		Intent details = shadowOf(standing).getNextStartedActivity();
		assertEquals(TeamsDetails.class.getName(), details.getComponent().getClassName());
		// The tapped team's figures travel to TeamsDetails as string extras, the "home" extra
		// among them.
		assertEquals("Patriots", details.getStringExtra("team"));
		assertEquals("11", details.getStringExtra("w"));
		assertEquals("3", details.getStringExtra("l"));
		assertEquals("+108", details.getStringExtra("np"));
		assertEquals("6-1", details.getStringExtra("home"));
	}

	@Test
	public void offlineShowsTheCachedFileAndUpdateDownloadsAgain() throws Exception {
		saveFile("classifica.json", "[[[{\"time\":\"Bears\",\"w\":\"1\"}]],[],[]]");
		setOnline(false);
		ActivityController<Standing> controller = Robolectric.buildActivity(Standing.class).setup();
		Standing standing = controller.get();
		ListView list = standing.findViewById(R.id.listStanding);
		// One header plus the one cached team.
		assertEquals(2, list.getCount());
		assertEquals("Bears", text(row(list, 1), R.id.stnd_textListTeam));

		shadowOf(standing).clickMenuItem(R.id.action_update);
		idle();
		// Update while offline leaves the cached list in place; after going online, the same
		// Update fills the full table of 40 rows.
		assertEquals(2, list.getCount());

		setOnline(true);
		shadowOf(standing).clickMenuItem(R.id.action_update);
		idle();
		assertEquals(8 + 32, list.getCount());
		controller.pause().stop().destroy();
	}
}
