/*
 * Robolectric tests of PDFViewerActivity's download and of the Downloaded and Favourites lists. A
 * test reaches the viewer through Home (pickCity and a grid tap) or directly with App.start and
 * viewerIntent. It waits until the download bar (download_url_lay) is hidden, then checks the file
 * under the E-Papers folder of external storage, the rows NewsPaperDB returns and the file handed
 * to the PDFView. The download runs only once App.grantStorage has been called before the viewer
 * starts; one test covers the request when the permission is missing. The helpers answer
 * permission requests, read private fields by reflection and build the intents the city grid
 * sends.
 */
package com.galrarel.epapers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrarel.epapers.Fragment.HomeFragment;
import com.galrarel.epapers.NewDB.NewsPaperDB;
import com.galrarel.epapers.Response.NewsDataSet;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Reading a paper: the viewer's download, cache, favourite and share; the Downloaded and Favourites lists. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * The server's base URL, the prefix of every paper URL the tests expect.
     */
    private static final String B = App.SERVER.baseUrl();

    @Test
    public void viewerDownloadsTheTappedPaperRecordsItAndShowsIt() throws Exception {
        // Without this grant the viewer asks for the permission instead of downloading, as the
        // permission test shows.
        App.grantStorage();
        HomeActivity home = App.pickCity("Northland", "Beta Town");
        PDFViewerActivity viewer = openFromCityGrid(home, 0);
        // The view with id txt_date carries the paper's name in the viewer.
        assertEquals("Beta_Daily_News", text(viewer, R.id.txt_date));
        App.waitUntil(() -> viewer.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);

        // The name is city, "_", paper name, "_", then the date; the city grid sends no date, so
        // it ends in "_.pdf", e.g. "Beta Town_Beta_Daily_News_.pdf".
        File file = new File(Environment.getExternalStorageDirectory(), "E-Papers/Beta Town_Beta_Daily_News_.pdf");
        // The stored file must match the server's file byte for byte.
        assertArrayEquals(serverFile("papers/Beta_Daily_News.pdf"), Files.readAllBytes(file.toPath()));
        assertEquals("100", text(viewer, R.id.txt_download_progress));
        // One row per download: the PDF URL, the name, HomeFragment.api_formate as the date, the
        // same URL as the link, the local file path and a null image.
        assertEquals(Arrays.asList(B + "papers/Beta_Daily_News.pdf|Beta_Daily_News|" + HomeFragment.api_formate + "|"
                + B + "papers/Beta_Daily_News.pdf|" + file + "|null"), downloaded());
        assertEquals(file, shownFile(viewer));
        // After a fresh download the PDFView allows swiping; the cached opening in a later test
        // does not.
        assertTrue(((PDFView) viewer.findViewById(R.id.pdfView)).isSwipeEnabled());
    }

    @Test
    public void downloadedListShowsStoredPapersAndATapOpensTheViewer() throws Exception {
        App.grantStorage();
        HomeActivity home = App.pickCity("Northland", "Alpha City");
        Spinner spinner = home.findViewById(R.id.country_spinner);
        ListView rows = home.findViewById(R.id.statewise_listview);
        App.waitUntil(() -> spinner.getAdapter() != null && !spinner.getAdapter().isEmpty());
        spinner.setSelection(1);
        App.waitUntil(() -> rows.getChildCount() > 0);
        AdapterView<?> grid = rows.getChildAt(0).findViewById(R.id.mainpaper_gridview);
        // The first paper of the first row, Delta_Harbour_Mail, opened from the state-wise list,
        // so its intent carries a Date.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PDFViewerActivity viewer = App.follow(home, PDFViewerActivity.class);
        App.waitUntil(() -> viewer.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);
        String date = viewer.getIntent().getStringExtra("Date"); // a dated paper goes into that day's folder
        // A dated paper is stored as E-Papers/<date>/<city>_<name>_<date>.pdf, with the same date
        // as folder name and file name suffix.
        assertTrue(downloaded().get(0).contains("|" + Environment.getExternalStorageDirectory() + "/E-Papers/" + date
                + "/Delta Port_Delta_Harbour_Mail_" + date + ".pdf|"));
        // Once the download has ended, the back button finishes the viewer.
        viewer.findViewById(R.id.btn_back).performClick();
        assertTrue(viewer.isFinishing());

        // Drawer item 2 shows the Downloaded list, here the one stored paper.
        AdapterView<?> list = openDrawerItem(home, 2);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Delta_Harbour_Mail", App.text(row, R.id.txt_cityname));
        // The list shows the date stored in the row, HomeFragment.api_formate, not the date the
        // intent carried.
        assertEquals(HomeFragment.api_formate, App.text(row, R.id.txt_date));
        String thumb = viewer.getIntent().getStringExtra("newsthumb"); // a city image, recorded as the thumbnail
        assertTrue(thumb, thumb.startsWith(B + "cityimages/"));
        // The object in the thumbnail's tag has a field named model; comparing it with the
        // intent's thumbnail URL checks which image the row requested.
        assertEquals(thumb, field(row.findViewById(R.id.paper_thumb).getTag(), "model"));
        // A tap on the row reopens the viewer on the stored PDF URL, which then runs until its
        // download bar is hidden.
        list.performItemClick(row, 0, 0);
        PDFViewerActivity again = App.follow(home, PDFViewerActivity.class);
        assertEquals(B + "papers/Delta_Harbour_Mail.pdf", again.getIntent().getStringExtra("News_PDF"));
        assertEquals("Delta_Harbour_Mail", text(again, R.id.txt_date));
        App.waitUntil(() -> again.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);
    }

    @Test
    public void favouritesListTheStarredPaperWhichReopensAsFavourite() throws Exception {
        App.grantStorage();
        HomeActivity home = App.pickCity("Northland", "Beta Town");
        // Position 1 of the city grid is Beta_Chronicle.
        PDFViewerActivity viewer = openFromCityGrid(home, 1);
        App.waitUntil(() -> viewer.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);
        // Starring swaps the favourite button for the unfavourite one.
        viewer.findViewById(R.id.btn_favourite).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_favourite).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_unfavourite).getVisibility());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        // Drawer item 3 shows the Favourites list.
        AdapterView<?> list = openDrawerItem(home, 3);
        assertEquals(1, list.getChildCount());
        assertEquals("Beta_Chronicle", App.text(list.getChildAt(0), R.id.txt_cityname));
        assertEquals(HomeFragment.api_formate, App.text(list.getChildAt(0), R.id.txt_date));
        // A paper opened from Favourites starts with the unfavourite button showing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PDFViewerActivity again = App.follow(home, PDFViewerActivity.class);
        assertEquals(B + "papers/Beta_Chronicle.pdf", again.getIntent().getStringExtra("News_PDF"));
        assertEquals(View.GONE, again.findViewById(R.id.btn_favourite).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_unfavourite).getVisibility());
        App.waitUntil(() -> again.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);
    }

    @Test
    public void runningDownloadHoldsBackAndShareThenTheCachedCopyOpensWithoutDownload() throws Exception {
        App.grantStorage();
        // Opened without a date, so the file name ends in "_.pdf".
        File file = new File(Environment.getExternalStorageDirectory(), "E-Papers/Gamma Village_Gamma_Valley_Voice_.pdf");
        CountDownLatch hold = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocking task keeps the download from
        // starting and the viewer can be checked at 0.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> await(hold)); // the download waits behind this
        PDFViewerActivity viewer;
        try {
            viewer = (PDFViewerActivity) App.start(viewerIntent("Gamma Village", "Gamma_Valley_Voice"));
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.download_url_lay).getVisibility());
            assertEquals("Gamma_Valley_Voice 0", text(viewer, R.id.txt_download_news) + " " + text(viewer, R.id.txt_download_progress));
        } finally {
            // The latch is released even when an assertion fails; otherwise the serial executor
            // would stay blocked.
            hold.countDown();
        }
        // The loop polls every 10 ms for up to 15 s.
        for (long end = System.currentTimeMillis() + 15000; !file.exists(); Thread.sleep(10)) { // under way; its end waits for the main looper
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // While the download is still counted as running, back shows a banner and leaves the
        // viewer open.
        viewer.onBackPressed();
        assertEquals("Downloading is running...", App.banner(viewer));
        assertFalse(viewer.isFinishing());
        // Share does nothing while the download runs.
        viewer.findViewById(R.id.img_share).performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // App.waitUntil lets the download's end be handled; the bar hides and the text shows 100.
        App.waitUntil(() -> viewer.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);
        assertEquals("100", text(viewer, R.id.txt_download_progress));
        // The progress bar is reset to 0 once done, while its text still reads 100.
        assertEquals(0, ((ProgressBar) viewer.findViewById(R.id.download_seekbar)).getProgress());
        viewer.findViewById(R.id.img_share).performClick();
        // After the download, share starts a chooser wrapping an ACTION_SEND of application/pdf
        // with read permission granted on the URI.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " application/pdf", share.getAction() + " " + share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI of the app's provider authority, not as a file path.
        assertEquals("com.galrarel.epapers.provider", uri.getAuthority());
        // The first column holds the file's name and the second its size, matching the file on
        // disk.
        try (Cursor c = viewer.getContentResolver().query(uri, null, null, null, null)) { // what the receiver sees
            c.moveToFirst();
            assertEquals(file.getName() + " " + file.length(), c.getString(0) + " " + c.getLong(1));
        }
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        // The file's modification time is recorded to show that the second opening does not write
        // it again.
        long written = file.lastModified();
        PDFViewerActivity cached = (PDFViewerActivity) App.start(viewerIntent("Gamma Village", "Gamma_Valley_Voice"));
        App.waitUntil(() -> true);
        // The cached copy opens with no download bar, swiping disabled, the file untouched and
        // still a single database row.
        assertEquals(View.GONE, cached.findViewById(R.id.download_url_lay).getVisibility());
        assertEquals(file, shownFile(cached));
        assertFalse(((PDFView) cached.findViewById(R.id.pdfView)).isSwipeEnabled());
        assertEquals(written, file.lastModified());
        assertEquals(1, downloaded().size());
        cached.onBackPressed();
        assertTrue(cached.isFinishing());
    }

    @Test
    public void withoutStoragePermissionItIsRequestedOnceAndAGrantStartsTheDownload() throws Exception {
        // No grant is made first, so the viewer asks for storage permission instead of
        // downloading.
        PDFViewerActivity viewer = (PDFViewerActivity) App.start(viewerIntent("Alpha City", "Alpha_Morning_Times"));
        App.waitUntil(() -> true);
        // Exactly what was asked is read from the shadow's last permission request.
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(View.GONE, viewer.findViewById(R.id.download_url_lay).getVisibility());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "E-Papers/Alpha City_Alpha_Morning_Times_.pdf").exists());
        assertTrue(downloaded().isEmpty());

        // A denial shows a toast and leaves nothing downloaded.
        answer(viewer, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivityForResult()); // not asked again

        // denied before: the next opening explains and asks; the grant starts the download
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        PDFViewerActivity again = (PDFViewerActivity) App.start(viewerIntent("Alpha City", "Alpha_Morning_Times"));
        // The grant comes before the answer, so the permission is held when the result arrives and
        // the download can start.
        App.grantStorage();
        answer(again, PackageManager.PERMISSION_GRANTED);
        assertEquals("Permission accepted", ShadowToast.getTextOfLatestToast());
        App.waitUntil(() -> again.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);
        // The granted download stores the paper and records one row.
        assertEquals(1, downloaded().size());
    }

    @Test
    public void droppedDownloadHidesItsBarAndLeavesNoFile() throws Exception {
        App.grantStorage();
        PDFViewerActivity viewer;
        // Port 0 picks a free port; the socket listens on loopback only.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> { // announces 1000 bytes, sends 500, then the connection drops
                for (;;) {
                    try (Socket s = server.accept()) {
                        // A linger time of zero makes the close send a reset, so the client sees a
                        // broken connection rather than a normal end.
                        s.setSoLinger(true, 0);
                        // The request is read before the reply is written.
                        s.getInputStream().read(new byte[4096]);
                        // 1000 bytes are announced and 500 sent, so the viewer's progress reaches
                        // 500 / 1000 × 100 = 50.
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
                        s.getOutputStream().write(new byte[500]);
                        // The pause keeps the connection open while the viewer shows 50 before the
                        // reset.
                        Thread.sleep(300);
                    } catch (Exception e) {
                        // Any error, including accept failing once the server socket closes at the
                        // end of the try, ends the thread.
                        return;
                    }
                }
            }).start();
            // The News_PDF extra is replaced by the local server's URL.
            viewer = (PDFViewerActivity) App.start(viewerIntent("Alpha City", "Dropped")
                    .putExtra("News_PDF", "http://127.0.0.1:" + server.getLocalPort() + "/Dropped.pdf"));
            App.waitUntil(() -> text(viewer, R.id.txt_download_progress).equals("50"));
            App.waitUntil(() -> viewer.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);
        }
        // The partly written file is removed and no row is recorded.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "E-Papers/Alpha City_Dropped_.pdf").exists());
        assertTrue(downloaded().isEmpty());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void failedDownloadRecordsNothingAndLeavesNoFileBehind() throws Exception {
        App.grantStorage();
        // A paper name that has no file on the server, so the download fails.
        PDFViewerActivity viewer = (PDFViewerActivity) App.start(viewerIntent("Alpha City", "No_Such_Paper"));
        App.waitUntil(() -> viewer.findViewById(R.id.download_url_lay).getVisibility() == View.GONE);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "E-Papers/Alpha City_No_Such_Paper_.pdf").exists());
        assertTrue(downloaded().isEmpty());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    /** The user answers the pending storage permission request. */
    private static void answer(Activity activity, int result) {
        // The pending request is read from the intent the activity started for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result carries the permission's name and one result code for it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    /** The intent the city grid sends for a paper (no date). */
    private static Intent viewerIntent(String city, String name) {
        // No Date extra is set, so stored names end in "_.pdf", e.g. "Alpha
        // City_Alpha_Morning_Times_.pdf".
        return new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class).putExtra("City", city)
                .putExtra("News_PDF", B + "papers/" + name + ".pdf").putExtra("News_Name", name);
    }

    private static PDFViewerActivity openFromCityGrid(HomeActivity home, int position) throws Exception {
        AdapterView<?> grid = home.findViewById(R.id.paper_gridview);
        // The wait makes sure getChildAt(position) has a laid-out child to click.
        App.waitUntil(() -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return App.follow(home, PDFViewerActivity.class);
    }

    /** Taps the drawer item and returns the grid of the list fragment it shows. */
    private static AdapterView<?> openDrawerItem(HomeActivity home, int position) {
        AdapterView<?> list = App.drawer(home, position).findViewById(R.id.fav_gridview);
        // The wait lasts until every adapter item has a child view, so child counts equal data
        // rows.
        App.waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /** NewsPaperDB's rows as pdf|name|date|link|directory|image. */
    private static List<String> downloaded() {
        List<String> rows = new ArrayList<>();
        // A new NewsPaperDB is made on each call, so the rows reflect what the app has written so
        // far.
        for (NewsDataSet n : new NewsPaperDB(RuntimeEnvironment.getApplication()).getAllDowldPaper()) {
            rows.add(n.getNewsPdf() + "|" + n.getNewsname() + "|" + n.getDate() + "|" + n.getNewslink() + "|"
                    + n.getDirectory() + "|" + n.getNewsimage());
        }
        return rows;
    }

    /** The file handed to the PDFView (its pdfium library can't load here, so only the source is kept). */
    private static File shownFile(PDFViewerActivity viewer) throws Exception {
        Object view = viewer.findViewById(R.id.pdfView);
        Object task = field(view, "decodingAsyncTask");
        // Only one of the two holders carries the source; it is read from decodingAsyncTask when
        // that is set, else from waitingDocumentConfigurator.
        Object source = task != null ? field(task, "docSource") : field(field(view, "waitingDocumentConfigurator"), "documentSource");
        return (File) field(source, "file");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields of that exact class, so the search climbs superclasses
        // until it passes Object.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] serverFile(String path) throws Exception {
        // The server keeps its served files under "files" in its data directory; paths are
        // resolved against it.
        return Files.readAllBytes(App.SERVER.dataDir().resolve("files").resolve(path));
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the executor thread still reports the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
}
