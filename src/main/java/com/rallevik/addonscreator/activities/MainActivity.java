/*
 * Sets up the start screen and its menu, and passes permission results on to the fragment.
 * onCreate sets the layout, makes the toolbar the action bar and picks the status-bar icon
 * contrast. The options menu then adds Help and tints the toolbar's overflow icon white.
 * Permission answers that reach the activity go to the fragment in home_fragment.
 */
package com.rallevik.addonscreator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.utils.Tools;

/**
 * Start screen: a toolbar over HomeFragment, with Help in the options menu.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read again when the options menu is built, to tint its overflow icon.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Reads the window's status-bar colour, so it runs after the layout and action bar are in
        // place.
        Tools.setSmartSystemBar(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(R.color.white));
        // The options menu is shown only when this returns true.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            startActivity(new Intent(this, HelpActivity.class));
        }
        // Help is started, yet the call still falls through to the base class, so no item is
        // reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * HomeFragment asks for the storage permission through this activity, so the answer arrives
     * here and is handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment is looked up by its container id on each call instead of being held. If
        // none is attached, the result is dropped.
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        if (home != null) {
            home.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
