/*
 * Lists the kinds of content that can be added to one add-on and launches the matching creator
 * screen. The add-on name arrives in the AddonName extra, is shown as the title, and is forwarded
 * unchanged in the same extra to each creator. CreateWeaponActivity, for example, uses it to
 * choose the add-on folder and the identifier namespace. The toolbar's up arrow goes back.
 */
package com.rallevik.addonscreator.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.config.AdsManager;
import com.rallevik.addonscreator.utils.Tools;

public class MenuAddonActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView addon_title;
    private RelativeLayout add_item;
    private RelativeLayout add_weapon;
    private RelativeLayout add_food;
    private RelativeLayout add_block;
    private RelativeLayout add_function;

    private Toolbar toolbar;

    /**
     * The empty default is replaced in loadData during onCreate, before any tile can be clicked.
     */
    private String addon_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_addon);

        initView();
        initToolbar();
        // Must run after initView, because it writes into addon_title, which initView binds.
        loadData();

        AdsManager.showNativeAd(this);
        Tools.RTLMode(getWindow());
    }

    private void initView() {
        addon_title = findViewById(R.id.addonTitle);
        add_item = findViewById(R.id.add_item);
        add_weapon = findViewById(R.id.add_weapon);
        add_food = findViewById(R.id.add_food);
        add_block = findViewById(R.id.add_block);
        add_function = findViewById(R.id.add_function);
        toolbar = findViewById(R.id.toolbar);

        add_item.setOnClickListener(this);
        add_weapon.setOnClickListener(this);
        add_food.setOnClickListener(this);
        add_block.setOnClickListener(this);
        add_function.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(com.rallevik.addonscreator.R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(com.rallevik.addonscreator.R.color.white), PorterDuff.Mode.SRC_ATOP);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(com.rallevik.addonscreator.R.string.title_activity_type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(com.rallevik.addonscreator.R.color.white));
        Tools.setSmartSystemBar(this);

        getWindow().setStatusBarColor(getColor(R.color.colorAccentDark));
    }

    private void loadData() {
        // getStringExtra returns null when the extra is absent; that null is then shown and
        // forwarded as it is.
        addon_name = getIntent().getStringExtra("AddonName");
        addon_title.setText(addon_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Every case builds an explicit intent for one creator activity and passes the same
        // AddonName extra.
        switch (view.getId()) {
            case R.id.add_item:
                Intent intentItem = new Intent(getApplicationContext(), CreateItemActivity.class);
                intentItem.putExtra("AddonName", addon_name);
                // All five launches use request code 83, so a result cannot tell which creator
                // returned it.
                startActivityForResult(intentItem, 83);
                break;
            case R.id.add_weapon:
                Intent intentWeapon = new Intent(getApplicationContext(), CreateWeaponActivity.class);
                intentWeapon.putExtra("AddonName", addon_name);
                startActivityForResult(intentWeapon, 83);
                break;
            case R.id.add_block:
                Intent intentBlock = new Intent(getApplicationContext(), CreateBlockActivity.class);
                intentBlock.putExtra("AddonName", addon_name);
                startActivityForResult(intentBlock, 83);
                break;
            case R.id.add_food:
                Intent intentFood = new Intent(getApplicationContext(), CreateFoodActivity.class);
                intentFood.putExtra("AddonName", addon_name);
                startActivityForResult(intentFood, 83);
                break;
            case R.id.add_function:
                Intent intentFunction = new Intent(getApplicationContext(), CreateFunctionActivity.class);
                intentFunction.putExtra("AddonName", addon_name);
                startActivityForResult(intentFunction, 83);
                break;
        }
    }
}
