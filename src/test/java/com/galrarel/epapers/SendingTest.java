package com.galrarel.epapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrarel.epapers.Utils.Constant;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer jobs that send to the paper: add your news, advertise here, contact us; the privacy policy page. */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

    /**
     * Content addresses under the authority that setUp registers Media for. Media appends the path
     * part to the data folder's files/ directory, so IMAGE resolves to
     * files/othernewsimage/library_opening.png, the same file assertUploaded compares the upload
     * with.
     */
    private static final String IMAGE = "content://test.media/othernewsimage/library_opening.png";
    private static final String VIDEO = "content://test.media/othernewsvideo/harbour_festival.mp4";
    private static final String NO_PATH = "content://test.media/cloud/photo.png"; // a provider's file without a path

    /**
     * A fresh activity per test; every shadow lookup of started intents, permission requests and
     * results goes through it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // This must run before any pick, or the app's query on a test.media address would find no
        // provider.
        Robolectric.setupContentProvider(Media.class, "test.media");
        home = App.pickCity("Northland", "Beta Town");
        // Empties the queue of starts for result, so that the next start answerPicker or a check
        // reads is one caused by the test itself.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // the starts that led here
        }
    }

    @Test
    public void addYourNewsPostsTheFormWithAnImage() throws Exception {
        // Drawer positions as these tests use them: 4 is the news form, 5 the ad form, 6 contact
        // and 7 the privacy page.
        View form = open(4);
        fillNews(form, "Harbour opens", "The new harbour opened today.", 5);
        // The label is year-month-day with a one-based month and no zero padding: fillNews passes
        // month index 2 and day 5, shown as month 3 and day 5.
        assertEquals("2024-3-5", text(form, R.id.txt_date));
        // Granting storage first makes the photo tap start the picker directly; without it the tap
        // requests the permission instead, as
        // adFormAsksForStorageThenRefusesEachMissingFieldInOrder shows.
        App.grantStorage();
        form.findViewById(R.id.txt_event_photo).performClick();
        Intent picker = answerPicker(IMAGE);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // The image preview only appears once a pick with a usable file path has been handled.
        assertEquals(View.VISIBLE, form.findViewById(R.id.firstimage).getVisibility());

        JSONObject sent = submit(form, R.id.btn_eventsave, "news.jsonl", R.string.post_news_success);
        // Type is image because a photo was picked; the fields are joined in the order they are
        // named.
        assertEquals("Harbour opens|ann@reader.example|9876543210|Ann Reader|2024-3-5|The new harbour opened today.|image",
                fields(sent, "Title", "email", "mobile", "username", "Date", "Description", "Type"));
        // The record carries only the picked file's name, not its full path.
        assertEquals("library_opening.png", sent.getString("fileUpload"));
        assertUploaded(sent, "othernewsimage/library_opening.png");
        // After a success the text fields are emptied and the date label shows Date again.
        assertEquals("||||Date", text(form, R.id.txt_news_name) + "|" + text(form, R.id.txt_poster_name) + "|"
                + text(form, R.id.edit_discription) + "|" + text(form, R.id.txt_poster_mobile) + "|" + text(form, R.id.txt_date));
        assertEquals(View.GONE, form.findViewById(R.id.firstimage).getVisibility());

        // The title was cleared, so a second tap stops at the very first check. This shows that
        // the clearing is real and not only visual.
        refused(form, R.id.btn_eventsave, R.string.e_name);
        fillNews(form, "Harbour closes", "Closed for repairs.", 6);
        // Nothing was picked again, yet the record keeps Type image with an empty fileUpload, so
        // clearing the form does not reset the attachment kind.
        sent = submit(form, R.id.btn_eventsave, "news.jsonl", R.string.post_news_success);
        assertEquals("image|", fields(sent, "Type", "fileUpload")); // no image picked for this one
    }

    @Test
    public void advertiseHerePostsTheAdWithItsPhoto() throws Exception {
        View form = open(5);
        App.grantStorage();
        // fillAd returns the picker intent; the ad photo is chosen with ACTION_PICK, like the news
        // image.
        assertEquals(Intent.ACTION_PICK, fillAd(form, IMAGE, "Fresh fish every day").getAction());

        JSONObject sent = submit(form, R.id.btn_submit, "ads.jsonl", R.string.post_add_success);
        // adPhoto is the picked file's name. The from and to dates come from month indices 0 and
        // 11, shown as months 1 and 12.
        assertEquals("Harbour Cafe|hello@harbour-cafe.example|9000012345|2024-1-1|2024-12-31|Fresh fish every day|library_opening.png",
                fields(sent, "adTitle", "adEmail", "adMobile", "adFromDate", "adToDate", "adDescription", "adPhoto"));
        assertUploaded(sent, "othernewsimage/library_opening.png");
        // Only the two date labels, the name and the description are checked as cleared; email and
        // mobile are not checked.
        assertEquals("From Date|To Date||", text(form, R.id.txt_fdate) + "|" + text(form, R.id.txt_tdate) + "|"
                + text(form, R.id.edit_name) + "|" + text(form, R.id.edit_add_adv));

        // the next ad, with a picked file that has no path: it asks for an image again
        fillAd(form, NO_PATH, "Open late");
        // Media answers NO_PATH with a null path, so every other field passes and the form stops
        // at its last check, the missing image.
        refused(form, R.id.btn_submit, R.string.e_add_image);
    }

    @Test
    public void contactUsSendsTheMessage() throws Exception {
        View form = open(6);
        type(form, R.id.txt_mobile, "9876543210");
        // The ampersand, question mark, percent and hash signs test that the values survive form
        // encoding: the record must equal the typed text exactly.
        type(form, R.id.txt_subject, "Ads & rates?");
        type(form, R.id.edit_discription, "Is 50% off real? Call me #1");

        JSONObject sent = submit(form, R.id.btn_submit, "contacts.jsonl", R.string.sent_contact);
        assertEquals("9876543210|Ads & rates?|Is 50% off real? Call me #1", fields(sent, "mobile", "subject", "description"));
        assertEquals("||", text(form, R.id.txt_mobile) + "|" + text(form, R.id.txt_subject) + "|" + text(form, R.id.edit_discription));
    }

    @Test
    public void privacyPolicyLoadsItsPage() throws Exception {
        View page = open(7);
        WebView web = page.findViewById(R.id.privacy_policy_webview);
        View bar = page.findViewById(R.id.privacy_policy_progressbar);
        assertEquals("https://policy.example/privacy-policy", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Calls the WebChromeClient directly: below 100 the progress bar shows, and at 100 it
        // hides.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void newsFormRefusesEachMissingFieldInOrderAndSendsNoAttachmentUnpicked() throws Exception {
        View form = open(4);
        int before = records("news.jsonl").size();
        refused(form, R.id.btn_eventsave, R.string.e_name);
        type(form, R.id.txt_news_name, "Fair");
        refused(form, R.id.btn_eventsave, R.string.e_uname);
        type(form, R.id.txt_poster_name, "Bo");
        refused(form, R.id.btn_eventsave, R.string.e_desc);
        type(form, R.id.edit_discription, "Fun fair");
        // The mobile number must have exactly ten digits: nine and eleven digits are both refused
        // with e_mobileno, and ten digits moves on to the email check.
        type(form, R.id.txt_poster_mobile, "987654321");
        refused(form, R.id.btn_eventsave, R.string.e_mobileno);
        type(form, R.id.txt_poster_mobile, "98765432100");
        refused(form, R.id.btn_eventsave, R.string.e_mobileno);
        type(form, R.id.txt_poster_mobile, "9876543210");
        refused(form, R.id.btn_eventsave, R.string.e_email);
        type(form, R.id.txt_poster_email, "bo@fair.example");
        refused(form, R.id.btn_eventsave, R.string.e_date);
        // No refused tap may write a record.
        assertEquals(before, records("news.jsonl").size());

        // Month index 11 is December, so the sent Date is 2025-12-24.
        pickDate(form, R.id.txt_date, 2025, 11, 24);
        JSONObject sent = submit(form, R.id.btn_eventsave, "news.jsonl", R.string.post_news_success);
        // With no pick, both Type and fileUpload are sent empty.
        assertEquals("Fair|2025-12-24||", fields(sent, "Title", "Date", "Type", "fileUpload"));
    }

    @Test
    public void newsTakesAnImageOrAVideoNotBoth() throws Exception {
        App.grantStorage();
        View form = open(4);
        form.findViewById(R.id.add_video).performClick();
        // A video without a file path leaves the video field empty.
        answerPicker(NO_PATH);
        assertEquals("", text(form, R.id.edit_vediourl));
        form.findViewById(R.id.add_video).performClick();
        Intent chooser = answerPicker(VIDEO);
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " video/*", get.getAction() + " " + get.getType());
        assertEquals(View.GONE, form.findViewById(R.id.firstimage).getVisibility());
        // The field shows the resolved file path, which ends with the address's path.
        assertTrue(text(form, R.id.edit_vediourl).endsWith("othernewsvideo/harbour_festival.mp4"));
        form.findViewById(R.id.txt_event_photo).performClick();
        // Once a video is chosen, the image tap is refused with e_image_video and starts nothing.
        assertEquals(home.getString(R.string.e_image_video), banner());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        fillNews(form, "Festival", "Highlights", 1);
        JSONObject sent = submit(form, R.id.btn_eventsave, "news.jsonl", R.string.post_news_success);
        assertEquals("video|harbour_festival.mp4", fields(sent, "Type", "fileUpload"));
        assertUploaded(sent, "othernewsvideo/harbour_festival.mp4");

        // A newly opened form has no video carried over, since its photo tap starts a picker that
        // answerPicker can answer.
        form = open(4);
        form.findViewById(R.id.txt_event_photo).performClick();
        answerPicker(NO_PATH);
        // An image without a path does not show the preview, and it does not block a later pick.
        assertEquals(View.GONE, form.findViewById(R.id.firstimage).getVisibility());
        form.findViewById(R.id.txt_event_photo).performClick();
        answerPicker(IMAGE);
        form.findViewById(R.id.add_video).performClick();
        assertEquals(home.getString(R.string.e_image_video), banner());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        // After an image is picked, the video tap is refused and the video field stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.edit_vediourl).getVisibility());
    }

    @Test
    public void adFormAsksForStorageThenRefusesEachMissingFieldInOrder() throws Exception {
        View form = open(5);
        // Without granted storage, the photo tap requests WRITE_EXTERNAL_STORAGE, and the shadow
        // records that request as a start with ACTION_REQUEST_PERMISSIONS; no picker follows it.
        form.findViewById(R.id.rl_tanker).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        int before = records("ads.jsonl").size();
        refused(form, R.id.btn_submit, R.string.e_name);
        type(form, R.id.edit_name, "Shop");
        refused(form, R.id.btn_submit, R.string.e_email);
        type(form, R.id.edit_email, "shop@example.org");
        // Five digits is refused here; the ad form checks the mobile number's length.
        type(form, R.id.edit_mobile, "12345");
        refused(form, R.id.btn_submit, R.string.e_mobileno);
        type(form, R.id.edit_mobile, "1234567890");
        refused(form, R.id.btn_submit, R.string.e_add_desc);
        type(form, R.id.edit_add_adv, "Sale");
        refused(form, R.id.btn_submit, R.string.e_fdate);
        pickDate(form, R.id.txt_fdate, 2025, 0, 2);
        refused(form, R.id.btn_submit, R.string.e_tdate);
        pickDate(form, R.id.txt_tdate, 2025, 0, 9);
        // The image is the last check, after both dates.
        refused(form, R.id.btn_submit, R.string.e_add_image);
        assertEquals("2025-1-2|2025-1-9", text(form, R.id.txt_fdate) + "|" + text(form, R.id.txt_tdate));
        assertEquals(before, records("ads.jsonl").size());
    }

    @Test
    public void contactFormChecksInOrderAndToastsAFailedRequest() throws Exception {
        View form = open(6);
        refused(form, R.id.btn_submit, R.string.e_mobileno);
        // Five digits is accepted on the contact form: the next refusal is the subject, so only an
        // empty mobile number is refused here.
        type(form, R.id.txt_mobile, "12345");
        refused(form, R.id.btn_submit, R.string.e_subject);
        type(form, R.id.txt_subject, "Hello");
        refused(form, R.id.btn_submit, R.string.e_desc);
        type(form, R.id.edit_discription, "Anyone there?");

        String url = Constant.URL;
        // Nothing listens on port 1 of the local host, so the request fails. The finally block
        // restores the URL so that later tests reach the server again.
        Constant.URL = "http://127.0.0.1:1/epaper/services";
        try {
            form.findViewById(R.id.btn_submit).performClick();
            App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            Constant.URL = url;
        }
        // The toast shows the error's text, which begins with the Volley package name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("com.android.volley."));
        // A failed request keeps the form's fields.
        assertEquals("Hello", text(form, R.id.txt_subject));
        // The banner still shows the last refusal; the failure does not replace it.
        assertEquals(home.getString(R.string.e_desc), banner());
    }

    @Test
    public void storageIsAskedForAgainAfterARefusal() throws Exception {
        // With the rationale flag set, the app shows the image_permission toast and still requests
        // the permission.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        open(5).findViewById(R.id.rl_tanker).performClick();
        IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        assertEquals(home.getString(R.string.image_permission), ShadowToast.getTextOfLatestToast());
        // Refuses by answering the request with RESULT_CANCELED.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_CANCELED, null); // refused again
        open(4).findViewById(R.id.add_video).performClick();
        // A later video tap on the news form asks for storage again rather than starting the
        // picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aFormLeftWhileSendingLetsItsAnswerGo() throws Exception {
        View form = open(6);
        type(form, R.id.txt_mobile, "9876543210");
        type(form, R.id.txt_subject, "Hi");
        type(form, R.id.edit_discription, "Bye");
        leave(form, R.id.btn_submit);

        App.grantStorage();
        form = open(5);
        fillAd(form, IMAGE, "Sale");
        leave(form, R.id.btn_submit);

        form = open(4);
        fillNews(form, "Fair", "Fun fair", 24);
        leave(form, R.id.btn_eventsave);
    }

    /** Sends, goes on to the privacy page at once, and lets the answer arrive. */
    private void leave(View form, int button) {
        form.findViewById(button).performClick();
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 7, 7);
        // Runs the replacement at once, so the form is gone before its answer can arrive.
        home.getSupportFragmentManager().executePendingTransactions();
        // Waits until the latest dialog no longer shows, which is when the app has dealt with the
        // answer.
        App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Fills the news form of Ann Reader, dated the {@code day}th of March 2024; no attachment. */
    private static void fillNews(View form, String title, String description, int day) {
        type(form, R.id.txt_news_name, title);
        type(form, R.id.txt_poster_name, "Ann Reader");
        type(form, R.id.edit_discription, description);
        type(form, R.id.txt_poster_mobile, "9876543210");
        type(form, R.id.txt_poster_email, "ann@reader.example");
        pickDate(form, R.id.txt_date, 2024, 2, day);
    }

    /** Picks {@code photo} and fills the ad form of Harbour Cafe for 2024; returns the picker's intent. */
    private Intent fillAd(View form, String photo, String description) {
        // Tapping the photo tile first makes its start the next one answerPicker reads. Callers
        // grant storage beforehand; without that, this start would be the permission request.
        form.findViewById(R.id.rl_tanker).performClick();
        Intent picker = answerPicker(photo);
        type(form, R.id.edit_name, "Harbour Cafe");
        type(form, R.id.edit_email, "hello@harbour-cafe.example");
        type(form, R.id.edit_mobile, "9000012345");
        type(form, R.id.edit_add_adv, description);
        pickDate(form, R.id.txt_fdate, 2024, 0, 1);
        pickDate(form, R.id.txt_tdate, 2024, 11, 31);
        return picker;
    }

    private View open(int position) {
        return App.drawer(home, position);
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String text(View form, int id) {
        return App.text(form, id);
    }

    private String banner() {
        return App.banner(home);
    }

    /**
     * Checks only the banner; callers compare record counts themselves to show that nothing was
     * sent.
     */
    private void refused(View form, int button, int message) {
        form.findViewById(button).performClick();
        assertEquals(home.getString(message), banner());
    }

    private static void pickDate(View form, int id, int year, int month, int day) {
        form.findViewById(id).performClick();
        // The tap must open a DatePickerDialog as the latest dialog, otherwise the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based: 0 is January and 11 is December.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the date listener update its label before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the picker: answers the intent the form started with the content address picked. */
    private Intent answerPicker(String picked) {
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Answers like a picker does, with RESULT_OK and the picked address as the result's data.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        // Lets the form finish handling the result, for example showing the preview, before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    /** Taps send, waits for the success banner and returns what the server recorded last. */
    private JSONObject submit(View form, int button, String file, int success) throws Exception {
        int before = records(file).size();
        form.findViewById(button).performClick();
        // The request runs off the main thread, so the test waits for the success banner rather
        // than checking at once.
        App.waitUntil(() -> home.getString(success).equals(banner()));
        List<String> records = records(file);
        // Exactly one line must be added. Lines are appended, so the new record sits at index
        // before.
        assertEquals(before + 1, records.size());
        return new JSONObject(records.get(before));
    }

    private static List<String> records(String file) throws Exception {
        Path path = App.SERVER.dataDir().resolve("received").resolve(file);
        // A file that does not exist yet counts as no records, so before is 0 for the first post
        // of its kind.
        return Files.exists(path) ? Files.readAllLines(path, StandardCharsets.UTF_8) : new ArrayList<>();
    }

    private static String fields(JSONObject record, String... names) throws Exception {
        List<String> values = new ArrayList<>();
        for (String name : names) {
            // getString throws when a field is missing, which fails the test.
            values.add(record.getString(name));
        }
        return String.join("|", values);
    }

    private static void assertUploaded(JSONObject record, String original) throws Exception {
        // The record's file value is a path relative to the data folder, so the saved upload's
        // bytes are compared with the source under files/.
        assertArrayEquals(Files.readAllBytes(App.SERVER.dataDir().resolve("files").resolve(original)),
                Files.readAllBytes(App.SERVER.dataDir().resolve(record.getString("file"))));
    }

    /** The media store as the pickers answer: each address's file is the stand-in's file under the same path. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row, whatever projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            // The address path is appended to the files folder:
            // /othernewsimage/library_opening.png gives files/othernewsimage/library_opening.png.
            // Paths under /cloud/ give null, which models a picked file that has no path.
            cursor.addRow(new Object[] {uri.getPath().startsWith("/cloud/") ? null : App.SERVER.dataDir().resolve("files").toString() + uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
