/*
 * Shows league standings from a locally cached JSON file. Three buttons pick a phase, and the rows
 * can be split into titled groups. onCreate shows the cached copy first and, when a network is up,
 * starts a background download. The download writes a temporary file, renames it over the cache
 * and then calls readFile again. readFile parses only when the file's text has changed. readArrays
 * flattens the chosen phase into dadosList, adding header objects between groups, and loadList
 * binds that list. jsonFile, faseSelected, indexLeague and dadosList are the shared state these
 * steps pass along.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Standing extends Activity {

	private AdView adView;
	private Button buton1;
	private Button buton2;
	private Button buton3;
	ProgressBar progress;
	JSONArray jsonFile;
	List<JSONObject> dadosList;
	/**
	 * Index into the top-level JSON array for the current phase; faseChange sets it to 0, 1 or 2.
	 */
	int faseSelected;
	/**
	 * Offset into leaguesStr for the title of the phase's first group: group i gets
	 * leaguesStr[indexLeague + i], so phase 1, group 1 is titled by entry 9.
	 */
	int indexLeague = 0;
	String[] leaguesStr;
	/**
	 * Last text read from the cache file; readFile compares against it to skip re-parsing
	 * identical content.
	 */
	String jsonStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standing);
		faseSelected = 0;
		
		buton1 = (Button) findViewById(R.id.buttonStanding1);
		buton2 = (Button) findViewById(R.id.buttonStanding2);
		buton3 = (Button) findViewById(R.id.buttonStanding3);
		progress = (ProgressBar) findViewById(R.id.progressStanding);
		leaguesStr = getResources().getStringArray(R.array.array_leagues);
		// Reads the cache before any download so stored standings appear at once; a finished
		// download calls readFile again.
		readFile();
		if (Confs.ADS_ENABLED) {
			createAds();
		}
		if (isOnline()) {
			atualizaJSON();
		}
	}

	private void createAds() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_ads);
		layout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE)
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		
		adView.loadAd(adRequest);
		Log.i("","Ads created");
	}

    @Override
    public void onPause() {   	
    	// adView exists only when createAds ran, so the lifecycle calls need the same ADS_ENABLED
    	// guard.
    	if (Confs.ADS_ENABLED) {
    		adView.pause();
    	}
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	if (Confs.ADS_ENABLED) {
    		adView.resume();
    	}
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	if (Confs.ADS_ENABLED) {
    		adView.destroy();
    	}
    	super.onDestroy();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_update, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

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
		case R.id.action_update:
				// onOptionsItemSelected already runs on the UI thread, so runOnUiThread runs this
				// Runnable at once rather than queuing it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isOnline()) {
							atualizaJSON();
						}
			        }
				});
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Checks only the Wi-Fi and mobile network types; true if either is connected, false for any
	 * other connection.
	 */
	public boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo == null || !networkInfo.isConnected()) {
			networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return networkInfo != null && networkInfo.isConnected();
		}
		return true;
	}
	
	/**
	 * The task's result comes back to onPostExecute on the UI thread, which rereads the cache only
	 * when the download succeeded.
	 */
	private void atualizaJSON() {
		DownloadTask downloadTaskLive = new DownloadTask(this);
		downloadTaskLive.execute("https://files.example/nfl14/classifica.json");
	}
	
	/**
	 * Marks the tapped button selected and the other two unselected, then rebuilds the list from
	 * the already parsed jsonFile without reading the file again. A view that is none of the three
	 * leaves the phase unchanged but still rebuilds.
	 */
	public void faseChange(View view) {
		if (view == buton1) {
			buton1.setBackgroundResource(R.drawable.mybutton_sel);
			buton1.setTextColor(this.getResources().getColor(R.color.cor_predictor));
			buton2.setBackgroundResource(R.drawable.mybutton_not_sel);
			buton2.setTextColor(this.getResources().getColor(R.color.fundo_predictor));
			buton3.setBackgroundResource(R.drawable.mybutton_not_sel);
			buton3.setTextColor(this.getResources().getColor(R.color.fundo_predictor));
			faseSelected = 0;
			indexLeague = 0;
		}
		else if (view == buton2) {
			buton2.setBackgroundResource(R.drawable.mybutton_sel);
			buton2.setTextColor(this.getResources().getColor(R.color.cor_predictor));
			buton1.setBackgroundResource(R.drawable.mybutton_not_sel);
			buton1.setTextColor(this.getResources().getColor(R.color.fundo_predictor));
			buton3.setBackgroundResource(R.drawable.mybutton_not_sel);
			buton3.setTextColor(this.getResources().getColor(R.color.fundo_predictor));
			faseSelected = 1;
			indexLeague = 8;
		} else if (view == buton3) {
			buton3.setBackgroundResource(R.drawable.mybutton_sel);
			buton3.setTextColor(this.getResources().getColor(R.color.cor_predictor));
			buton2.setBackgroundResource(R.drawable.mybutton_not_sel);
			buton2.setTextColor(this.getResources().getColor(R.color.fundo_predictor));
			buton1.setBackgroundResource(R.drawable.mybutton_not_sel);
			buton1.setTextColor(this.getResources().getColor(R.color.fundo_predictor));
			faseSelected = 2;
			indexLeague = 10;
		}
		readArrays();
	}
	
	/**
	 * If the new text fails to parse, jsonFile keeps the previous parse while jsonStr already
	 * holds the new text, so that text is not retried until the file changes.
	 */
	public void readFile() {
		String oldStr = jsonStr;
		jsonStr = FileUtil.openFile("classifica.json", this);
		try {
			if (!oldStr.equals(jsonStr)) {
				jsonFile = new JSONArray(jsonStr);
				readArrays();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects jsonFile[faseSelected] to be an array of groups, each an array of team objects.
	 * Output is a header {"section": true, "title": ...} before each non-empty group, then its
	 * teams. Phase 1 with two groups of 4 gives 10 rows: header leaguesStr[8], 4 teams, header
	 * leaguesStr[9], 4 teams. Empty groups get no header because it is added inside the inner
	 * loop.
	 */
	public void readArrays() {
		try {
			
			JSONArray jsonArray = jsonFile.getJSONArray(faseSelected);
			
			dadosList = new ArrayList<JSONObject>();
			for (int i=0; i<jsonArray.length(); i++) {
				Boolean sectionB = true;
				for (int j=0; j<jsonArray.getJSONArray(i).length(); j++) {
					if (sectionB) {
						JSONObject sectionJson = new JSONObject();
						sectionJson.put("section", sectionB);
						sectionJson.put("title", leaguesStr[indexLeague+i]);
						dadosList.add(sectionJson);
						sectionB = false;
					}
					JSONObject jsonObject = jsonArray.getJSONArray(i).getJSONObject(j);
					dadosList.add(jsonObject);
				}
			}
			
			loadList(dadosList,0);
		} catch (Exception e) {
			// Any failure here, such as a missing phase or too few titles in leaguesStr, skips
			// loadList, so the list keeps whatever it showed before.
			e.printStackTrace();
		}
	}

	public void loadList(List<JSONObject> grupo, int pos) {
		// The listener reads the field dadosList; readArrays passes that same list in as grupo, so
		// both index the same rows.
		CustomStanding adapter = new CustomStanding(this, grupo,pos);
		ListView lv = (ListView) findViewById(R.id.listStanding);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header rows too, so dadosList must stay in the same order as the
				// adapter's rows. CustomStanding does not enable header rows, so only team rows
				// get here.
				JSONObject dados = dadosList.get(position);
				Intent i = new Intent(view.getContext(), TeamsDetails.class);
				// Passar todos os parametros do jogo para a activity
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The team name is stored under "time" in the JSON but sent as "team"; any missing
				// key becomes an empty string.
				i.putExtra("team", dados.optString("time", ""));
				i.putExtra("playoff", dados.optString("playoff", ""));
				i.putExtra("champion", dados.optString("champion", ""));
				i.putExtra("home", dados.optString("home", ""));
				i.putExtra("road", dados.optString("road", ""));
				i.putExtra("w", dados.optString("w", ""));
				i.putExtra("l", dados.optString("l", ""));
				i.putExtra("pct", dados.optString("pct", ""));
				i.putExtra("t", dados.optString("t", ""));
				i.putExtra("pf", dados.optString("pf", ""));
				i.putExtra("pa", dados.optString("pa", ""));
				i.putExtra("np", dados.optString("np", ""));
				i.putExtra("l5", dados.optString("l5", ""));
				startActivity(i);
			}
		});
	}
	
	/**
	 * An inner class, so it uses the activity's progress bar and openFileOutput. It returns null
	 * on success or an error text otherwise.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			// Hidden on both success and failure; only a null result triggers the reread.
			progress.setVisibility(View.INVISIBLE);
			if (result == null)
				readFile();
		}

		@SuppressLint("Wakelock")
		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			FileOutputStream output = null;
			HttpURLConnection connection = null;
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
			// A partial wake lock keeps the CPU running during the transfer; the finally block
			// releases it on every path, including the early HTTP error return.
			PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			mWakeLock.acquire();
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// Returning here writes no file; the finally block still disconnects and
					// releases the wake lock.
					return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				// The name after the last '/' becomes the local file name, here "classifica.json".
				// It must match the name readFile opens. The bytes go to a ".tmp" file first.
				String filenameSave = sUrl[0].substring(sUrl[0].lastIndexOf('/') + 1);
				output = openFileOutput(filenameSave + ".tmp", Context.MODE_PRIVATE);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
				// Closing before the rename ensures all bytes are written first; the second close
				// in finally does nothing on an already closed FileOutputStream.
				output.close();
				// Only a whole download replaces the cached file; a dropped one leaves it as it was.
				getFileStreamPath(filenameSave + ".tmp").renameTo(getFileStreamPath(filenameSave));
			} catch (Exception e) {
				// Any exception's text becomes the result, and the rename is skipped.
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
				
				mWakeLock.release();
			}
			return null;
		}
	}
}
