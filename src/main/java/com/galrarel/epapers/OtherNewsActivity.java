/*
 * Shows one "other news" post passed in through the launching Intent. The title and description go
 * into text views, and the "type" extra chooses between an image loaded with Glide and a streamed
 * video. For an image, the video layout is hidden and the file name is appended to the image base
 * URL. For a video, the image view is hidden and the VideoView gets a URI built from the video
 * base URL. Video playback does not start in onCreate but from the play button, which attaches the
 * media controller and a prepared listener before starting.
 */
package com.galrarel.epapers;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.galrarel.epapers.Utils.Constant;

public class OtherNewsActivity extends AppCompatActivity {

    /**
     * Values copied from the Intent extras in onCreate; VideoURL is built only in the video
     * branch.
     */
    String file, VideoURL, title, type, disc;
    ImageView play,img_postimg;
    VideoView videoview;
    MediaController mediacontroller;
    TextView txt_title, txt_disc;

    RelativeLayout lay_post;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_news);
        getSupportActionBar().setTitle("Other News");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lay_post = (RelativeLayout) findViewById(R.id.lay_post);
        videoview = (VideoView) findViewById(R.id.VideoView);
        play = (ImageView) findViewById(R.id.btn_play);
        img_postimg = (ImageView) findViewById(R.id.img_postimg);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_disc = (TextView) findViewById(R.id.txt_disc);

        // Requires the launching Intent to carry extras, and a missing "type" makes the equals
        // checks below throw.
        title = getIntent().getExtras().getString("title");
        disc = getIntent().getExtras().getString("disc");
        type = getIntent().getExtras().getString("type");
        file = getIntent().getExtras().getString("file");

        // Concatenating with "" shows a missing extra as the text "null" instead of passing null
        // to setText.
        txt_disc.setText("" + disc);
        txt_title.setText("" + title);

        // Any type other than "image" or "video" takes neither branch, leaving both views at their
        // layout-defined visibility.
        if (type.equals("image")) {

            lay_post.setVisibility(View.GONE);
            img_postimg.setVisibility(View.VISIBLE);

            // Only spaces are escaped, e.g. "front page.jpg" becomes "front%20page.jpg"; other
            // reserved characters pass through unchanged.
            file = file.replaceAll(" ", "%20");
            Glide.with(this).load(Constant.OTHER_IMAGE_URL + file).into(img_postimg);


        } else if (type.equals("video")) {

            lay_post.setVisibility(View.VISIBLE);
            img_postimg.setVisibility(View.GONE);

            try {
                mediacontroller = new MediaController(OtherNewsActivity.this);

                //assign the video view and the media controller
                mediacontroller.setAnchorView(videoview);

                //Convert the URL address to the URI
                VideoURL = Constant.OTHER_VIDEO_URL + file;

                // The escape runs on the joined string, so spaces in the base URL are escaped as
                // well as those in the file name.
                VideoURL = VideoURL.replaceAll(" ", "%20");

                Uri video = Uri.parse(VideoURL);

                videoview.setVideoURI(video);


            } catch (Exception e) {
                // A failure here leaves the VideoView without a URI, though the play button is
                // still wired below.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            // Snapshot of the controller for the click listener; it is null if the MediaController
            // constructor threw.
            final MediaController finalMediacontroller = mediacontroller;
            videoview.requestFocus();

            // Playback waits for a tap: the controller and prepared listener are attached then, and
            // start() runs at once; a player still preparing starts when it is prepared.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play.setVisibility(View.GONE);
                    videoview.setMediaController(finalMediacontroller);
                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer video) {
                            play.setVisibility(View.GONE);
                            videoview.start();
                        }
                    });
                    videoview.start();

                }
            });
            // Returning false reports the error as unhandled, so VideoView's own error handling
            // runs.
            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow goes through onBackPressed, so both exits close the screen the
        // same way; other items return false to leave them to default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
