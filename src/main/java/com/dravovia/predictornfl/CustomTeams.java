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
 * Class purpose: Custom list for the teams listview
 */
public class CustomTeams extends ArrayAdapter<JSONObject>{

  private final Activity context;

  /*
   * Constructor
   * @param: cont - Activity holding the list
   * @param: objects - Array with objects (array of json objects)
   * @param: pos - Position (not used)
   */
  public CustomTeams(Activity cont, List<JSONObject> objects, int pos) {
    super(cont, R.layout.list_teams, objects);
    this.context = cont;
  }

  /*
   * Display values into their respectives containers
   */
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    JSONObject category = getItem(position);
    LayoutInflater inflater = context.getLayoutInflater();
    View rowView = inflater.inflate(R.layout.list_teams, null, false);

    ImageView imgTeam = (ImageView) rowView.findViewById(R.id.teams_list_img_team);
    TextView team = (TextView) rowView.findViewById(R.id.teams_list_team);
    TextView champs = (TextView) rowView.findViewById(R.id.teams_list_champs);
    TextView playoff = (TextView) rowView.findViewById(R.id.teams_list_playoff);

    team.setText(category.optString("time", ""));
    champs.setText(category.optString("champion", ""));
    playoff.setText(category.optString("playoff", ""));

    // Drawable named as CustomTeamsDetails names it, e.g. "49ers" becomes "f9ers".
    String teamID = category.optString("time", "").toLowerCase(Locale.ENGLISH);
    teamID = teamID.replace(".", "_").replace(" ", "_").replace("4", "f");
    imgTeam.setImageResource(context.getResources().getIdentifier(teamID, "drawable", context.getPackageName()));

    return rowView;
  }
}
