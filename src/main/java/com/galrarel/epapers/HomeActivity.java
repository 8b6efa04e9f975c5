/*
 * Decides at launch where the user goes, then hosts the app's sections in one fragment container
 * switched from a side drawer. onCreate checks the connection first and the saved city second;
 * only a missing city finishes this activity, while a missing connection opens InternetActivity on
 * top and Home still builds itself underneath. Drawer taps and the first start both go through
 * open, which maps a row index of MENU to a fragment and a title. The action bar's up button is
 * turned into the drawer opener.
 */
package com.galrarel.epapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrarel.epapers.Fragment.AddURNewsFragment;
import com.galrarel.epapers.Fragment.Advertise_HereFragment;
import com.galrarel.epapers.Fragment.ContactUsFragment;
import com.galrarel.epapers.Fragment.DownloadedFragment;
import com.galrarel.epapers.Fragment.FavouriteFragment;
import com.galrarel.epapers.Fragment.HomeFragment;
import com.galrarel.epapers.Fragment.Privacy_PolicyFragment;
import com.galrarel.epapers.Utils.CheckinternetConnection;

/**
 * The hub and the launcher: hosts the fragments, Home first, and a drawer that switches between
 * them. Opens SelectionActivity while no city is chosen and InternetActivity without a connection.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Name of the preferences file that holds the chosen city under the key SelectedCity.
     */
    String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Row order is the contract with open: each index here is the case number there, and the same
     * entry becomes the screen title.
     */
    private static final String[] MENU = {"Home", "Select city", "Downloaded", "Favourites",
            "Add your news", "Advertise here", "Contact us", "Privacy policy"};
    /**
     * Kept as a field because both the drawer row listener and onOptionsItemSelected open or close
     * it after onCreate has returned.
     */
    private DrawerLayout drawer_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        SharedPreferences preferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // The connection is checked before the city, so with no network and no city
        // InternetActivity is opened and the city check is skipped for this start.
        if (!CheckinternetConnection.isConnectionAvailable(this)) {
            startActivity(new Intent(this, InternetActivity.class));
        } else if (preferences.getString("SelectedCity", "").isEmpty()) {
            // A missing key reads as the empty default, so a first start and an empty saved city
            // both land here.
            startActivity(new Intent(this, SelectionActivity.class));
            // Finishing keeps Back from returning to a Home with no city, and the return skips the
            // drawer and fragment setup below.
            finish();
            return;
        }
        // Shows the up arrow; onOptionsItemSelected turns its press into opening the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer_layout = findViewById(R.id.drawer_layout);
        ListView drawer_list = findViewById(R.id.drawer_list);
        drawer_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, MENU));
        drawer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The drawer is closed before the fragment is swapped, so the new section is not
                // left hidden behind it.
                drawer_layout.closeDrawer(GravityCompat.START);
                open(position);
            }
        });
        // Only on a fresh start; after a recreation the fragment manager puts the shown fragment
        // back on its own, and Home would otherwise replace it.
        if (savedInstanceState == null) {
            open(0);
        }
    }

    /**
     * position must lie in 0..7, because the title is read as MENU[position] after the switch.
     */
    private void open(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                // Select city leaves Home entirely: SelectionActivity is started and this activity
                // finished, so no fragment or title is set.
                startActivity(new Intent(this, SelectionActivity.class));
                finish();
                return;
            case 2:
                fragment = new DownloadedFragment();
                break;
            case 3:
                fragment = new FavouriteFragment();
                break;
            case 4:
                fragment = new AddURNewsFragment();
                break;
            case 5:
                fragment = new Advertise_HereFragment();
                break;
            case 6:
                fragment = new ContactUsFragment();
                break;
            case 7:
                fragment = new Privacy_PolicyFragment();
                break;
            // Covers 0, Home, and any index without its own case.
            default:
                fragment = new HomeFragment();
        }
        setTitle(MENU[position]);
        // replace drops whatever fragment was shown; the commit runs later on the main looper, so
        // the new view exists only after that looper has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            drawer_layout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
