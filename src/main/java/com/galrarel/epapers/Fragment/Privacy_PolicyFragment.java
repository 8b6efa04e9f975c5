/*
 * Shows a fixed web page inside the fragment's layout and reports load progress with a progress
 * bar. onCreateView inflates the layout, looks up the WebView and ProgressBar into fields, then
 * calls Weboperations with the url field. The two view fields must be set before Weboperations
 * runs, because it and its callbacks use them. Weboperations sets the WebView's settings and
 * attaches two clients: one keeps link navigation inside the same WebView, and the other toggles
 * the bar.
 */
package com.galrarel.epapers.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galrarel.epapers.R;

public class Privacy_PolicyFragment extends Fragment {
    String url = "https://policy.example/privacy-policy";
    WebView privacypolicyview;
    ProgressBar policywebprogressbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.privacy_policy_lay, container, false);

        privacypolicyview = (WebView) view.findViewById(R.id.privacy_policy_webview);
        policywebprogressbar = (ProgressBar) view.findViewById(R.id.privacy_policy_progressbar);

        // Runs after both findViewById lookups because Weboperations dereferences the two view
        // fields.
        Weboperations(url);

        return view;
    }

    public void Weboperations(String url) {
        privacypolicyview.loadUrl(url);
        privacypolicyview.getSettings().setJavaScriptEnabled(true);
        privacypolicyview.getSettings().setBuiltInZoomControls(true);
        privacypolicyview.getSettings().setLoadWithOverviewMode(true);
        privacypolicyview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        privacypolicyview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the requested link in this same WebView.
                view.loadUrl(url);

                return false;
            }
        });

        privacypolicyview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Shows the bar only while a load is under way and the bar is hidden. For example,
                // progress 10 with the bar gone makes it visible, and later values below 100 leave
                // it as it is.
                if (progress < 100 && policywebprogressbar.getVisibility() == View.GONE) {
                    policywebprogressbar.setVisibility(View.VISIBLE);

                }
                // At exactly 100 the page has finished and the bar is hidden again.
                if (progress == 100) {
                    policywebprogressbar.setVisibility(View.GONE);
                }
            }
        });
    }
}
