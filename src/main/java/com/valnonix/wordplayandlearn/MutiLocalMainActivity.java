package com.valnonix.wordplayandlearn;

import android.os.Bundle;

import com.valnonix.wordplayandlearn.lib.BaseActivity;

/**
 * The local two-player screen. The board and the Bluetooth link to the other device live in
 * GameActivityFragment.
 */
public class MutiLocalMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GameActivityFragment())
                    .commit();
        }
    }
}
