/*
 * Hosts a GalleryFragment as the whole content view. The fragment gets the launching intent's
 * extras as its arguments, so it reads the start position from them.
 */
package com.caldazo.alch.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caldazo.alch.fragment.GalleryFragment;

/**
 * Shows the scanned images in a pager, opened at the intent's GalleryFragment.EXTRA_DEFAULT_POSITION.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack two galleries.
        if (savedInstanceState == null) {
            GalleryFragment fragment = new GalleryFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
