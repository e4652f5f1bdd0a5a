/*
 * Inflates the media layout and points its VideoPlayView at the position passed in the intent.
 */
package com.caldazo.alch.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caldazo.alch.R;
import com.caldazo.alch.video.VideoPlayView;

/**
 * Plays the scanned videos, starting at the intent's "default_position".
 */
public class MediaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity);
        VideoPlayView playView = (VideoPlayView) findViewById(R.id.video_play_view);
        // Without the extra the player starts at position 0.
        playView.setIndicator(getIntent().getIntExtra("default_position", 0));
    }
}
