/*
 * Checks the team details screen as opened with the 49ers' extras. It covers the figures and logo,
 * the matches listed with results or predictions, and the default rating of one half when ratings
 * are missing. It also covers the calendar event that an unplayed match can add. setUp pins the
 * default time zone to Los Angeles and the locale to US so dates format the same on any machine;
 * tearDown restores both for later tests in the same JVM.
 */
package com.dravovia.predictornfl;

import static com.dravovia.predictornfl.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamsDetailsTest {

	private TimeZone zone;
	private Locale locale;

	@Before
	public void setUp() {
		runDownloadsInline();
		zone = TimeZone.getDefault();
		locale = Locale.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
		Locale.setDefault(Locale.US);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	/** The 49ers' screen, opened as a tap in Teams or Standing opens it. */
	private static TeamsDetails open() {
		Intent intent = new Intent(app(), TeamsDetails.class)
				.putExtra("team", "49ers").putExtra("playoff", "39%").putExtra("champion", "3%")
				.putExtra("w", "8").putExtra("l", "6").putExtra("t", "0").putExtra("np", "+52");
		TeamsDetails details = Robolectric.buildActivity(TeamsDetails.class, intent).setup().get();
		idle();
		return details;
	}

	@Test
	public void showsFiguresLogoAndMatchesWithPredictions() {
		TeamsDetails details = open();
		View screen = details.getWindow().getDecorView();
		assertEquals("49ers", text(screen, R.id.tdetail_team));
		assertEquals("39%", text(screen, R.id.tdetail_playoff));
		assertEquals("0", text(screen, R.id.tdetail_gb));
		assertEquals("+52", text(screen, R.id.tdetail_diff));
		ImageView logo = details.findViewById(R.id.tdetail_img_team);
		// The asserted resource f9ers is the name "49ers" with "4" turned into "f", the naming the
		// list adapters use.
		assertEquals(R.drawable.f9ers, shadowOf(logo.getDrawable()).getCreatedFromResId());

		ListView list = details.findViewById(R.id.tdetail_list);
		assertEquals(4, list.getCount());
		View played = row(list, 0);
		assertEquals("49ers", text(played, R.id.matches_list_textTeam1));
		assertEquals("Rams", text(played, R.id.matches_list_textTeam2));
		assertEquals("17", text(played, R.id.matches_list_textPlacar1));
		assertEquals("20", text(played, R.id.matches_list_textPlacar2));
		// A played match shows its score and "Final Result", with its prediction fields left
		// empty.
		assertEquals("", text(played, R.id.matches_list_textPredictor1));
		assertEquals("Final Result", text(played, R.id.matches_list_textTime));
		ImageView homeLogo = played.findViewById(R.id.matches_list_imageTeam2);
		assertEquals(R.drawable.rams, shadowOf(homeLogo.getDrawable()).getCreatedFromResId());

		// Seahawks at the 49ers: 0.7 at home against 0.5 away, 16:30 in New York.
		View unplayed = row(list, 2);
		assertEquals("Seahawks", text(unplayed, R.id.matches_list_textTeam1));
		assertEquals("39%", text(unplayed, R.id.matches_list_textPredictor1));
		assertEquals("61%", text(unplayed, R.id.matches_list_textPredictor2));
		// The match is at 16:30 in New York; Los Angeles is three hours behind, so 16:30 − 3:00
		// shows as 1:30 PM.
		assertEquals("Saturday, December 20, 1:30 PM", text(unplayed, R.id.matches_list_textTime));
		// GONE here because nothing in this test resolves the calendar edit intent; the calendar
		// test registers a resolver and expects VISIBLE.
		assertEquals(View.GONE, unplayed.findViewById(R.id.buttonMatchesCalendar).getVisibility());
	}

	@Test
	public void missingRatingsGiveTheDefaultOfHalf() throws Exception {
		// Going offline keeps this test to the files it saves itself.
		setOnline(false);
		saveFile("byTeam.json", "{\"49ers\":[{\"away\":\"Rams\",\"home\":\"49ers\","
				+ "\"data\":\"20141228\",\"time\":\"16:25\",\"placar\":\":\"}]}");
		View noFile = row(open().findViewById(R.id.tdetail_list), 0);
		// No predictor.json exists yet, so both teams fall back to the same rating and split
		// 50/50.
		assertEquals("50%", text(noFile, R.id.matches_list_textPredictor1));
		assertEquals("50%", text(noFile, R.id.matches_list_textPredictor2));

		saveFile("predictor.json", "{\"49ers\":{\"home\":\"0.7\"}}");
		View noRams = row(open().findViewById(R.id.tdetail_list), 0);
		// Only the 49ers' home rating of 0.7 is saved. The split matches the Seahawks row, whose
		// away rating is 0.5, so the missing Rams rating counts as 0.5.
		assertEquals("39%", text(noRams, R.id.matches_list_textPredictor1));
		assertEquals("61%", text(noRams, R.id.matches_list_textPredictor2));
	}

	@Test
	public void calendarButtonStartsAnEventOfThreeHours() {
		Intent edit = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event");
		ResolveInfo calendar = new ResolveInfo();
		calendar.activityInfo = new ActivityInfo();
		calendar.activityInfo.packageName = "calendar.app";
		calendar.activityInfo.name = "calendar.app.Edit";
		// Registering a resolver for ACTION_EDIT on the event type makes a calendar app appear to
		// be installed, which the screen needs before it shows the button.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(edit, calendar);
		TeamsDetails details = open();

		View unplayed = row(details.findViewById(R.id.tdetail_list), 2);
		View button = unplayed.findViewById(R.id.buttonMatchesCalendar);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();

		Intent event = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		long begin = 1419111000000L; // 2014-12-20 16:30 in New York
		assertEquals(begin, event.getLongExtra("beginTime", 0));
		// The event ends three hours after it begins: 3 × 60 × 60 × 1000 = 10,800,000 ms.
		assertEquals(begin + 3 * 60 * 60 * 1000, event.getLongExtra("endTime", 0));
		assertEquals("Predictor NFL: Seahawks @ 49ers", event.getStringExtra("title"));
	}
}
