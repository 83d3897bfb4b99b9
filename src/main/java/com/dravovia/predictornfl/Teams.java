/*
 * Lists teams from the same cached standings file that Standing downloads. It takes element [2][0]
 * of the top-level array as the team list. readFile runs on every onStart, so a newer cache
 * appears when the user returns, and identical text is not parsed again. Tapping a row opens
 * TeamsDetails with the same extras Standing sends. This screen never downloads, and its update
 * menu item does nothing.
 */
package com.dravovia.predictornfl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teams extends Activity {

	private AdView adView;
	/**
	 * Unlike in Standing, this holds only the inner team array, not the whole file.
	 */
	JSONArray jsonFile;
	String jsonStr = "";
	
	private void createAds() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_ads);
		layout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE)
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		
		adView.loadAd(adRequest);
	}

    @Override
    public void onPause() {   	
    	// adView is created only when ADS_ENABLED, so every lifecycle call checks the same flag.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);
        
        if (Confs.ADS_ENABLED) {
        	createAds();
        }
    }
	
	@Override
	protected void onStart() {
		// onStart runs after onCreate and again each time the activity returns to view, so cache
		// updates made by Standing show up here.
		super.onStart();
    	readFile();
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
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
		// Consumed without action; the method still returns true.
		case R.id.action_update:
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	public void readFile() {
		String oldStr = jsonStr;
		jsonStr = FileUtil.openFile("classifica.json", this);
		try {
			if (!oldStr.equals(jsonStr)) {
				JSONArray jsonArray = new JSONArray(jsonStr);
				// The first group of the third phase, the same rows Standing shows first after its
				// third button, under title leaguesStr[10]. A missing index throws JSONException,
				// so readArrays is not called.
				jsonFile = jsonArray.getJSONArray(2).getJSONArray(0);
				readArrays();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only called after jsonFile was just assigned, so it is non-null here; an element that is not
	 * an object aborts the rebuild.
	 */
	public void readArrays() {
		try {
			
			List<JSONObject> grupo = new ArrayList<JSONObject>();
			for (int i=0; i<jsonFile.length(); i++) {
				JSONObject jsonObject = jsonFile.getJSONObject(i);
				grupo.add(jsonObject);
			}
			loadList(grupo,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadList(List<JSONObject> grupo, int pos) {
		CustomTeams adapter = new CustomTeams(this, grupo, pos);
		ListView lv = (ListView) findViewById(R.id.list_teams);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header rows here, so the list position equals the index in jsonFile.
				JSONObject dados = jsonFile.optJSONObject(position);
				Intent i = new Intent(view.getContext(), TeamsDetails.class);
				// Passar todos os parametros do jogo para a activity
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
}
