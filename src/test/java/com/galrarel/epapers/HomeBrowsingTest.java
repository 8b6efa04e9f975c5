/*
 * Robolectric tests that start the app, choose a state and city, and then check what each browsing
 * action in Home shows or starts. The actions covered are the city's paper grid, the state-wise
 * list with its spinner and date picker, Read More, supplements, other news, the ad slider and the
 * flash message. Each test gets its screens through App helpers (launch, pickCity, follow) and
 * polls with App.waitUntil until an asynchronous load has landed. It then asserts on views and on
 * the intents Robolectric's shadows recorded. The private helpers at the end flatten adapter rows
 * into a bracketed string, read the extras of the last viewer intent, tap inside a RecyclerView
 * and count Volley dispatcher threads.
 */
package com.galrarel.epapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The browsing jobs from Home, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowsingTest {

    /**
     * The base URL of App.SERVER; every expected PDF, video and ad-page URL is built on it, so the
     * assertions hold at whatever address the server runs.
     */
    private static final String B = App.SERVER.baseUrl();

    @Test
    public void pickingStateThenCityOpensHomeOnThatCitysPapers() throws Exception {
        // App.follow is given the launched activity and the class it should have started, and the
        // test works on the SelectionActivity it returns.
        SelectionActivity selection = App.follow(App.launch(), SelectionActivity.class);
        AdapterView<?> states = selection.findViewById(R.id.state_gridview);
        AdapterView<?> cities = selection.findViewById(R.id.city_gridview);
        // Tapping a state by its label hides the state grid; the cities arrive later, so the test
        // waits for the city adapter before reading it.
        App.tap(states, "Southland");
        assertEquals(View.GONE, states.getVisibility());
        App.waitUntil(() -> cities.getAdapter() != null);
        // texts builds every row through the adapter, so the list includes rows that are not on
        // screen.
        assertEquals("[Delta Port, Epsilon Bay, Zeta Hamlet]", texts(cities, R.id.txt_state_city));
        App.tap(cities, "Epsilon Bay");

        // Joining the four stored values checks state name, state ID, city name and city ID in one
        // assertion, e.g. "Southland 2 Epsilon Bay 5".
        SharedPreferences prefs = selection.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        assertEquals("Southland 2 Epsilon Bay 5", String.join(" ", prefs.getString("Selected_State", ""),
                prefs.getString("Selected_State_ID", ""), prefs.getString("SelectedCity", ""), prefs.getString("SelectedCity_ID", "")));
        // The selection screen finishes itself after the city tap, so the HomeActivity is read
        // from the intent it fired.
        assertTrue(selection.isFinishing());
        HomeActivity home = App.follow(selection, HomeActivity.class);
        AdapterView<?> grid = home.findViewById(R.id.paper_gridview);
        // With a city chosen, Home fills the city grid and shows the magazine area while the
        // state-wise area stays hidden.
        App.waitUntil(() -> grid.getAdapter() != null);
        assertEquals("[Epsilon_Bay_Bulletin]", texts(grid, R.id.txt_cityname));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.magazine_lay).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.state_wise_lay).getVisibility());
    }

    @Test
    public void cityPaperGridOpensTheTappedPaper() throws Exception {
        // pickCity repeats the state-then-city path of the first test and returns the Home it ends
        // on.
        HomeActivity home = App.pickCity("Northland", "Beta Town");
        AdapterView<?> grid = home.findViewById(R.id.paper_gridview);
        App.waitUntil(() -> grid.getAdapter() != null);
        assertEquals("[Beta_Daily_News, Beta_Chronicle, Beta_Courier, Beta_Gazette, Beta_Herald, Beta_Tribune, Beta_Observer, "
                + "Beta_Sentinel, Beta_Evening_Post]", texts(grid, R.id.txt_cityname));
        // The thumbnail of the second paper, Beta_Chronicle.
        ImageView thumb = grid.getChildAt(1).findViewById(R.id.paper_thumb);
        // the loaded thumbnail: faded in over the placeholder, or set at once from Glide's memory cache
        App.waitUntil(() -> thumb.getDrawable() instanceof TransitionDrawable || thumb.getDrawable() instanceof GlideBitmapDrawable);

        // Position 1 opens Beta_Chronicle; viewer joins the PDF URL, name and city extras of the
        // intent this click fired.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(B + "papers/Beta_Chronicle.pdf Beta_Chronicle Beta Town", viewer(home, "News_PDF", "News_Name", "City"));
        home.findViewById(R.id.btn_refresh).performClick(); // the grid stays until the state's papers come
        // The grid is still visible during the reload, so position 2 still opens the city paper
        // Beta_Courier.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(B + "papers/Beta_Courier.pdf Beta Town", viewer(home, "News_PDF", "City"));
        // Once the state's papers arrive the city grid is hidden, which is the end state of the
        // reload.
        App.waitUntil(() -> grid.getVisibility() == View.GONE);
    }

    @Test
    public void stateWisePapersForChosenStateAndDate() throws Exception {
        HomeActivity home = App.pickCity("Northland", "Alpha City");
        Spinner spinner = home.findViewById(R.id.country_spinner);
        ListView rows = home.findViewById(R.id.statewise_listview);
        TextView date = home.findViewById(R.id.txt_date);
        Calendar day = Calendar.getInstance();
        // today matches the dd-MM-yyyy format the viewer's Date extra uses; shown matches the "dd
        // MMM ,yyyy" label format of txt_date.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()), shown = new SimpleDateFormat("dd MMM ,yyyy").format(day.getTime());
        App.waitUntil(() -> spinner.getAdapter() != null && !spinner.getAdapter().isEmpty());
        assertNull(rows.getAdapter()); // the automatic first selection only clears the navigation flag
        // The default "x" separates a stored empty string from a missing key, so this checks that
        // the flag was written as empty.
        assertEquals("", home.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("nav_selected", "x"));

        // Index 1 is the first choice the user makes after the automatic one, and it starts the
        // state-wise load.
        spinner.setSelection(1);
        App.waitUntil(() -> rows.getAdapter() != null);
        assertEquals(View.GONE, home.findViewById(R.id.paper_gridview).getVisibility());
        // One row per city of the state, each with its own paper grid, strip or no-news text.
        assertEquals("[Delta Port, Epsilon Bay, Zeta Hamlet]", texts(rows, R.id.txt_news_name));
        AdapterView<?> first = rows.getChildAt(0).findViewById(R.id.mainpaper_gridview);
        assertEquals("[Delta_Harbour_Mail, Delta_Port_Express]", texts(first, R.id.txt_cityname));
        // The second row shows its papers in a horizontal RecyclerView, here holding one item.
        assertEquals(1, ((RecyclerView) rows.getChildAt(1).findViewById(R.id.city_wise_recycleview)).getAdapter().getItemCount());
        assertEquals("No Any News of Zeta Hamlet", App.text(rows.getChildAt(2), R.id.no_news));
        first.performItemClick(first.getChildAt(1), 1, 1);
        // Papers from the state-wise list carry a Date extra, today's date as dd-MM-yyyy.
        assertEquals(B + "papers/Delta_Port_Express.pdf " + today + " Delta Port", viewer(home, "News_PDF", "Date", "City"));

        // the date picker reloads for yesterday (Delta Port's one paper), refresh goes back to today
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Tapping the date area opens a DatePickerDialog, which ShadowDialog returns as the latest
        // dialog.
        home.findViewById(R.id.date_lay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The old rows stay until the reload ends, so the wait needs both three rows and the first
        // row's grid changed to Delta_Sunday_Review.
        App.waitUntil(() -> rows.getChildCount() == 3
                && texts(rows.getChildAt(0).findViewById(R.id.mainpaper_gridview), R.id.txt_cityname).equals("[Delta_Sunday_Review]"));
        assertEquals(new SimpleDateFormat("dd MMM ,yyyy").format(day.getTime()), date.getText().toString());

        home.findViewById(R.id.btn_refresh).performClick(); // Northland again: Beta Town's strip holds four of its six
        // The refresh reloads the state of the chosen city, so the first row is Alpha City again
        // and the date label returns to today.
        App.waitUntil(() -> rows.getChildCount() == 3 && App.text(rows.getChildAt(0), R.id.txt_news_name).equals("Alpha City"));
        assertEquals(shown, date.getText().toString());
        RecyclerView strip = rows.getChildAt(1).findViewById(R.id.city_wise_recycleview);
        assertEquals(4, strip.getAdapter().getItemCount());
        // The strip is a RecyclerView with no item-click call like an AdapterView, so the test
        // taps position 2 with touch events.
        tapInStrip(strip, 2);
        assertEquals(B + "papers/Beta_Courier.pdf Beta_Courier " + today + " Beta Town", viewer(home, "News_PDF", "News_Name", "Date", "City"));
    }

    @Test
    public void readMoreListsAllPapersOfTheCity() throws Exception {
        App.pickCity("Northland", "Alpha City");
        HomeActivity home = (HomeActivity) App.launch(); // the next start shows the state-wise papers
        ListView rows = home.findViewById(R.id.statewise_listview);
        // Three rows, one per city of the state.
        App.waitUntil(() -> rows.getChildCount() == 3);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.txt_read_more).getVisibility()); // Alpha City has two
        // Beta Town's row has more papers than its strip shows, so its Read More is visible and
        // opens the full list.
        rows.getChildAt(1).findViewById(R.id.txt_read_more).performClick();

        MorePaperActivity more = App.follow(home, MorePaperActivity.class);
        // The action bar title is the city of the row that was tapped.
        assertEquals("Beta Town", more.getSupportActionBar().getTitle().toString());
        AdapterView<?> grid = more.findViewById(R.id.paper_gridview);
        assertEquals("[Beta_Daily_News, Beta_Chronicle, Beta_Courier, Beta_Gazette, Beta_Herald, Beta_Tribune]", texts(grid, R.id.txt_cityname));
        // A null view is passed, so the click must open the paper from its position alone;
        // position 5 is Beta_Tribune.
        grid.performItemClick(null, 5, 5);
        assertEquals(B + "papers/Beta_Tribune.pdf Beta_Tribune Beta Town", viewer(more, "News_PDF", "News_Name", "City"));
    }

    @Test
    public void supplementOpensInTheViewer() throws Exception {
        HomeActivity home = App.pickCity("Northland", "Beta Town");
        RecyclerView row = home.findViewById(R.id.magazine_recycleview);
        // Beta Town's supplements come as two items in the magazine RecyclerView.
        App.waitUntil(() -> row.getChildCount() == 2);
        assertEquals("Sunday Magazine", App.text(row.getChildAt(0), R.id.txt_magazine_name));
        row.getChildAt(0).performClick();
        // Supplement PDFs are served under newspdf/, not papers/, and carry no City extra in this
        // check.
        assertEquals(B + "newspdf/Sunday_Magazine.pdf Sunday Magazine", viewer(home, "News_PDF", "News_Name"));
    }

    @Test
    public void otherNewsOpensImageOrVideo() throws Exception {
        HomeActivity home = App.pickCity("Northland", "Beta Town");
        ListView list = home.findViewById(R.id.other_news_listrview);
        App.waitUntil(() -> list.getChildCount() == 2);
        View image = list.getChildAt(0), video = list.getChildAt(1);
        assertEquals("New library opens in Alpha City", App.text(image, R.id.txt_title));
        assertEquals("The city library opened its doors on Monday with a reading room for children.", App.text(image, R.id.txt_disc));
        // The date label is "Date: " followed by dd-MM-yyyy; the pattern leaves the day itself
        // free.
        assertTrue(App.text(image, R.id.txt_date).matches("Date: \\d\\d-\\d\\d-\\d{4}"));
        // An image item hides the play layout; a video item hides the image and shows the play
        // layout.
        assertEquals(View.GONE, image.findViewById(R.id.lay_post).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.news_image).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.lay_post).getVisibility());

        // A tap on the item's main layout opens OtherNewsActivity, which shows the same title and
        // a picture or a video.
        image.findViewById(R.id.main_lay).performClick();
        OtherNewsActivity shown = App.follow(home, OtherNewsActivity.class);
        // The decor view is given so App.text searches the whole window for the title.
        assertEquals("New library opens in Alpha City", App.text(shown.getWindow().getDecorView(), R.id.txt_title));
        assertEquals(View.GONE, shown.findViewById(R.id.lay_post).getVisibility());
        ImageView picture = shown.findViewById(R.id.img_postimg);
        // The picture loads asynchronously and only then becomes visible with a drawable.
        App.waitUntil(() -> picture.getVisibility() == View.VISIBLE && picture.getDrawable() != null);

        video.findViewById(R.id.main_lay).performClick();
        shown = App.follow(home, OtherNewsActivity.class);
        assertEquals(View.GONE, shown.findViewById(R.id.img_postimg).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.lay_post).getVisibility());
        // ShadowVideoView keeps the URI set on the VideoView, here the video under
        // othernewsvideo/.
        assertEquals(B + "othernewsvideo/harbour_festival.mp4", shadowOf((VideoView) shown.findViewById(R.id.VideoView)).getVideoURIString());
        // Play hides its own button and starts the video, which the shadow records as START.
        shown.findViewById(R.id.btn_play).performClick();
        assertEquals(View.GONE, shown.findViewById(R.id.btn_play).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) shown.findViewById(R.id.VideoView)).getCurrentVideoState());
    }

    @Test
    public void adSlideOpensItsPageAndFlashShowsTheMessage() throws Exception {
        HomeActivity home = App.pickCity("Northland", "Beta Town");
        TextView flash = home.findViewById(R.id.tvFlash);
        SliderLayout slider = home.findViewById(R.id.slider);
        // The flash text and the slider load separately, so the wait covers both.
        App.waitUntil(() -> flash.getVisibility() == View.VISIBLE && slider.getCurrentSlider() != null);
        assertEquals("Today's editions are in: tap a paper to read it.", flash.getText().toString());
        assertEquals(2, slider.getPagerIndicator().getChildCount()); // a slide (and its dot) per ad

        // ViewPager lays its pages side by side, page i starting at i times its width; the child
        // whose left edge equals current item times width is on screen, e.g. item 0 at left 0.
        ViewPagerEx pager = slider.findViewById(R.id.daimajia_slider_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                pager.getChildAt(i).performClick(); // the slide on screen, the first ad
            }
        }
        // The slide opens AddwebActivity on the ad's page under adpages/.
        AddwebActivity ad = App.follow(home, AddwebActivity.class);
        assertEquals(B + "adpages/sunrise_bakery.html", shadowOf((WebView) ad.findViewById(R.id.adweb_view)).getLastLoadedUrl());
        View call = ad.findViewById(R.id.adview_btn_call), email = ad.findViewById(R.id.adview_btn_email);
        assertEquals("Call : 9876543210", ((TextView) call).getText().toString());
        call.performClick();
        // The call button fires ACTION_DIAL with a tel: URI holding the number from its label.
        Intent dial = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:9876543210", dial.getAction() + " " + dial.getData());
        assertEquals("Email : orders@sunrise-bakery.example", ((TextView) email).getText().toString());
        email.performClick();
        // The email button copies the address to the clipboard and shows a toast rather than
        // starting an activity.
        ClipboardManager clipboard = (ClipboardManager) ad.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("orders@sunrise-bakery.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("email copied", ShadowToast.getTextOfLatestToast());

        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so an unchanged
        // count shows the refresh made no new queue.
        long dispatchers = dispatchers();
        home.findViewById(R.id.btn_refresh).performClick();
        assertEquals(dispatchers, dispatchers()); // the screen's one request queue serves the reload
        pager.getChildAt(0).performClick(); // an old slide, its ads list emptied by the reload
        // The old slide still opens AddwebActivity after the reload.
        App.follow(home, AddwebActivity.class);
        App.waitUntil(() -> home.findViewById(R.id.paper_gridview).getVisibility() == View.GONE);
    }

    /**
     * Thread.getAllStackTraces lists the live threads; only those that are Volley
     * NetworkDispatcher instances are counted.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The extras {@code keys} of the viewer intent {@code from} fired last. */
    private static String viewer(Activity from, String... keys) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity; the component check makes sure it is the viewer.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), intent.getComponent().getClassName());
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            // Values are joined with single spaces; an absent extra shows up as the text "null".
            values.append(values.length() > 0 ? " " : "").append(intent.getStringExtra(key));
        }
        return values.toString();
    }

    private static void tapInStrip(RecyclerView strip, int position) {
        // findViewByPosition returns only laid-out items, so the position must be on screen.
        View item = strip.getLayoutManager().findViewByPosition(position);
        // The tap goes to the centre of the item, in the strip's own coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, making one gesture; the up comes 50 ms later at the
        // same point, a short tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        // The adapter is checked on each pass, so a list without one gives "[]"; getView with no
        // view to reuse builds each row anew.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(App.text(list.getAdapter().getView(i, null, list), id));
        }
        return texts.toString();
    }
}
