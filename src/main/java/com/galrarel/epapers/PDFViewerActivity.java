/*
 * Displays one newspaper PDF, keeping a local copy in an app folder on external storage, with a
 * file name built from the City, News_Name and Date extras. onCreate renders that copy when it
 * exists and otherwise calls startDownload. After the storage permission on API 23+, startDownload
 * runs DownloadFileAsync to stream News_PDF into the same path and report percentages. On
 * completion the task renders the file and records it in NewsPaperDB. The download_running flag
 * blocks the back button and sharing while a copy is in progress. Favourite state comes from
 * FavouritePaperDB, and banner and interstitial ads load on entry.
 */
package com.galrarel.epapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.galrarel.epapers.Fragment.HomeFragment;
import com.galrarel.epapers.NewDB.FavouritePaperDB;
import com.galrarel.epapers.NewDB.NewsPaperDB;
import com.galrarel.epapers.Response.FavNewsDataSet;
import com.galrarel.epapers.Response.NewsDataSet;
import com.tapadoo.alerter.Alerter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nonnull;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PDFViewerActivity extends AppCompatActivity {
    private ImageView btn_back, btn_favourite, btn_unfavourite, btn_share;
    private PDFView pdfView;
    /**
     * progress_value holds the last published percentage as a string; "150" is the reset value,
     * which can never equal "100", so it marks a run with no completed progress.
     */
    private String News_PDF, formattedDate, progress_value, News_Name;
    private KProgressHUD mprogress;
    private static final int
            PERMISSION_REQUEST_CODE = 1;
    private FavouritePaperDB favdb;
    /**
     * Non-null only while a download task is live; onPostExecute clears it, so onDestroy and
     * onResume then see no running task.
     */
    private DownloadFileAsync downloadFileAsync = null;
    private String News_thumb;
    AdView admobadView;
    InterstitialAd admobsinterstitaladd;
    ArrayList arrayListlogos = new ArrayList();
    ArrayList<String> arrayListnames = new ArrayList<>();
    private List<FavNewsDataSet> FavList = new ArrayList<>();
    private List<String> adIdList = new ArrayList<>();

    private String Selected_City = "";
    private String Date = "";
    private String News_Date;
    private RelativeLayout download_url_lay;
    private ProgressBar download_seekbar;
    private TextView txt_date;
    private TextView txt_download_news;

    /**
     * Shared between the worker thread and the callbacks: input is the body stream and
     * lenghtOfFile the Content-Length used for percentages.
     */
    private InputStream input;
    private String downloadUrl;
    private int lenghtOfFile = 0;


    private NewsPaperDB newsPaperDB;

    /**
     * True from onPreExecute until the task ends; onBackPressed and share_pdfimg read it to refuse
     * leaving or sharing mid-download.
     */
    private boolean download_running = false;
    /**
     * The source URL as a string, saved in doInBackground and stored with the downloaded paper's
     * record.
     */
    String tempurl;
    private final String TAG = PDFViewerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);
        // createAppFolder runs before the Date extra is read below, so Date is still empty here
        // and only the base app folder is made; doInBackground creates the dated subfolder.
        createAppFolder();
        preferences = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        editor = preferences.edit();

        newsPaperDB = new NewsPaperDB(this);
        if (getIntent().hasExtra("City")) {
            Selected_City = getIntent().getStringExtra("City");
        }
        if (getIntent().hasExtra("Date")) {
            Date = getIntent().getStringExtra("Date");
        }
        // News_PDF is both the download URL and the key matched against favourites; getExtras()
        // must be non-null.
        News_PDF = getIntent().getExtras().getString("News_PDF");
        News_Name = getIntent().getExtras().getString("News_Name");
        News_thumb = getIntent().getExtras().getString("newsthumb");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_favourite = (ImageView) findViewById(R.id.btn_favourite);
        btn_unfavourite = (ImageView) findViewById(R.id.btn_unfavourite);
        btn_share = (ImageView) findViewById(R.id.img_share);
        txt_date = (TextView) findViewById(R.id.txt_date);
        download_url_lay = (RelativeLayout) findViewById(R.id.download_url_lay);
        download_seekbar = (ProgressBar) findViewById(R.id.download_seekbar);
        txt_download_news = (TextView) findViewById(R.id.txt_download_news);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        Toast.makeText(PDFViewerActivity.this, "Full Screen Add will be displayed while you close the screen", Toast.LENGTH_LONG).show();
        viewBannerAdd();
        showIntretialAdds();
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd MMM ,yyyy");
        // The stored date comes from a static field of HomeFragment, not from this screen's
        // extras, and is saved with both favourites and downloads.
        formattedDate = HomeFragment.api_formate;
        Log.e("NewsName:", "" + News_Name);
        // The header text view shows the paper name.
        txt_date.setText(News_Name);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mprogress = KProgressHUD.create(this);
        mprogress.setLabel("Wait");

        favdb = new FavouritePaperDB(this);

        FavList.clear();
        FavList = favdb.getAllFav();

        // The first favourite whose PDF URL equals News_PDF shows the unfavourite button and stops
        // the loop, and each non-matching entry before it shows the favourite button. With no
        // favourites the loop does not run and both buttons keep their layout visibility.
        for (int i = 0; i < FavList.size(); i++) {
            if (News_PDF.equals(FavList.get(i).getNewsPdf())) {
                btn_favourite.setVisibility(View.GONE);
                btn_unfavourite.setVisibility(View.VISIBLE);
                break;
            } else {
                btn_favourite.setVisibility(View.VISIBLE);
                btn_unfavourite.setVisibility(View.GONE);
            }
        }
        // Cache path is <app folder>/<city>_<name>_<date>.pdf, e.g. city "A", name "B", no date
        // gives ".../A_B_.pdf". The same path is rebuilt in doInBackground (twice), onPostExecute
        // and share_pdfimg, so all five must change together.
        final File file = new File(getAppFolder() + "/" + Selected_City + "_" + News_Name + "_" + Date + ".pdf");
        if (!file.exists()) {
            startDownload();
        } else {
            // An existing copy loads with swipe disabled, while a fresh download loads with swipe
            // enabled in onPostExecute.
            pdfView.fromFile(file).enableSwipe(false).
                    swipeHorizontal(false).
                    enableAnnotationRendering(false).
                    enableAntialiasing(true).spacing(15).defaultPage(0).load();
        }
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share_pdfimg();
            }
        });

        btn_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons swap at once, so the favourite is inserted only once per showing of
                // the button.
                btn_favourite.setVisibility(View.GONE);
                btn_unfavourite.setVisibility(View.VISIBLE);
                favdb.insertdata(new FavNewsDataSet(News_PDF, News_Name, Selected_City, formattedDate));
            }
        });

    }

    private void viewBannerAdd() {
        admobadView = (AdView) findViewById(R.id.adview_pdfbanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobadView.loadAd(adRequest);
    }

    /**
     * Uses the same path rule as getAppFolder: with Date "d1" the folder is <external
     * storage>/<app_name>/d1, and with an empty Date just <external storage>/<app_name>. mkdirs
     * also creates missing parents.
     */
    public void createAppFolder() {
        if (!TextUtils.isEmpty(Date)) {
            String destination = Environment
                    .getExternalStorageDirectory()
                    .getAbsoluteFile()
                    + File.separator
                    + getResources().getString(R.string.app_name)
                    + File.separator + Date;
            File folder = new File(destination);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } else {
            String destination = Environment
                    .getExternalStorageDirectory()
                    .getAbsoluteFile()
                    + File.separator
                    + getResources().getString(R.string.app_name);
            File folder = new File(destination);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    public String getAppFolder() {
        if (!TextUtils.isEmpty(Date)) {
            return Environment
                    .getExternalStorageDirectory()
                    .getAbsoluteFile()
                    + File.separator
                    + getResources().getString(R.string.app_name)
                    + File.separator + Date;
        } else {
            return Environment
                    .getExternalStorageDirectory()
                    .getAbsoluteFile()
                    + File.separator
                    + getResources().getString(R.string.app_name);
        }
    }

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private String MY_PREFS_NAME = "MyPrefsFile";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void startDownload() {

        // Resetting to the sentinel means onPostExecute opens the file only if this run publishes
        // "100".
        progress_value = "150";

        Log.e("Download function call:", "yes");
        // From API 23 storage writing is a runtime permission. Without it only the request is made
        // here; a grant then starts the download from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {

                txt_download_news.setText(News_Name);

                downloadUrl = News_PDF;
                Log.e("Download Url:", "" + downloadUrl);
                download_seekbar.setProgress(0);
                TextView progress = (TextView) findViewById(R.id.txt_download_progress);
                progress.setText("0");
                // A new task is created on each call, since an AsyncTask instance can be executed
                // only once.
                downloadFileAsync = new DownloadFileAsync();
                downloadFileAsync.execute(downloadUrl);
            } else {
                requestPermission();
            }
        } else {

            Log.e("News Name:", "" + News_Name);
            txt_download_news.setText(News_Name);

            downloadUrl = News_PDF;

            Log.e("Comic Url:", downloadUrl);
            download_seekbar.setProgress(0);
            TextView progress = (TextView) findViewById(R.id.txt_download_progress);
            progress.setText("0");
            downloadFileAsync = new DownloadFileAsync();
            downloadFileAsync.execute(downloadUrl);
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(PDFViewerActivity.this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Both branches request the permission; the rationale branch only adds an explanatory
        // toast first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(PDFViewerActivity.this, "Storage permission is needed to save the paper", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(PDFViewerActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(PDFViewerActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @Nonnull String[] permissions, @Nonnull int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is interrupted, counts as a denial. A
                // grant reruns startDownload, which now passes checkPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PDFViewerActivity.this, "Permission accepted", Toast.LENGTH_LONG).show();
                    startDownload();
                } else {
                    Toast.makeText(PDFViewerActivity.this, "Permission denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the flag from the task's status, so it is true only while a task object
        // exists and is still RUNNING.
        download_running = downloadFileAsync != null && downloadFileAsync.getStatus() == AsyncTask.Status.RUNNING;
    }

    private class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the worker starts, so the flag is set before any back
            // press or share can check it.
            download_running = true;
            download_url_lay.setVisibility(View.VISIBLE);
            Log.e("Doenload Flag Start:", "" + download_running);
        }

        @Override
        protected String doInBackground(String... aurl) {
            OutputStream output = null;
            try {
                // Reads downloadUrl, set just before execute(), rather than the aurl argument; both
                // hold News_PDF.
                URL url = new URL(downloadUrl);
                tempurl = "" + url;
                File appFolder = new File(getAppFolder());
                if (!appFolder.exists()) {
                    appFolder.mkdirs();
                }
                // Applies to the worker thread this task runs on.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                URLConnection conection = url.openConnection();
                // Asking for identity encoding keeps the body uncompressed, so Content-Length
                // matches the bytes read and percentages end at 100.
                conection.setRequestProperty("Accept-Encoding", "identity");
                conection.connect();

                // -1 means the server sent no length. Nothing is written, the bar is hidden on the
                // UI thread and the task cancels itself, so onCancelled runs instead of onPostExecute.
                lenghtOfFile = conection.getContentLength();

                // getContentLength also returns -1 for a length beyond Integer.MAX_VALUE, so such
                // a file takes the same no-download path.
                if (lenghtOfFile != -1) {
                    download_running = true;
                    long total = 0;
                    // openStream opens a second request to the same URL; the percentage relies on
                    // it returning the length reported by the first.
                    input = new BufferedInputStream(url.openStream());
                    // The body is written straight to the final path, which is why a failure must
                    // delete it.
                    output = new FileOutputStream(appFolder + "/" + Selected_City + "_" + News_Name + "_" + Date + ".pdf");
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Integer percentage of bytes so far, e.g. 512000 of 1024000 bytes gives
                        // "50"; total is a long, so total*100 cannot overflow for an int length. A
                        // value is published after every chunk of up to 1024 bytes, often
                        // repeating the same percentage.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();

                    output.close();

                    input.close();
                } else {
                    download_running = false;
                    download_url_lay.post(new Runnable() {
                        @Override
                        public void run() {
                            download_url_lay.setVisibility(View.GONE);
                        }
                    });
                    downloadFileAsync.cancel(true);
                }

            } catch (Exception e) {
                // progress_value keeps its last published value, so onPostExecute opens the file
                // only if it reached "100". A copy that fails midway closes its streams and removes
                // the partial file, so the next visit downloads it again.
                e.printStackTrace();
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
                new File(getAppFolder() + "/" + Selected_City + "_" + News_Name + "_" + Date + ".pdf").delete();
            }
            // The result is unused; onPostExecute decides from progress_value instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress[0]);

            // Stored for onPostExecute's completion check. Only values up to 100 reach the text,
            // while the bar gets every value.
            progress_value = progress[0];
            if (Integer.parseInt(progress[0]) <= 100) {
                TextView progressv = (TextView) findViewById(R.id.txt_download_progress);
                progressv.setText(progress[0]);
            }
            download_seekbar.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String unused) {

            // Anything short of "100": no update arrived (an empty body or a failure before the
            // first chunk) or the download failed midway.
            if (!progress_value.equals("100")) {
                // Hides the bar and clears the flag and task reference, so back and share work
                // again.
                download_url_lay.setVisibility(View.GONE);
                download_running = false;
                downloadFileAsync = null;
            } else if (progress_value.equals("100")) {
                if (lenghtOfFile != -1) {
                    try {
                        // Resets the shared state so a later run starts clean: length 0, bar 0,
                        // progress_value back to "150" and no task reference.
                        lenghtOfFile = 0;
                        download_seekbar.setProgress(0);
                        progress_value = "150";
                        download_url_lay.setVisibility(View.GONE);
                        download_running = false;
                        downloadFileAsync = null;

                        progress_value = "150";

                        final File pdfFile = new File(getAppFolder() + "/" + Selected_City + "_" + News_Name + "_" + Date + ".pdf");
                        pdfView.fromFile(pdfFile).
                                enableSwipe(true).
                                swipeHorizontal(false).
                                enableAnnotationRendering(false).
                                enableAntialiasing(true).spacing(15).defaultPage(0).load();
                        // Records the paper with its source URL and local path; concatenating with
                        // "" stores a missing thumb or URL as "null".
                        newsPaperDB.insertdata(new NewsDataSet(News_PDF, News_Name, formattedDate, tempurl + "", pdfFile + "", News_thumb + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (admobadView != null) {
            admobadView.destroy();
        }
        if (admobsinterstitaladd != null) {
        }
        // cancel(true) interrupts the worker and makes onCancelled run instead of onPostExecute,
        // so the finished-download steps never touch a destroyed activity.
        if (downloadFileAsync != null) {
            downloadFileAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Needs showIntretialAdds to have run in onCreate, since admobsinterstitaladd is
        // dereferenced without a null check. The ad shows whenever it is loaded, even when the
        // alert below keeps the user on this screen.
        if (admobsinterstitaladd.isLoaded()) {
            admobsinterstitaladd.show();
        }
        if (download_running) {
            Alerter.create(this)
                    .setText("Downloading is running...")
                    .setBackgroundColorRes(R.color.sendLightColor)
                    .enableSwipeToDismiss()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    public void share_pdfimg() {
        if (download_running) {
            Alerter.create(this)
                    .setText("Downloading is running...")
                    .setBackgroundColorRes(R.color.sendLightColor)
                    .enableSwipeToDismiss()
                    .show();
        } else {

            // The authority must match a FileProvider declared in the manifest, and getUriForFile
            // throws if the file lies outside that provider's configured paths. The path is the
            // same one the download writes.
            Uri photoURI = FileProvider.getUriForFile(PDFViewerActivity.this, "com.galrarel.epapers.provider",
                    new File(getAppFolder() + "/" + Selected_City + "_" + News_Name + "_" + Date + ".pdf"));

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the chosen app read the content URI without holding a storage permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, photoURI);
            share.setType("application/pdf");
            startActivity(Intent.createChooser(share, "Share with"));
        }
    }

    public void showIntretialAdds() {
        admobsinterstitaladd = new InterstitialAd(PDFViewerActivity.this);
        admobsinterstitaladd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().
                build();

        admobsinterstitaladd.loadAd(adRequest);
        admobsinterstitaladd.setAdListener(new AdListener() {
                                               @Override
                                               public void onAdLoaded() {
                                               }

                                               @Override
                                               public void onAdOpened() {
                                               }

                                               @Override
                                               public void onAdClicked() {
                                               }

                                               @Override
                                               public void onAdClosed() {
                                                   // Loads the next ad as soon as one closes, so a
                                                   // later back press can show it again.
                                                   admobsinterstitaladd.loadAd(new AdRequest.Builder().build());
                                               }

                                               @Override
                                               public void onAdLeftApplication() {
                                               }

                                               @Override
                                               public void onAdFailedToLoad(int i) {
                                               }
                                           }
        );
    }
}
