/*
 * Shows a help screen with a collapsible guide and a tappable area that opens a help video link in
 * whatever app handles it. A switch drives the guide's visibility, and the toolbar's up arrow
 * navigates back.
 */
package com.rallevik.addonscreator.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.utils.Tools;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout rl_video;
    private Switch tips_switch;
    private Toolbar toolbar;

    private ExpandableRelativeLayout exp_guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        initView();
        initToolbar();
    }

    private void initView() {
        rl_video = findViewById(R.id.main_container);
        toolbar = findViewById(R.id.toolbar);
        exp_guide = findViewById(R.id.expandableLayout2);
        tips_switch = findViewById(R.id.tips_switch);
        // The switch starts off and the guide starts collapsed. The listener toggles on every
        // change instead of reading the checked state, so the two stay in step only because both
        // begin in matching states.
        tips_switch.setChecked(false);
        exp_guide.collapse();
        tips_switch.setOnCheckedChangeListener((compoundButton, b) -> exp_guide.toggle());
        rl_video.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(com.rallevik.addonscreator.R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(com.rallevik.addonscreator.R.color.white), PorterDuff.Mode.SRC_ATOP);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(com.rallevik.addonscreator.R.string.title_activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(com.rallevik.addonscreator.R.color.white));
        Tools.setSmartSystemBar(this);

        getWindow().setStatusBarColor(getColor(R.color.colorAccentDark));
    }

    private void startVideo() {
        // ACTION_VIEW with the URL from resources lets the system choose an app, such as a
        // browser, to open it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.video_help_link))));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the container is registered as a click target, so it is the only id handled.
        switch (v.getId()) {
            case R.id.main_container:
                startVideo();
                break;
        }
    }

}
