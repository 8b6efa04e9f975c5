/*
 * Starts each of the app's other entry points the way Android or a caller would and checks what
 * the user sees. network sets what Android reports for both radios; the first test follows Home to
 * InternetActivity and back once the network returns. The push service is fed a message and its
 * notification and tap target are checked, MainActivity's ad callback is read from the log, and
 * DownloadedNesActivity is resolved through the manifest. stateNews fetches a state's papers of
 * today from App's server over HTTP and bindStateNews lays them out through StateNews_Adapter; the
 * last test detaches the ads library's progress bar mid-animation.
 */
package com.galrarel.epapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.internal.view.i.a_2;
import com.galrarel.epapers.Adapter.StateNews_Adapter;
import com.galrarel.epapers.Response.StateWiseNews;
import com.galrarel.epapers.fcm.FirebaseMessageHandleService;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app's other entry points, each started the way Android or its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    /** Sets the state Android reports for Wi-Fi and for mobile data. */
    private static void network(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        // Unlike internetScreen in the rules test, both radios are always present here; only their
        // states change.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
    }

    @Test
    public void startWithoutConnectionOpensInternetScreenUntilConnected() throws Exception {
        // Both networks down before the launch, so Home's check sends the user to
        // InternetActivity.
        network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        // App.launch goes through the manifest's launcher entry, so this also checks that Home is
        // the launcher.
        Activity home = App.launch();
        Intent toInternet = shadowOf(home).getNextStartedActivity();
        assertEquals(InternetActivity.class.getName(), toInternet.getComponent().getClassName());
        // The controller is kept so the activity can be paused and resumed after the network
        // changes.
        ActivityController<InternetActivity> controller = Robolectric.buildActivity(InternetActivity.class, toInternet).setup();
        InternetActivity internet = controller.get();
        View footer = internet.findViewById(R.id.footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertFalse(internet.isFinishing());

        // The connect button must open the Wi-Fi settings screen.
        internet.findViewById(R.id.connect).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(internet).getNextStartedActivity().getAction());

        network(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
        // Pause and resume make the activity check the network again; with Wi-Fi now connected it
        // hides the footer and finishes.
        controller.pause().resume();
        assertEquals(View.GONE, footer.getVisibility());
        assertTrue(internet.isFinishing());

        internet.onBackPressed();
        // Back from the finishing screen must start HomeActivity, and nothing else may have been
        // started from it.
        App.follow(internet, HomeActivity.class);
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseMessageHandleService service = Robolectric.setupService(FirebaseMessageHandleService.class);
        // Title and message inside the JSON data extra, the form that posts a notification.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("data", "{\"title\":\"Morning edition\",\"message\":\"Beta Town papers are in\"}"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification, so a message is not posted twice.
        assertEquals(1, all.size());
        assertEquals("Morning edition", shadowOf(all.get(0)).getContentTitle().toString());
        assertEquals("Beta Town papers are in", shadowOf(all.get(0)).getContentText().toString());
        // The saved intent of the notification's PendingIntent is where a tap leads: HomeActivity.
        Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void mainActivityLoadsOneNativeAdAndLogsItsCallback() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The ad load reports back on the main looper, so it is run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mainactivityaddmatters")) {
            logged.add(item.msg);
        }
        // The log must hold exactly this one line; a second callback or a successful load would
        // fail the test.
        assertEquals(List.of("Native ad failed to load: No fill"), logged);
    }

    @Test
    public void downloadedNesActivityIsDeclaredAndShowsItsLayout() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadedNesActivity.class);
        // resolveActivity returns null for an activity the manifest does not declare, so this
        // checks the declaration before starting it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity activity = App.start(intent);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the layout the activity set.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertTrue(root instanceof FrameLayout);
        assertEquals("Downloaded papers", ((TextView) root.getChildAt(0)).getText().toString());
    }

    /** The state's papers of today as the server answers them, read into the app's own type. */
    private static List<StateWiseNews.pdf_list> stateNews(String stateID) throws Exception {
        // Today as dd-MM-yyyy, the form sent as date1.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        try (InputStream in = new URL(App.SERVER.baseUrl() + "services/getStateDateData.php?stateID="
                + stateID + "&date1=" + date).openStream()) {
            // Parsed with the app's own StateWiseNews type, so the test uses the same list the app
            // would bind.
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), StateWiseNews.class).getCity();
        }
    }

    /** Binds StateNews_Adapter to a RecyclerView on screen and lets it lay out. */
    private static RecyclerView bindStateNews(List<StateWiseNews.pdf_list> cities) {
        // A tall screen lets the RecyclerView lay out all three rows; it only creates child views
        // for rows that fit.
        RuntimeEnvironment.setQualifiers("h1000dp");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setAdapter(new StateNews_Adapter(activity, cities));
        activity.setContentView(list);
        // Running the looper performs the pending layout so the rows exist as children.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void stateNewsRowsShowEachCityOverItsPapers() throws Exception {
        RecyclerView list = bindStateNews(stateNews("1"));
        // Alpha City, Beta Town and Gamma Village, in the server's order.
        assertEquals(3, list.getChildCount());
        View alpha = list.getChildAt(0);
        assertEquals("Alpha City", ((TextView) alpha.findViewById(R.id.txt_news_name)).getText().toString());
        RecyclerView strip = alpha.findViewById(R.id.city_wise_recycleview);
        assertEquals(2, strip.getChildCount());
        assertEquals("Alpha_Morning_Times",
                ((TextView) strip.getChildAt(0).findViewById(R.id.txt_magazine_name)).getText().toString());
        assertEquals("Alpha_Evening_Star",
                ((TextView) strip.getChildAt(1).findViewById(R.id.txt_magazine_name)).getText().toString());
        for (int i = 0; i < strip.getChildCount(); i++) {
            ImageView thumb = strip.getChildAt(i).findViewById(R.id.magazine_image);
            // The placeholder is a BitmapDrawable; the loaded thumbnail replaces it.
            App.waitUntil(() -> !(thumb.getDrawable() instanceof BitmapDrawable));
        }
        View beta = list.getChildAt(1);
        assertEquals("Beta Town", ((TextView) beta.findViewById(R.id.txt_news_name)).getText().toString());
        // The adapter count is used instead of the child count, since the horizontal strip may lay
        // out only part of its six papers.
        assertEquals(6, ((RecyclerView) beta.findViewById(R.id.city_wise_recycleview)).getAdapter().getItemCount());
        View gamma = list.getChildAt(2);
        assertEquals("Gamma Village", ((TextView) gamma.findViewById(R.id.txt_news_name)).getText().toString());
        // A city without papers still gets a row, with an empty strip.
        assertEquals(0, ((RecyclerView) gamma.findViewById(R.id.city_wise_recycleview)).getChildCount());
    }

    @Test
    public void progressBarFollowsThePlayerItIsAttachedTo() {
        a_2 player = new a_2();
        player.setDuration(20000);
        com.facebook.ads.internal.view.i.c.o bar = new com.facebook.ads.internal.view.i.c.o(RuntimeEnvironment.getApplication());
        ProgressBar progress = (ProgressBar) bar.getChildAt(0);
        bar.a(player);

        player.setCurrentPositionInMillis(5000);
        player.getEventBus().c(new com.facebook.ads.internal.view.i.b.o());
        // No looper run after the event, so 2500 is the value the bar holds right away: a quarter
        // of the bar for a quarter of 20000 ms.
        assertEquals(2500, progress.getProgress());

        // Detached while animating: a stop or a reset no longer reaches the bar.
        bar.b(player);
        player.getEventBus().c(new com.facebook.ads.internal.view.i.b.i());
        player.getEventBus().c(new com.facebook.ads.internal.view.i.b.c());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms the bar has moved on to 2625: it is neither stopped where it was nor reset
        // to 0.
        assertEquals(2625, progress.getProgress());
    }
}
