/*
 * Shows an ad page in a WebView, with optional call and email buttons, all driven by intent
 * extras. onCreate reads the extras, binds the views and only then loads the page, because
 * Weboperations needs adwebview already found. The call button opens the dialer and the email
 * button copies the address to the clipboard. A progress bar stays visible while the page loads.
 */
package com.galrarel.epapers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

public class AddwebActivity extends AppCompatActivity {
    /**
     * The default url survives only when the intent carries no extras at all.
     */
    String url = "https://ads.example/page", phone, email, photo;
    WebView adwebview;
    ProgressBar adwebviewprogress;
    ImageView ivaddimage;
    Button btnemail, btnphone;
    LinearLayout lnr_contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addweb);
        fetchExtras();
        initComponenets();
        adwebview = (WebView) findViewById(R.id.adweb_view);
        adwebviewprogress = (ProgressBar) findViewById(R.id.adwebview_progress);
        ivaddimage.setVisibility(View.VISIBLE);
        // Loading is skipped when the extras exist but have no "url" key.
        if (url != null) {
            Weboperations(url);
        }
        // With an empty or missing phone, the button keeps its layout text and has no click
        // listener; the email button is handled the same way.
        if (!TextUtils.isEmpty(phone)) {
            btnphone.setText("Call : " + phone);
            btnphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    i.setData(Uri.parse("tel:" + phone));
                    startActivity(i);
                }
            });
        }
        if (!TextUtils.isEmpty(email)) {
            btnemail.setText("Email : " + email);
            btnemail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard holds the plain address, labelled "email".
                    ClipData clip = ClipData.newPlainText("email", email);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(AddwebActivity.this, "email copied", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initComponenets() {
        this.ivaddimage = (ImageView) findViewById(R.id.adview_iv_image);
        this.btnemail = (Button) findViewById(R.id.adview_btn_email);
        this.btnphone = (Button) findViewById(R.id.adview_btn_call);
        this.lnr_contacts = (LinearLayout) findViewById(R.id.adview_lnr_buttons);
    }

    private void fetchExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString without a default returns null for an absent key, which replaces the
            // default url.
            url = extras.getString("url");
            phone = extras.getString("phone", null);
            email = extras.getString("email", null);
            photo = extras.getString("imageurl", null);
            Log.e("adddata", url + "\t" + phone + "\t" + email);
        }
    }

    public void Weboperations(String url) {
        adwebview.loadUrl(url);
        adwebview.getSettings().setJavaScriptEnabled(true);
        adwebview.getSettings().setBuiltInZoomControls(true);
        adwebview.getSettings().setLoadWithOverviewMode(true);
        adwebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        adwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                webview.loadUrl(url);
                return false;
            }
        });
        adwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown only if it is GONE and the page is below 100 percent. It is
                // hidden only at exactly 100, so it stays up through intermediate values.
                if (newProgress < 100 && adwebviewprogress.getVisibility() == View.GONE) {
                    adwebviewprogress.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    adwebviewprogress.setVisibility(View.GONE);
                }
            }
        });
    }
}
