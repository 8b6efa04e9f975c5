package com.galrarel.epapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.tapadoo.alerter.Alerter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import paperserver.PaperServer;

/**
 * Test support: the paper's server stand-in on 127.0.0.1 with a copy of its data, the app pointed
 * at it, and the app started as Android does (the manifest's launcher, then the activities that
 * each one starts).
 */
final class App {

    static final PaperServer SERVER = startServer();

    private App() {
    }

    private static PaperServer startServer() {
        try {
            PaperServer server = PaperServer.start(0, PaperServer.copyData(Paths.get("stubs/server/data"),
                    Files.createTempDirectory("paperserver")));
            // Read once, when Constant is first loaded.
            System.setProperty("epapers.base_url", server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the manifest names as launcher, through create, start and resume. */
    static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return start(main);
    }

    /** Starts the activity that {@code from} asked for last, which must be {@code expected}. */
    static <A extends Activity> A follow(Activity from, Class<A> expected) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return expected.cast(start(next));
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * From the start with no city chosen: taps the state, then the city, in SelectionActivity and
     * returns the HomeActivity that the pick opens.
     */
    static HomeActivity pickCity(String state, String city) throws ClassNotFoundException {
        SelectionActivity selection = follow(launch(), SelectionActivity.class);
        tap((AdapterView<?>) selection.findViewById(R.id.state_gridview), state);
        tap((AdapterView<?>) selection.findViewById(R.id.city_gridview), city);
        return follow(selection, HomeActivity.class);
    }

    /** Waits for the row whose text is {@code text} and taps it. */
    static void tap(AdapterView<?> list, String text) {
        waitUntil(() -> position(list, text) >= 0);
        int position = position(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int position(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView row = adapter.getView(i, null, list).findViewById(R.id.txt_state_city);
            if (row.getText().toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the drawer row at {@code position} and returns the view of the fragment it shows. */
    static View drawer(HomeActivity home, int position) {
        ListView list = home.findViewById(R.id.drawer_list);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the Alerter banner on top of the activity, or null. */
    static String banner(Activity activity) {
        TextView banner = activity.getWindow().getDecorView().findViewWithTag(Alerter.BANNER_TAG);
        return banner == null ? null : banner.getText().toString();
    }

    /** The user grants the storage permission. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until {@code done} holds, while the server's answers arrive. */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
