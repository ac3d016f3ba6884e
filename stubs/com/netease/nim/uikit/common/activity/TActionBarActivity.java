// Stand-in for NIM UIKit's TActionBarActivity (the real UIKit is not served here): an AppCompatActivity
// base for the IM screens. Its theme must have an action bar.
package com.netease.nim.uikit.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.netease.nim.uikit.common.fragment.TFragment;

public class TActionBarActivity extends AppCompatActivity {

    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled());
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Whether the action bar shows the up arrow, which goes back.
     */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True once onDestroy has run.
     */
    public boolean isDestroyedCompatible() {
        return destroyed;
    }

    /**
     * Puts the fragment into its container view, replacing what is there.
     */
    protected TFragment switchFragmentContent(TFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(fragment.getContainerId(), fragment);
        transaction.commitAllowingStateLoss();
        return fragment;
    }
}
