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
 * Class purpose: Custom list for the standings listview, a header row before each group
 */
public class CustomStanding extends ArrayAdapter<JSONObject>{

  private final Activity context;

  /*
   * Constructor
   * @param: cont - Activity holding the list
   * @param: objects - Array with objects (array of json objects), headers marked with "section"
   * @param: pos - Position (not used)
   */
  public CustomStanding(Activity cont, List<JSONObject> objects, int pos) {
    super(cont, R.layout.list_standing, objects);
    this.context = cont;
  }

  /*
   * Header rows are not enabled, so a tap on one opens nothing
   */
  @Override
  public boolean isEnabled(int position) {
    return !getItem(position).optBoolean("section", false);
  }

  /*
   * Display values into their respectives containers
   */
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    JSONObject category = getItem(position);
    LayoutInflater inflater = context.getLayoutInflater();

    if (category.optBoolean("section", false)) {
      View sectionView = inflater.inflate(R.layout.list_standing_section, null, false);
      TextView league = (TextView) sectionView.findViewById(R.id.stnd_textSectionLeague);
      league.setText(category.optString("title", ""));
      return sectionView;
    }

    View rowView = inflater.inflate(R.layout.list_standing, null, false);
    ImageView imgTeam = (ImageView) rowView.findViewById(R.id.stnd_imageListTeam);
    TextView team = (TextView) rowView.findViewById(R.id.stnd_textListTeam);
    TextView w = (TextView) rowView.findViewById(R.id.stnd_textListW);
    TextView l = (TextView) rowView.findViewById(R.id.stnd_textListL);
    TextView t = (TextView) rowView.findViewById(R.id.stnd_textListT);
    TextView pct = (TextView) rowView.findViewById(R.id.stnd_textListPct);
    TextView pf = (TextView) rowView.findViewById(R.id.stnd_textListPF);
    TextView pa = (TextView) rowView.findViewById(R.id.stnd_textListPA);
    TextView diff = (TextView) rowView.findViewById(R.id.stnd_textListDiff);

    team.setText(category.optString("time", ""));
    w.setText(category.optString("w", ""));
    l.setText(category.optString("l", ""));
    t.setText(category.optString("t", ""));
    pct.setText(category.optString("pct", ""));
    pf.setText(category.optString("pf", ""));
    pa.setText(category.optString("pa", ""));
    diff.setText(category.optString("np", ""));

    // Drawable named as CustomTeamsDetails names it, e.g. "49ers" becomes "f9ers".
    String teamID = category.optString("time", "").toLowerCase(Locale.ENGLISH);
    teamID = teamID.replace(".", "_").replace(" ", "_").replace("4", "f");
    imgTeam.setImageResource(context.getResources().getIdentifier(teamID, "drawable", context.getPackageName()));

    return rowView;
  }
}
