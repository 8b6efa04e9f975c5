/*
 * Shown when there is no connection, this screen slides its footer in from the right on creation.
 * A back press finishes it and also starts HomeActivity.
 */
package com.galrarel.epapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galrarel.epapers.Utils.CheckinternetConnection;

/**
 * Offers a shortcut to Wi-Fi settings and closes itself on resume once CheckinternetConnection reports a
 * connection.
 */
public class InternetActivity extends Activity {
    Button btnconnect;
    RelativeLayout footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_screen);
        this.btnconnect = (Button) findViewById(R.id.connect);
        this.footer = (RelativeLayout) findViewById(R.id.footer);
        btnconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user returns from Wi-Fi settings, onResume checks the connection
                // again.
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        });
        footer.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translation_from_right_to_left);
        footer.setAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished this activity, so HomeActivity opens in its place.
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onResume() {
        // Also runs on the first resume after onCreate, so the screen closes at once if a
        // connection already exists.
        if (CheckinternetConnection.isConnectionAvailable(this)) {
            footer.setVisibility(View.GONE);
            this.finish();
        }
        super.onResume();
    }
}
