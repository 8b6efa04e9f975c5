/*
 * Robolectric tests of the edge rules beneath the app's other entry points. internetScreen builds
 * InternetActivity with chosen Wi-Fi and mobile states to fix which states close it; the push
 * service is fed malformed messages; a new device token is traced to the ad request by recording
 * every URI the app's connections ask the default ProxySelector about; and a progress bar from the
 * ads library is driven with player positions and events to pin its numbers. The token test relies
 * on App's server and on App.pickCity for the Home that sends the request.
 */
package com.galrarel.epapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.ads.internal.view.i.a_2;
import com.facebook.ads.internal.view.i.b.c;
import com.facebook.ads.internal.view.i.b.i;
import com.facebook.ads.internal.view.i.b.k;
import com.facebook.ads.internal.view.i.b.o;
import com.galrarel.epapers.fcm.FirebaseMessageHandleService;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules and error paths the other entry points rest on. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsRulesTest {

    /** Opens InternetActivity with Wi-Fi and mobile in these states (null: no such radio). */
    private static InternetActivity internetScreen(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        // A null state removes that radio's NetworkInfo instead of setting one, which is how a
        // device without that network is simulated.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi == null ? null
                : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null
                : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        // setup runs create, start and resume, so the connection check has run by the time the
        // activity is returned.
        return Robolectric.buildActivity(InternetActivity.class).setup().get();
    }

    @Test
    public void eitherNetworkConnectedOrConnectingClosesTheInternetScreen() {
        // Connecting counts as connected, and one network is enough: each of these three finishes
        // the screen.
        assertTrue(internetScreen(NetworkInfo.State.CONNECTING, null).isFinishing());
        assertTrue(internetScreen(null, NetworkInfo.State.CONNECTED).isFinishing());
        // Wi-Fi down but mobile connecting still closes it, so the networks are checked
        // independently.
        assertTrue(internetScreen(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTING).isFinishing());

        // SUSPENDED is not treated as connected: the screen stays and shows its footer.
        InternetActivity stays = internetScreen(NetworkInfo.State.SUSPENDED, null);
        assertFalse(stays.isFinishing());
        assertEquals(View.VISIBLE, stays.findViewById(R.id.footer).getVisibility());
        // With neither radio present the screen stays as well.
        assertFalse(internetScreen(null, null).isFinishing());
    }

    @Test
    public void pushMessageWithoutDataOrWithBadJsonPostsNothing() {
        FirebaseMessageHandleService service = Robolectric.setupService(FirebaseMessageHandleService.class);
        String receive = "com.google.android.c2dm.intent.RECEIVE";
        // Title and message as top-level extras, without the data extra.
        service.handleIntent(new Intent(receive).putExtra("title", "Morning edition").putExtra("message", "In"));
        // JSON missing its closing brace.
        service.handleIntent(new Intent(receive).putExtra("data", "{\"title\":\"Morning edition\""));
        // Valid JSON with a title but no message; with the two cases above, none may post a
        // notification.
        service.handleIntent(new Intent(receive).putExtra("data", "{\"title\":\"Morning edition\"}"));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void newDeviceTokenIsSentWithTheAdRequest() throws Exception {
        // Synchronized because the selector is called from whatever thread opens a connection
        // while the test thread reads the list.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Saved so the finally block can restore the process-wide default for later tests.
        ProxySelector before = ProxySelector.getDefault();
        // Every connection the app opens asks the proxy selector first: that records its address.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri.toString());
                // No proxy means each connection still goes straight to App's local server; only
                // the address is recorded.
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // The token is handed over before any activity starts, so the Home opened by pickCity
            // already has it for its ad request.
            Robolectric.setupService(FirebaseMessageHandleService.class)
                    .handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-42"));
            App.pickCity("Northland", "Beta Town");
            // The request goes out on a background thread, so the main looper is run until a URI
            // with getAdvertisement.php has been recorded.
            App.waitUntil(() -> adRequest(asked) != null);
            // The URI itself is the failure message, showing which token and appId were actually
            // sent.
            assertTrue(adRequest(asked), adRequest(asked).endsWith("getAdvertisement.php?token=tok-42&appId=com.galrarel.epapers"));
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    private static String adRequest(List<String> asked) {
        // Iterating a synchronized list needs its own lock held, or an add from a connection
        // thread can break the stream.
        synchronized (asked) {
            return asked.stream().filter(u -> u.contains("getAdvertisement.php")).findFirst().orElse(null);
        }
    }

    @Test
    public void progressBarOnlyMovesForwardStopsAndResets() {
        // Duration 20000 ms; at the end of this test the full bar reads 10000, so each millisecond
        // is half a step.
        a_2 player = new a_2();
        player.setDuration(20000);
        com.facebook.ads.internal.view.i.c.o bar = new com.facebook.ads.internal.view.i.c.o(RuntimeEnvironment.getApplication());
        ProgressBar progress = (ProgressBar) bar.getChildAt(0);
        bar.a(player);

        // The first event animates even from 0; a stop leaves the bar where the animation is.
        player.getEventBus().c(new k());
        // idleFor lets 300 ms of animation run on the main looper before the value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(125, progress.getProgress());
        player.setCurrentPositionInMillis(5000);
        player.getEventBus().c(new k());
        player.getEventBus().c(new i());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 2500 is a quarter of 10000, as 5000 ms is a quarter of 20000 ms.
        assertEquals(2500, progress.getProgress());

        // Positions not past the last one handled, or at the end, leave the bar as it is.
        player.setCurrentPositionInMillis(4000);
        player.getEventBus().c(new o());
        player.setCurrentPositionInMillis(5000);
        player.getEventBus().c(new k());
        player.setCurrentPositionInMillis(20000);
        player.getEventBus().c(new o());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Still 2500 after all three events.
        assertEquals(2500, progress.getProgress());

        // Near the end the step stops at the duration.
        player.setCurrentPositionInMillis(19900);
        player.getEventBus().c(new k());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(10000, progress.getProgress());

        // A reset sets 0, and the bar then follows an earlier position again.
        player.getEventBus().c(new c());
        // Plain idle, without advancing the clock, is enough here: the 0 is there at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, progress.getProgress());
        player.setCurrentPositionInMillis(2000);
        player.getEventBus().c(new o());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1125, progress.getProgress());

        // A long video: half way through ten minutes is half the bar.
        player.setDuration(600000);
        player.setCurrentPositionInMillis(300000);
        player.getEventBus().c(new k());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(5004, progress.getProgress());
    }
}
