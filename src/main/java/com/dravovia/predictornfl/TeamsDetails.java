/*
 * Shows one team's details: header stats come from the launching intent's extras, and the list
 * below is built from that team's array in a cached byTeam.json. onCreate shows the cached file
 * first and, when a network is up, starts background downloads that save fresh copies and reload
 * the list once each one succeeds. The update menu item repeats that refresh, and the other menu
 * items open the app's other screens. A row button handler turns a match row into a prefilled
 * calendar event, and an optional ad banner follows the activity lifecycle.
 */
package com.dravovia.predictornfl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsDetails extends Activity {
	
	JSONObject jsonFile;
	ProgressBar progress;
	String jsonStr=""; 
	View previousSel;
	boolean previousSelected;
	TextView teamTxt;
	TextView champTxt;
	TextView homeTxt;
	TextView roadTxt;
	TextView wTxt;
	TextView lTxt;
	TextView pctTxt;
	TextView gbTxt;
	TextView rsTxt;
	TextView raTxt;
	TextView diffTxt;
	TextView l10Txt;
	TextView playTxt;
	ImageView teamImage;
	String eventoStr;
	/**
	 * Keeps this default until onStart reads the "team" extra, so the list built during onCreate
	 * looks up this key.
	 */
	String teamStr="Angels";
	String dateStr;
	private AdView adView;

	/**
	 * Adds a smart banner to the linear_ads layout, with the emulator registered as a test device;
	 * onCreate calls this last, and only when ads are enabled.
	 */
	private void createAds(){
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_ads);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder()
		.setGender(AdRequest.GENDER_MALE)
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		// adView exists only if createAds ran, which onCreate does under this same flag, so every
		// lifecycle method checks it before touching the banner.
		if(Confs.ADS_ENABLED){
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if(Confs.ADS_ENABLED){
			adView.resume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if(Confs.ADS_ENABLED){
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teams_details);
	
		teamImage =(ImageView)findViewById(R.id.tdetail_img_team);
		teamTxt=(TextView)findViewById(R.id.tdetail_team);
		playTxt=(TextView)findViewById(R.id.tdetail_playoff);
		champTxt=(TextView)findViewById(R.id.tdetail_champs);
		homeTxt=(TextView)findViewById(R.id.tdetail_home);
		roadTxt=(TextView)findViewById(R.id.tdetail_road);
		wTxt=(TextView)findViewById(R.id.tdetail_w);
		lTxt=(TextView)findViewById(R.id.tdetail_l);
		pctTxt=(TextView)findViewById(R.id.tdetail_pct);
		gbTxt=(TextView)findViewById(R.id.tdetail_gb);
		rsTxt=(TextView)findViewById(R.id.tdetail_rs);
		raTxt=(TextView)findViewById(R.id.tdetail_ra);
		diffTxt=(TextView)findViewById(R.id.tdetail_diff);
		l10Txt=(TextView)findViewById(R.id.tdetail_l10);
		progress = (ProgressBar) findViewById(R.id.progress_teams);

		previousSelected = false;
		// This runs before onStart has read the intent, so this first list uses the default
		// teamStr; onStart then rebuilds it for the chosen team.
		readFile();
		
	    // The cached data is on screen before any download starts, so the screen has content even
	    // offline.
	    if (isOnline()) {
	    	atualizaJSON();
	    	}
	    if(Confs.ADS_ENABLED){
	    	createAds();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			teamStr = extras.getString("team");
			
			// The drawable name is the lowercased team name with dots and spaces turned to
			// underscores and "4" to "f", as CustomTeamsDetails names it, e.g. "49ers" becomes
			// "f9ers". getIdentifier returns 0 when no such drawable exists.
			String imageID = teamStr.toLowerCase(Locale.ENGLISH)
					.replace(".", "_").replace(" ", "_").replace("4", "f");

			int resId = getResources().getIdentifier(imageID, "drawable",
					getPackageName());

			teamImage.setImageResource(resId);
			
			teamTxt.setText(teamStr);
			playTxt.setText(extras.getCharSequence("playoff"));
			champTxt.setText(extras.getCharSequence("champion"));
			homeTxt.setText(extras.getCharSequence("home"));
			roadTxt.setText(extras.getCharSequence("road"));
			wTxt.setText(extras.getCharSequence("w"));
			lTxt.setText(extras.getCharSequence("l"));
			pctTxt.setText(extras.getCharSequence("pct"));
			// Several labels take extras under other keys: gbTxt shows "t", rsTxt "pf", raTxt
			// "pa", diffTxt "np" and l10Txt "l5".
			gbTxt.setText(extras.getCharSequence("t"));
			rsTxt.setText(extras.getCharSequence("pf"));
			raTxt.setText(extras.getCharSequence("pa"));
			diffTxt.setText(extras.getCharSequence("np"));
			l10Txt.setText(extras.getCharSequence("l5"));
			
			
		}
		// Runs even when there are no extras, using whatever teamStr holds at that point.
		readArrays();
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_update, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_dashboard:
			startActivity(new Intent(this, Dashboard.class));
			break;
		case R.id.action_standing:
			startActivity(new Intent(this, Standing.class));
			break;
		case R.id.action_matches:
			startActivity(new Intent(this, Matches.class));
			break;
		case R.id.action_live:
			startActivity(new Intent(this, Live.class));
			break;
		case R.id.action_teams:
			startActivity(new Intent(this, Teams.class));
			break;
		case R.id.action_more:
			startActivity(new Intent(this, More.class));
			break;

		case R.id.action_update: {
			// AsyncTask.execute must be called on the main thread; menu callbacks already run
			// there, so this Runnable runs straight away.
			runOnUiThread(new Runnable() {


				@Override
				public void run() {
					if (isOnline()) {
						atualizaJSON();
					}
				}
			});

		} break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	public boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is checked first, and mobile data only when Wi-Fi is absent or down; the result is
		// true if either is connected.
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (networkInfo == null || !networkInfo.isConnected())
		{
			networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		}
		return networkInfo != null && networkInfo.isConnected();
	} 


	private void atualizaJSON(){
		// The predictions come first: tasks run in order, so the list built when byTeam.json
		// arrives reads the new predictor.json.
		new DownloadTask(this).execute("https://downloads.example/nfl14/predictor.json");
		DownloadTask downloadTaskLive = new DownloadTask(this);
		downloadTaskLive.execute("https://downloads.example/nfl14/byTeam.json");
	}

	public void readFile(){
		// The list is re-parsed and rebuilt only when the file text differs from the last read;
		// the first call compares against the field's initial "". jsonStr is updated before
		// parsing, so text that fails to parse is not retried until it changes.
		String oldStr = jsonStr;
		jsonStr = FileUtil.openFile("byTeam.json", this);
		try {
			if(!oldStr.equals(jsonStr)){
				jsonFile = new JSONObject(jsonStr);
				readArrays();
			}
		} catch (JSONException e) { e.printStackTrace(); }
	}

	public void readArrays(){

		try {
			// If jsonFile is not set yet or has no array under teamStr, the exception is caught
			// below and printed, and the list view keeps its old adapter.
			JSONArray jsonArray = jsonFile.optJSONArray(teamStr);
			
			
			List<JSONObject> grupo = new ArrayList<JSONObject>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				grupo.add(jsonObject);

			}
			loadList(grupo, 0); 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public void loadList(List<JSONObject> grupo, int pos){
		// A new adapter on every call replaces the whole list rather than updating rows in place.
		CustomTeamsDetails adapter = new CustomTeamsDetails(this, grupo, pos);

		ListView lv = (ListView) findViewById(R.id.tdetail_list);

		lv.setAdapter(adapter);

	}

	@SuppressLint("SimpleDateFormat")
	public void calButtonClicked(View v) throws ParseException {

		// The clicked view must sit directly inside a RelativeLayout row that holds the two team
		// texts and the date text; otherwise the cast or a getText call fails.
		RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
		TextView team1 = (TextView)vwParentRow.findViewById(R.id.matches_list_textTeam1); 
		TextView team2 = (TextView)vwParentRow.findViewById(R.id.matches_list_textTeam2);
		TextView timeCal = (TextView)vwParentRow.findViewById(R.id.matches_list_calendar_text);

		eventoStr = getResources().getString(R.string.app_name) + ": " + (String) team1.getText() + " @ " + (String) team2.getText(); 
		// The date text must match "yyyyMMdd HH:mm", for example "20140907 13:00", which is read
		// in the device's time zone; any other text makes parse throw, and the ParseException
		// leaves this method.
		dateStr = (String) timeCal.getText();

		Calendar calStart = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
		sdf.setTimeZone(TimeZone.getDefault());

		calStart.setTime(sdf.parse(dateStr));


		Intent intent = new Intent(Intent.ACTION_EDIT);
		// ACTION_EDIT with the event item type opens a calendar editor with these fields filled
		// in, so the user still confirms the event.
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", calStart.getTimeInMillis());
		intent.putExtra("allDay", false);
		// The event ends three hours after it starts: 60*60*1000*3 = 10,800,000 ms.
		intent.putExtra("endTime", calStart.getTimeInMillis()+60*60*1000*3);
		intent.putExtra("title", eventoStr);
		intent.putExtra("description", eventoStr);
		startActivity(intent);

	}

	private class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both downloads share the one progress bar; each task shows it here and hides it in
			// onPostExecute.
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			progress.setVisibility(View.INVISIBLE);
			// null is returned only after a complete download was renamed into place; an error
			// message is not shown, and the old cached file stays. readFile runs after either file
			// arrives but rebuilds only if byTeam.json changed.
			if (result == null){
				readFile();
			}


		}

		@SuppressLint("Wakelock")
		@Override
		protected String doInBackground(String... sUrl) {
			// keep the CPU awake while the download runs
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The lock is tagged with this class's name and released in the finally block on every
			// path, including the early return for a non-200 response.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			wl.acquire();

			InputStream input = null;
			FileOutputStream out= null;
			HttpURLConnection connection = null;

			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report 
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
				}

				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();



				// The saved name is the URL's last path segment, e.g. ".../nfl14/byTeam.json"
				// gives "byTeam.json", which must match the name readFile opens. The bytes go to a
				// ".tmp" file first.
				String fileName = sUrl[0].substring(sUrl[0].lastIndexOf('/') + 1); 
				out = openFileOutput(fileName + ".tmp", Context.MODE_PRIVATE);

				byte data[] = new byte[4096];
				long total = 0;
				int count;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					out.write(data, 0, count);
				}
				// Closing before the rename flushes every byte into the temporary file before it
				// takes the cached file's name.
				out.close();
				// Only a whole download replaces the saved file; a dropped one leaves it as it was.
				getFileStreamPath(fileName + ".tmp").renameTo(getFileStreamPath(fileName));
			} catch (Exception e) {
				return e.toString();
			} finally {
				try {
					if (out != null)
						out.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
				wl.release();
			}
			return null;
		}
	}
}
