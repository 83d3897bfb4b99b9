package com.dravovia.predictornfl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Class purpose: Custom list for the live scores listview, team 1 is the away team
 */
public class CustomLive extends ArrayAdapter<JSONObject>{

  private final Activity context;

  /*
   * Points per quarter: row i holds quarter i+1, column 0 the away team, column 1 the home team
   */
  private static final int[][] QUARTERS = {
    {R.id.live_list_11, R.id.live_list_12},
    {R.id.live_list_21, R.id.live_list_22},
    {R.id.live_list_31, R.id.live_list_32},
    {R.id.live_list_41, R.id.live_list_42}};

  /*
   * Constructor
   * @param: cont - Activity holding the list
   * @param: objects - Array with objects (array of json objects)
   * @param: pos - Position (not used)
   */
  public CustomLive(Activity cont, List<JSONObject> objects, int pos) {
    super(cont, R.layout.list_live, objects);
    this.context = cont;
  }

  /*
   * Display values into their respectives containers
   */
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    JSONObject category = getItem(position);
    LayoutInflater inflater = context.getLayoutInflater();
    View rowView = inflater.inflate(R.layout.list_live, null, false);

    ((TextView) rowView.findViewById(R.id.live_list_textStatus)).setText(category.optString("status", ""));
    ((TextView) rowView.findViewById(R.id.live_list_textTeam1)).setText(category.optString("away", ""));
    ((TextView) rowView.findViewById(R.id.live_list_textTeam2)).setText(category.optString("home", ""));
    ((TextView) rowView.findViewById(R.id.live_list_r1)).setText(category.optString("paway", ""));
    ((TextView) rowView.findViewById(R.id.live_list_r2)).setText(category.optString("phome", ""));
    for (int q = 0; q < QUARTERS.length; q++) {
      ((TextView) rowView.findViewById(QUARTERS[q][0])).setText(category.optString("a" + (q + 1), ""));
      ((TextView) rowView.findViewById(QUARTERS[q][1])).setText(category.optString("h" + (q + 1), ""));
    }

    setLogo((ImageView) rowView.findViewById(R.id.live_list_imageTeam1), category.optString("away", ""));
    setLogo((ImageView) rowView.findViewById(R.id.live_list_imageTeam2), category.optString("home", ""));

    // The ball shows only on the side that has it; "" hides both.
    String ball = category.optString("ball", "");
    rowView.findViewById(R.id.live_list_imageBall1).setVisibility(ball.equals("away") ? View.VISIBLE : View.INVISIBLE);
    rowView.findViewById(R.id.live_list_imageBall2).setVisibility(ball.equals("home") ? View.VISIBLE : View.INVISIBLE);

    return rowView;
  }

  /*
   * Drawable named as CustomTeamsDetails names it, e.g. "49ers" becomes "f9ers"
   */
  private void setLogo(ImageView image, String team) {
    String teamID = team.toLowerCase(Locale.ENGLISH);
    teamID = teamID.replace(".", "_").replace(" ", "_").replace("4", "f");
    image.setImageResource(context.getResources().getIdentifier(teamID, "drawable", context.getPackageName()));
  }
}
