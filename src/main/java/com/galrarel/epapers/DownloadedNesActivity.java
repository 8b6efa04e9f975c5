/*
 * Activity that only inflates the activity_downloaded_nes layout.
 */
package com.galrarel.epapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DownloadedNesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_nes);
    }
}
