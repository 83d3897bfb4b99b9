/*
 * Keeps a live match list fresh: while the activity is started, a timer fires every 30 seconds
 * and, when wifi or mobile data is connected, starts a background download of live.json into app
 * storage. After a successful download, readFile reloads the saved text and, only if it changed
 * and parses as a non-empty JSON array, readArrays puts a new adapter on the ListView. onStart
 * creates the timer and onStop cancels it, so each start/stop pair owns one timer. When
 * Confs.ADS_ENABLED is set, a banner is added in onCreate and an interstitial is offered every so
 * many downloads, counted by countFull.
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
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live extends Activity {
	
	ProgressBar progress;
	
	/**
	 * With delay 0 and period 30000 ms, the first tick comes right after onStart and then one
	 * every 30 seconds.
	 */
	int delay = 0;
	int period = 30000;
	Timer timer;
	JSONArray jsonArray;
	JSONObject jsonResponse;
	/**
	 * Set true in onStop before the timer is cancelled, so a tick already running at that moment
	 * posts no download.
	 */
	boolean backgroundRun;
	/**
	 * Last text read from live.json; readFile compares against it to skip re-parsing unchanged
	 * content.
	 */
	String jsonStr = "";
	 private InterstitialAd interstitial;
	 private AdView adView;
	 /**
	  * With the "> 10" test in atualizaJSON, the 4th download (8, 9, 10, 11) is the first to offer
	  * the interstitial; after a show it drops to 0, so the next offer comes 11 downloads later.
	  */
	 private int countFull = 7;
	
	/**
	 * Must run after setContentView because it looks up R.id.linear_ads; the same AdRequest then
	 * also loads the interstitial.
	 */
	private void createAds(){
		 
		//Banner ads
		 adView = new AdView(this);
		 adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	     
		 adView.setAdSize(AdSize.SMART_BANNER);
		 LinearLayout ll = (LinearLayout) findViewById(R.id.linear_ads);
		 ll.addView(adView);
		
	     AdRequest adRequest = new AdRequest.Builder()
	     	.setGender(AdRequest.GENDER_MALE)
	     	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	     	.build();
	     
	     adView.loadAd(adRequest);
	     
	     //Full ads
	     interstitial = new InterstitialAd(this);
	     interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	     interstitial.loadAd(adRequest);
	     
	}
	
	/**
	 * adView exists only when createAds ran, so this and onResume and onDestroy check the same
	 * flag before touching it.
	 */
	public void onPause(){//Se nao estiver Pago, executa o metodo
		if(Confs.ADS_ENABLED) adView.pause();
	    super.onPause();
	  }

	  public void onResume(){//Se nao estiver Pago, executa o metodo 
	    if(Confs.ADS_ENABLED) adView.resume();
	    super.onResume();
	  }

	  public void onDestroy(){
		if(Confs.ADS_ENABLED) adView.destroy();
	    super.onDestroy();
	  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_live);
		
		progress = (ProgressBar) findViewById(R.id.progressLive);
	        
	    backgroundRun = false;
	    
		/*
		 * Ao iniciar a primeira vez.
		 * Ler informacoes do arquivo live.json (Se ja existe)
		 */
		readFile();
		
		if(Confs.ADS_ENABLED) createAds();

		
	  
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		backgroundRun = true;
		// Android calls onStart before onStop, so timer is set here; a cancelled Timer cannot be
		// rescheduled, which is why onStart builds a new one.
		timer.cancel();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		backgroundRun = false;
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The timer thread may not touch views, so the online check and the AsyncTask
				// start are posted to the UI thread.
				if(!backgroundRun)
					Live.this.runOnUiThread(new Runnable() {
		
						@Override
						public void run() {
							if(isOnline()) atualizaJSON();
							
						}
						
					});
				}
			},delay,period);
		
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflate the menu items for use in the action bar
    	MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_update, menu);
			
		return true;
	}
	/*
	 * Lista de botoes no menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent nextScreen;
		boolean retorno = true;
		// Handle presses on the action bar items
		switch (item.getItemId()) {
	
			case R.id.action_dashboard:
				nextScreen = new Intent(this, Dashboard.class);
				startActivity(nextScreen);
				break;
			case R.id.action_standing:
				nextScreen = new Intent(this, Standing.class);
				startActivity(nextScreen);
				break;
			case R.id.action_matches:
				nextScreen = new Intent(this, Matches.class);
				startActivity(nextScreen);
				break;
			case R.id.action_live:
				nextScreen = new Intent(this, Live.class);
				startActivity(nextScreen);
				break;
			case R.id.action_teams:
				nextScreen = new Intent(this, Teams.class);
				
				startActivity(nextScreen);
				break;
			case R.id.action_more:
				nextScreen = new Intent(this, More.class);
				startActivity(nextScreen);
				break;
			case R.id.action_update:
				// This handler already runs on the UI thread, so the runnable runs at once; it
				// does the same online check as a timer tick.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						if(isOnline()) atualizaJSON();
						
						
					}
					
				})	;
				break;
				
				default: retorno = super.onOptionsItemSelected(item);
			}
		
		
		return retorno;
			
		
	}
	
	/**
	 * Reloads the interstitial with a fresh request when it was not ready to show.
	 */
	private void configuraInterstitial(){
		AdRequest adRequest = new AdRequest.Builder()
		.setGender(AdRequest.GENDER_MALE)
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		interstitial.loadAd(adRequest);
	}
	
	private void mostraInterstitial(){
		
		Confs.prnt("Contador full: "+countFull);
		// When not loaded, countFull is not reset, so it stays above 10 and the next download
		// tries again.
		if (interstitial.isLoaded()) {
			Confs.prnt("Full está carregado, mostrnado ads..."+countFull);
			countFull = 0;
			interstitial.show();
		  }
		else{
			Confs.prnt("Full não está carregado, configurando ads");
			configuraInterstitial();
		}
	}
	
	 public boolean isOnline() {
	        ConnectivityManager cm =
	            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        // Wifi is checked first and mobile data only when wifi is missing or disconnected.
	        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        
	        if (netInfo == null || !netInfo.isConnected())
	        	netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	          
	        // Devices without a wifi or mobile radio return null here
	        return netInfo != null && netInfo.isConnected();
	    }
	
	
		
		/*
		 * Baixa o arquivo live.json e o salva no diretorio local.
		 */
		private void atualizaJSON(){
			DownloadTask downloadTaskLive = new DownloadTask(this);
			
			downloadTaskLive.execute("https://downloads.example/nfl14/live.json");
			
			if(Confs.ADS_ENABLED){
				// Only downloads started here are counted, whether by the timer or the update
				// button.
				this.countFull++;
				if (countFull > 10) mostraInterstitial();
			}
	
		}
		
		/**
		 * doInBackground returns null on success and an error message otherwise; onPostExecute
		 * relies on that convention.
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
				progress.setVisibility(View.INVISIBLE);
				// Failures are dropped without a message; only a successful download reloads the
				// list from the saved file.
				if (result != null)return;
				
				else
		            readFile();
			}

			@SuppressLint("Wakelock")
			@Override
		    protected String doInBackground(String... sUrl) {
			    InputStream input = null;
			    FileOutputStream out = null;
			    HttpURLConnection connection = null;
			    PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			    // A partial wake lock keeps the CPU running during the download; the finally block
			    // releases it on every path, including the early return on a non-200 response.
			    WakeLock mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			    mWakeLock.acquire();
				try {
				    URL url = new URL(sUrl[0]);
				    connection = (HttpURLConnection) url.openConnection();
				    connection.connect();
				    

				    // expect HTTP 200 OK, so we don't mistakenly save error report
				    // instead of the file
				    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				        return "Server returned HTTP " + connection.getResponseCode()
				            + " " + connection.getResponseMessage();

				    // this will be useful to display download percentage
				    // might be -1: server did not report the length
				    int fileLength = connection.getContentLength();

				    // download the file
				    input = connection.getInputStream();
			    
		    		// For ".../nfl14/live.json" this yields "live.json", the same name readFile
		    		// opens.
		    		String fileName = sUrl[0].substring(sUrl[0].lastIndexOf('/') + 1);
				    // The bytes go to a ".tmp" file, which replaces live.json only once it is whole.
				    out = openFileOutput(fileName + ".tmp", MODE_PRIVATE);
				    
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
				    out.close();
				    // The rename happens only after the loop has read the whole stream, so
				    // readFile never sees a half-written live.json.
				    getFileStreamPath(fileName + ".tmp").renameTo(getFileStreamPath(fileName));
				    return null;
				    
			    
				} catch (Exception e) {
				    // Any failure, including a bad URL or a broken connection, becomes its string
				    // and counts as an error result.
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
				    mWakeLock.release();
				}
		    }
		}
		
		public void readFile(){
			 
				    
			try{
				
				String oldStr = jsonStr;
				
				jsonStr =  FileUtil.openFile("live.json", this);
				//Atualiza apenas se possui resultados novos
				if(!oldStr.equals(jsonStr)){
					jsonArray = new JSONArray(jsonStr);
					
					
					// An empty array leaves the adapter already on the list in place.
					if(jsonArray.length() > 0){
				    	    	
						readArrays();
	    	    		
					}
					
				}
				
			} catch (JSONException e){
				Log.d("erro2", "Erro dentro do array");
				e.printStackTrace();
			}
			
		}

		/*
		 * Monta uma lista com os objetos do array JSON
		 * e atualiza a ListView 
		 */	
		public void readArrays(){
			try {
				
				List<JSONObject> grupo = new ArrayList<JSONObject>();
				
					// getJSONObject throws if an element is not an object; the catch below then
					// leaves the list unchanged for the whole array.
					for(int i=0; i < jsonArray.length(); i++){
						
						
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
		 	    		grupo.add(jsonObject);
						
						
				   }
				    
					
					// A new adapter is built on each call rather than updating the old one.
					CustomLive adapter = new CustomLive(this, grupo, 0);
					ListView lv = (ListView) findViewById(R.id.list_live);
					lv.setAdapter(adapter);
			} catch (Exception e){
				Log.d("erro2", "Erro dentro do array");
				e.printStackTrace();
			}
			
		}
		
}
