/*
 * Tests the failure and empty-data paths under choosing a city and browsing Home. Two of them
 * point Constant.URL at a port where nothing listens and restore it in finally; the others change
 * App's server data through withData, which appends to or empties the named files for one step and
 * restores their bytes afterwards. pickDate drives Home's date picker and returns the day in the
 * app's dd-MM-yyyy form, so tests can compare it with what a tapped paper passes on. Each test
 * starts from App.launch or App.pickCity.
 */
package com.galrarel.epapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.galrarel.epapers.Utils.Constant;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowsingRulesTest {

    @Test
    public void selectionKeepsItsListsOnAFailedOrFalseAnswer() throws Exception {
        String url = App.SERVER.baseUrl() + "services"; // App first: it sets the address Constant reads once
        assertEquals(url, Constant.URL);
        Constant.URL = "http://127.0.0.1:1/epaper/services"; // nothing listens there
        SelectionActivity failed;
        try {
            // With no server reachable the state request fails; the wait ends when the progress
            // dialog closes.
            failed = App.follow(App.launch(), SelectionActivity.class);
            App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored in finally so a failed wait cannot leave later tests talking to the dead
            // port.
            Constant.URL = url;
        }
        // The toast text starts with the Volley error's class name; it is also the assertion
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("com.android.volley.NoConnectionError"));
        // A failed answer leaves the state grid without an adapter rather than with an empty one.
        assertNull(((AdapterView<?>) failed.findViewById(R.id.state_gridview)).getAdapter());

        // a state without cities: getCity.php answers "False", the city grid stays empty, nothing opens
        withData("3\tWestland\n", () -> {
            SelectionActivity selection = App.follow(App.launch(), SelectionActivity.class);
            App.tap(selection.findViewById(R.id.state_gridview), "Westland");
            App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            AdapterView<?> cities = selection.findViewById(R.id.city_gridview);
            // The city grid is shown, yet gets no adapter, and no activity is started.
            assertEquals(View.VISIBLE, cities.getVisibility());
            assertNull(cities.getAdapter());
            assertNull(shadowOf(selection).getNextStartedActivity());
        }, "states.tsv");
    }

    @Test
    public void stateWiseRowsFollowTheirCitysPaperCount() throws Exception {
        // Saves the city; the second launch below then finds it and stays on Home.
        App.pickCity("Northland", "Alpha City");
        HomeActivity home = (HomeActivity) App.launch(); // no navigation flag now: Northland's papers of today
        ListView rows = home.findViewById(R.id.statewise_listview);
        // Three rows, one per city of Northland, before the date changes.
        App.waitUntil(() -> rows.getChildCount() == 3);

        // yesterday: Alpha City 1 (grid), Beta Town 3 (a strip of all three, read more), Gamma Village 1
        String yesterday = pickDate(home, -1);
        // Waits for the first row's grid to show yesterday's paper, since the row count alone is
        // already 3 from today.
        App.waitUntil(() -> rows.getChildCount() == 3 && ((AdapterView<?>) rows.getChildAt(0).findViewById(R.id.mainpaper_gridview))
                .getAdapter().getItem(0).equals(App.SERVER.baseUrl() + "papers/Alpha_Weekly_Ledger.pdf"));
        AdapterView<?> grid = rows.getChildAt(0).findViewById(R.id.mainpaper_gridview);
        assertEquals(1, grid.getCount());
        // Tapping the only paper opens the viewer with Date and City extras.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(home).getNextStartedActivity();
        // Date and City together must read as the picked day and the row's city, in the dd-MM-yyyy
        // form pickDate returns.
        assertEquals(yesterday + " Alpha City", viewer.getStringExtra("Date") + " " + viewer.getStringExtra("City"));
        View beta = rows.getChildAt(1), gamma = rows.getChildAt(2);
        assertEquals(3, ((RecyclerView) beta.findViewById(R.id.city_wise_recycleview)).getAdapter().getItemCount());
        // With three papers Beta Town shows its read-more link; Gamma Village with one hides it
        // but keeps its strip visible.
        assertEquals(View.VISIBLE, beta.findViewById(R.id.txt_read_more).getVisibility());
        assertEquals(View.GONE, gamma.findViewById(R.id.txt_read_more).getVisibility());
        assertEquals(View.VISIBLE, gamma.findViewById(R.id.city_wise_recycleview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.txt_no_news).getVisibility());

        // two days ago only Beta Town has a paper: the first city has none, the section gives way
        withData("2\t-2\tpapers/Beta_Observer.pdf\tthumbs/Beta_Observer.png\n", () -> {
            pickDate(home, -2);
            App.waitUntil(() -> home.findViewById(R.id.txt_no_news).getVisibility() == View.VISIBLE);
            // When the first city has no paper, the no-news text replaces the whole state-wise
            // section.
            assertEquals(View.GONE, home.findViewById(R.id.state_wise_lay).getVisibility());
        }, "papers.tsv");
    }

    @Test
    public void emptyAnswersShowEachSectionsEmptyState() throws Exception {
        HomeActivity home = App.pickCity("Northland", "Beta Town");
        TextView flash = home.findViewById(R.id.tvFlash);
        App.waitUntil(() -> flash.getVisibility() == View.VISIBLE);

        // An empty text truncates all four files, so each section's request gets an empty answer.
        withData("", () -> {
            // Refresh reloads every section from the emptied files.
            home.findViewById(R.id.btn_refresh).performClick();
            App.waitUntil(() -> flash.getVisibility() == View.GONE && home.findViewById(R.id.llSlider).getVisibility() == View.GONE
                    && home.findViewById(R.id.txt_no_other_news).getVisibility() == View.VISIBLE
                    && home.findViewById(R.id.txt_no_magazine).getVisibility() == View.VISIBLE);
            // Each empty section hides its list and shows its own empty text.
            assertEquals(View.GONE, home.findViewById(R.id.other_news_listrview).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.magazine_recycleview).getVisibility());
        }, "flash.txt", "supplements.tsv", "othernews.tsv", "ads.tsv");
    }

    @Test
    public void reloadedAdsReplaceTheSlides() throws Exception {
        HomeActivity home = App.pickCity("Northland", "Beta Town");
        SliderLayout slider = home.findViewById(R.id.slider);
        // Two slides at first, one indicator dot per ad.
        App.waitUntil(() -> slider.getPagerIndicator().getChildCount() == 2);
        // One more ad row appended to ads.tsv.
        withData("3\tFair\tadpages/sunrise_bakery.html\tFun\tadphotos/city_motors.png\t-1\t1\t9000000000\tfair@example.org\t1\n", () -> {
            home.findViewById(R.id.btn_refresh).performClick();
            App.waitUntil(() -> slider.getPagerIndicator().getChildCount() > 2);
            // Exactly three after refresh: the reloaded ads replace the old slides instead of
            // adding to them.
            assertEquals(3, slider.getPagerIndicator().getChildCount());
            App.waitUntil(() -> home.findViewById(R.id.paper_gridview).getVisibility() == View.GONE);
        }, "ads.tsv");
    }

    @Test
    public void failedRequestsLetGoOfTheProgress() throws Exception {
        HomeActivity first = App.pickCity("Northland", "Beta Town");
        // The first Home's requests must be done before the URL changes, or they would fail too
        // and add toasts.
        App.waitUntil(() -> ((AdapterView<?>) first.findViewById(R.id.country_spinner)).getAdapter() != null);
        String url = Constant.URL;
        Constant.URL = "http://127.0.0.1:1/epaper/services";
        try {
            App.launch(); // a new Home: its five requests fail
            // At least five toasts, one per failed request of the new Home.
            App.waitUntil(() -> ShadowToast.shownToastCount() >= 5);
        } finally {
            Constant.URL = url;
        }
        // Once every request has failed, the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Like Runnable, but its body may throw checked exceptions, which withData passes on.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs {@code step} with {@code text} added to the server's data files (emptied for ""), then restores them. */
    private static void withData(String text, Step step, String... files) throws Exception {
        // A file is recorded here only after its bytes were read, so finally restores exactly the
        // files that may have been changed, in the order given.
        Map<Path, byte[]> kept = new LinkedHashMap<>();
        try {
            for (String file : files) {
                Path path = App.SERVER.dataDir().resolve(file);
                kept.put(path, Files.readAllBytes(path));
                // Empty text truncates the file; any other text is appended to the existing rows.
                Files.write(path, text.getBytes(StandardCharsets.UTF_8),
                        text.isEmpty() ? StandardOpenOption.TRUNCATE_EXISTING : StandardOpenOption.APPEND);
            }
            step.run();
        } finally {
            for (Map.Entry<Path, byte[]> file : kept.entrySet()) {
                // Writes the kept bytes back even when the step failed.
                Files.write(file.getKey(), file.getValue());
            }
        }
    }

    /** Picks the day {@code offset} days from today in the top bar's date picker; returns it as dd-MM-yyyy. */
    private static String pickDate(HomeActivity home, int offset) {
        Calendar day = Calendar.getInstance();
        // Calendar rolls over month and year, so an offset of -1 on the first of a month gives the
        // last day of the previous one.
        day.add(Calendar.DAY_OF_MONTH, offset);
        home.findViewById(R.id.date_lay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar's zero-based month is what DatePickerDialog.updateDate takes, so no conversion
        // is needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button confirms the day, which makes Home reload for it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
    }
}
