package com.dravovia.predictornfl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class purpose: Custom list for listview
 */

@SuppressLint("SimpleDateFormat")
public class CustomTeamsDetails extends ArrayAdapter<JSONObject>{

 
  /**
   * Kept so readFile() and getView() can reach resources, the layout inflater and the app's
   * private files.
   */
  private final Activity context;
  private List<JSONObject> elements = new ArrayList<JSONObject>();
  String jsonStr = "";
  private JSONObject predictorDic;
  private String calendarStr;
  int posicao;
  SimpleDateFormat sourceFormat;
  SimpleDateFormat destFormat;
  SimpleDateFormat calDestFormat;
  
  /**
   * Static, so it is shared by every adapter instance. isCalendarAvailable() only ever lowers it
   * to 0.3 and nothing shown sets it back to 1.
   */
  static float alphaCalendar = 1f;  
  boolean calendarAvailable;
  
  /*
   * Constructor
   * @param: cont - Activity holding the list
   * @param: objects - Array with objects (array of json objects)
   * @param: pos - Position
   */
  
 
  @SuppressLint("SimpleDateFormat")
public CustomTeamsDetails(Activity cont, List<JSONObject> objects, int pos) {
    super(cont, R.layout.list_teams_predictor, objects);
    this.context = cont;
    posicao = pos;
    // Runs after context is assigned on the line above, because reading the file needs it.
    readFile();
    elements = objects;
   
      
   //Formatadores de hora
    sourceFormat = new SimpleDateFormat("yyyyMMdd - HH:mm");
    // Incoming match times are read as New York wall-clock time. The two formats below re-express
    // the same instant in the device's default zone.
    sourceFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    
    TimeZone tz = TimeZone.getDefault();
    destFormat = new SimpleDateFormat("EEEE, MMMM d, h:mm a");
    destFormat.setTimeZone(tz);
    calDestFormat = new SimpleDateFormat("yyyyMMdd HH:mm");
    calDestFormat.setTimeZone(tz);
    calendarAvailable = isCalendarAvailable(cont);
  }
 
  /**
   * Re-parses only when the file content differs from the previous read. If parsing fails,
   * predictorDic keeps its previous value, which is null before the first successful parse.
   * predictorCal() then uses its 0.5 default ratings.
   */
  public void readFile(){
	String oldStr = jsonStr;
    jsonStr =  FileUtil.openFile("predictor.json", context);
	//Atualiza apenas se possui resultados novos
    try{
    	if(!oldStr.equals(jsonStr))
    		predictorDic = new JSONObject(jsonStr);
    } catch (JSONException e){
    	e.printStackTrace();
    }
  }
 
	 
  
 
  /*
   * @param: c - Application context
   * @return: true if calendar is available, false otherwise
   */
  public static boolean isCalendarAvailable(Context c) {
	  // Besides returning the result, this sets the shared alphaCalendar when no app can handle
	  // the event-edit intent.
	  boolean ret = false;
	        	
      // 1. Check if an app that can handle calendar-related intent is installed on the device
      Intent intent = new Intent(Intent.ACTION_EDIT);
      intent.setType("vnd.android.cursor.item/event");
      PackageManager packageManager = c.getPackageManager();
      List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
      if (list != null && list.size() > 0) {
          ret = true;
      }

      // 0.3 means semi-transparent
      // 1.0 means opaque
      if(!ret) {
    	  alphaCalendar = 0.3f;
      }

      return ret;
  }
  
  /*
   * Object class containing predictor values (String)
   */
  private class PredValues {
	  String predHome;
	  String predAway;
  }

     	  
  
  /*
   * This method converts time from matches that is in the server time (EST) to the user device timezone
   * @param: Match's date
   * @return: Match's date converted
   */
  public String convertHora(String horaStrSt){
    // Returns "" when the text does not match "yyyyMMdd - HH:mm". In that case calendarStr is ""
    // too, not the previous call's value.
    String horaExibir = "";
    calendarStr = "";
    
    try {
        Date horaObj = sourceFormat.parse(horaStrSt);
        horaExibir = destFormat.format(horaObj);
        // Side result read by getView() right after this call, so the two calls must stay paired.
        calendarStr = calDestFormat.format(horaObj);
       
    } catch (ParseException e) {
        e.printStackTrace();
    }
    return horaExibir;
  }
    /*
     * Returns the element at the given position
     */
  @Override
  public JSONObject getItem(int position) {
    return elements.get(position);
    
  }
 
  /*
   * Display values into their respectives containers
   */
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    JSONObject category = getItem(position);
    
    LayoutInflater inflater = context.getLayoutInflater();
    // A new row is inflated on every call; the recycled view passed in is not used.
    View rowView = inflater.inflate(R.layout.list_teams_matches, null, false);
 
    
    rowView.setTag("row");
    
    
    TextView team1 = (TextView) rowView.findViewById(R.id.matches_list_textTeam1);
    TextView team2 = (TextView) rowView.findViewById(R.id.matches_list_textTeam2);
      
    TextView predTeam1 = (TextView) rowView.findViewById(R.id.matches_list_textPredictor1);
    TextView predTeam2 = (TextView) rowView.findViewById(R.id.matches_list_textPredictor2);
    
    TextView placar1 = (TextView) rowView.findViewById(R.id.matches_list_textPlacar1);
    TextView placar2 = (TextView) rowView.findViewById(R.id.matches_list_textPlacar2);
    
    TextView time = (TextView) rowView.findViewById(R.id.matches_list_textTime);
    TextView timeCalendar = (TextView) rowView.findViewById(R.id.matches_list_calendar_text);
    ImageView imgTeam1 = (ImageView) rowView.findViewById(R.id.matches_list_imageTeam1);
    ImageView imgTeam2 = (ImageView) rowView.findViewById(R.id.matches_list_imageTeam2);
    Button calendarBt = (Button) rowView.findViewById(R.id.buttonMatchesCalendar);
    
    // Hides the calendar button when no calendar app can take the event.
    if(!calendarAvailable) calendarBt.setVisibility(View.GONE);
    
    // Away team fills slot 1 and home team fills slot 2, both here and in the predictor fields
    // below.
    team1.setText(category.optString("away", ""));
    team2.setText(category.optString("home", ""));
    placar1.setText(category.optString("paway", ""));
    placar2.setText(category.optString("phome", ""));
    
    // Derives the drawable name from the team name, e.g. "A.B 4C" becomes "a_b_fc". getIdentifier
    // returns 0 when no drawable has that name.
    String teamID = category.optString("away", "").toLowerCase(Locale.ENGLISH);
    teamID = teamID.replace(".", "_");
    teamID = teamID.replace(" ", "_");
    teamID = teamID.replace("4", "f");
    int resId = context.getResources().getIdentifier(teamID, "drawable", context.getPackageName());
    imgTeam1.setImageResource(resId);
    teamID = category.optString("home", "").toLowerCase(Locale.ENGLISH);
    teamID = teamID.replace(".", "_");
    teamID = teamID.replace(" ", "_");
    teamID = teamID.replace("4", "f");
    resId = context.getResources().getIdentifier(teamID, "drawable", context.getPackageName());
    imgTeam2.setImageResource(resId);
    
    // A missing "placar" or a value of ":" means the match has not been played.
    if(category.optString("placar", ":").equals(":")){ //Display predictor
    	 PredValues results = predictorCal(category.optString("home", ""), category.optString("away", ""));
    
         predTeam2.setText(results.predHome);
         predTeam1.setText(results.predAway);
          
    	
    	// Rebuilds the source pattern, e.g. "20141207" and "13:00" become "20141207 - 13:00".
    	String horaConv = convertHora(category.optString("data", "")+" - "+category.optString("time", ""));
    	time.setText(horaConv);
    
    	timeCalendar.setText(calendarStr);
    }
    else{ //Already played, do not display predictor
    	predTeam1.setText("");
    	predTeam2.setText("");
    	calendarBt.setVisibility(View.GONE);
    	time.setText("Final Result");
    }
    
    
    return rowView;
  }
 
  /*
   * Predictor formula calculation, depending on the teams ratings, we are able
   * to predict percentual of who has more chance to win a match.
   * @param: home - Home team nickname
   * @param: away - Away team nickname
   * @return: Predictor percentual structured in a PredValues object.
   */
  private PredValues predictorCal(String home, String away){
	  // The 0.5 default applies when there is no predictor file yet, when a name is not a key in
	  // predictorDic, or when the team's object lacks the field.
	  JSONObject homeObj = predictorDic == null ? null : predictorDic.optJSONObject(home);
	  JSONObject awayObj = predictorDic == null ? null : predictorDic.optJSONObject(away);
	  double homeD = homeObj == null ? 0.5 : Double.parseDouble(homeObj.optString("home", "0.5")); //Home team rating, default 0.5
	  double awayD = awayObj == null ? 0.5 : Double.parseDouble(awayObj.optString("away", "0.5")); // Away team rating, default 0.5
	  // With a divisor of 1, each full rating point of difference multiplies the odds by ten.
	  double divisor = 1.0;
	  double Pa;
	  double Qa = Math.pow(10, -((homeD-awayD)/divisor));
	  
	  // Logistic curve. Equal ratings give 50/50. Ratings of 0.7 vs 0.5 give Qa = 10^-0.2 ≈ 0.631,
	  // so Pa ≈ 0.613, which shows as 61% and 39%.
	  Pa = 1/(1+Qa);
	  
	  int predictorHome = (int) Math.round(Pa * 100);
	  // Each side is rounded on its own, so the pair may not add up to exactly 100.
	  int predictorAway = (int) Math.round((1-Pa)*100);
	  
	  PredValues results = new PredValues();
	  results.predHome = predictorHome +"%";
	  results.predAway = predictorAway +"%";
	  return results;
	  	  
  }
}
