/*
 * Readies both scanners each time the activity is created, then puts a HomeFragment in the content
 * view on a fresh start only.
 */
package com.caldazo.alch.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.fragment.HomeFragment;

/**
 * The launcher: readies the media and trash scanners and shows the home screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both init calls run before the home fragment is added, and they run again when the
        // activity is recreated.
        AlchApp.getInstance().getFileScaner().init();
        AlchApp.getInstance().getTrashScanner().init();
        // A restored state already brings back the home fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
