/*
 * Runs a two-step picker. On start it fetches the states from the server and lists them; tapping a
 * state fetches that state's cities into a grid, and tapping a city opens HomeActivity and closes
 * this screen. Each choice is written both to the MyPrefsFile shared preferences and to public
 * static fields. One Volley queue and one progress HUD serve both requests: the HUD is shown
 * before each request and dismissed on either success or error.
 */
package com.galrarel.epapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.galrarel.epapers.Adapter.CityAdapter;
import com.galrarel.epapers.Adapter.StateAdapter;
import com.galrarel.epapers.Response.City;
import com.galrarel.epapers.Response.State;
import com.galrarel.epapers.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectionActivity extends AppCompatActivity {

    /**
     * Values written here can only be read back through this same preferences file name.
     */
    String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Static fields hold the last choice for the life of the process, even after this activity
     * finishes; each starts as an empty string.
     */
    public static String selected_city = "", selectedState = "", selectedStateId = "";

    ListView state_gridview;
    GridView city_gridview;

    RequestQueue requestQueue;
    KProgressHUD mProgress;

    State state;
    List<State.state_list> StateList = new ArrayList<>();
    StateAdapter stateAdapter;

    City city;
    List<City.city_list> CityList = new ArrayList<>();
    CityAdapter cityAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        // The application context ties the preferences to the app rather than this activity; the
        // single editor is reused and committed after each choice.
        preferences = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        editor = preferences.edit();

        // Created once and shown again for each of the two requests.
        mProgress = KProgressHUD.create(SelectionActivity.this);
        mProgress.setLabel("Wait");

        state_gridview = (ListView) findViewById(R.id.state_gridview);
        city_gridview = (GridView) findViewById(R.id.city_gridview);


        // Both steps share one screen: the state list starts visible, and the city grid is swapped
        // in only after a state is tapped.
        state_gridview.setVisibility(View.VISIBLE);
        city_gridview.setVisibility(View.GONE);
        requestQueue = Volley.newRequestQueue(SelectionActivity.this);
        state_request();


    }

    private void state_request() {
        mProgress.show();
        // Only spaces are encoded, as %20; every other character in the URL is sent unchanged.
        String redirectUrl = (Constant.URL + "/getState.php").replaceAll(" ", "%20");
        Log.e("state URL : ", redirectUrl);
        // Volley calls these listeners on the main thread, so views and toasts can be touched
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, redirectUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("state list reponse", "" + response);
                // The HUD is dismissed before parsing, so it closes even if parsing throws.
                mProgress.dismiss();
                try {

                    JSONObject jso = new JSONObject(response);
                    // The list fills only when "Result" is exactly "True". Any other value leaves
                    // the screen unchanged with no message. A non-JSON body or a missing "Result"
                    // key throws JSONException, which is shown as a toast.
                    if (jso.getString("Result").equals("True")) {

                        // Clearing first makes a repeated successful response replace the list
                        // instead of appending to it.
                        StateList.clear();

                        Gson gson = new Gson();

                        // Gson maps the whole body onto State, and the list shown comes from its
                        // getState.
                        state = gson.fromJson(response, State.class);

                        StateList.addAll(state.getState());
                        Log.e("Home List Size:", "" + StateList.size());
                        // A new adapter and click listener are attached on every successful load.
                        stateAdapter = new StateAdapter(getApplicationContext(), StateList);
                        state_gridview.setAdapter(stateAdapter);
                        state_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // switch from the state list to the city grid
                                state_gridview.setVisibility(View.GONE);
                                city_gridview.setVisibility(View.VISIBLE);

                                // The state's name and id are saved to preferences and to the
                                // static fields before the city request starts; commit writes them
                                // synchronously.
                                editor.putString("Selected_State", StateList.get(position).getStateName());
                                editor.putString("Selected_State_ID", StateList.get(position).getStateID());
                                selectedStateId = StateList.get(position).getStateID() + "";
                                selectedState = StateList.get(position).getStateName() + "";
                                editor.commit();

                                // Passes the chosen state's id, which city_request sends as the
                                // stateID query value.
                                city_request(StateList.get(position).getStateID());
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SelectionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                // On a network failure the state list stays as it was, and nothing retries on its
                // own.
                Toast.makeText(SelectionActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", "" + error.toString());
            }
        });
        // Timeout is 30 seconds with zero retries, so a slow server fails once after 30 seconds;
        // the backoff multiplier has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void city_request(String city_id) {
        mProgress.show();
        // Example: an id of "12" produces Constant.URL followed by "/getCity.php?stateID=12".
        String redirectUrl = (Constant.URL + "/getCity.php?stateID=" + city_id).replaceAll(" ", "%20");
        Log.e("city URL : ", redirectUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, redirectUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("city list reponse", "" + response);
                mProgress.dismiss();
                try {

                    JSONObject jso = new JSONObject(response);
                    // Same rules as the state response: only "True" fills the grid, and other
                    // results leave it unchanged. An unreadable body shows the state list again.
                    if (jso.getString("Result").equals("True")) {

                        // Cleared so that picking another state after a failed parse replaces the
                        // old cities.
                        CityList.clear();

                        Gson gson = new Gson();

                        city = gson.fromJson(response, City.class);

                        CityList.addAll(city.getCity());
                        Log.e("Home List Size:", "" + CityList.size());
                        cityAdapter = new CityAdapter(getApplicationContext(), CityList);
                        city_gridview.setAdapter(cityAdapter);
                        city_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                // Saves the city name and id plus nav_selected "yes", and commits
                                // them before leaving this screen.
                                editor.putString("SelectedCity", CityList.get(position).getCityName() + "");
                                editor.putString("SelectedCity_ID", CityList.get(position).getCityID() + "");
                                editor.putString("nav_selected", "yes");
                                editor.commit();
                                selected_city = CityList.get(position).getCityName() + "";

                                // finish removes this activity from the back stack, so pressing
                                // back in HomeActivity does not return to the picker.
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SelectionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    // Brings the state list back so the user can pick a state again.
                    state_gridview.setVisibility(View.VISIBLE);
                    city_gridview.setVisibility(View.GONE);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                // The city grid stays visible after a network error, empty on a first attempt
                // because no adapter has been set yet.
                Toast.makeText(SelectionActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // The same 30-second, no-retry policy as the state request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
