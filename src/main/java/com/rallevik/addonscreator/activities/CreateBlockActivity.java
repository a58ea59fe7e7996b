/*
 * Collects a new block's name, numeric properties, sound and texture, then writes that block's
 * files into the addon folder named by the "AddonName" intent extra. onCreate wires the views and
 * links the brightness slider to its text field. Tapping the texture or its button opens an image
 * picker, and onActivityResult stores the picked picture in blockImage. The done button shows an
 * interstitial ad and then runs saveBlock, which fills or extends JSON, lang and PNG files in the
 * addon's resource and behavior packs and then closes the screen. The createFolder, createFile,
 * readTextFile and createImageFile helpers report failures through toasts.
 */
package com.rallevik.addonscreator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.config.AdsManager;
import com.rallevik.addonscreator.utils.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A single onClick serves all three clickable views and tells them apart by view id.
 */
public class CreateBlockActivity extends AppCompatActivity implements View.OnClickListener {

    //Widgets
    private Toolbar toolbar;

    private TextInputEditText blockNameView;
    private TextInputEditText destroyTime;
    private TextInputEditText explosionResistance;
    private TextInputEditText friction;
    private TextInputEditText lightAbsorption;
    /**
     * The slider writes into this field, and saveBlock parses its text as the block's light
     * emission.
     */
    private TextInputEditText brightness;

    private Button insertBlockTexture;
    private Spinner blockSoundSpinner;
    private FloatingActionButton createBlock;

    private ImageView blockTexture;

    /**
     * Root under which each addon folder is looked up by its raw name. It is set in initView.
     */
    private File mainDirectory;

    /**
     * Stays null until an image is picked, and saveBlock refuses to write anything while it is
     * null.
     */
    private Bitmap blockImage;

    private SeekBar brightnessSlider;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_block);
        initView();
        initToolbar();
        AdsManager.showBannerAd(this);
        Tools.RTLMode(getWindow());
        brightnessSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 100.0 rather than 100 keeps the fraction, so progress 75 shows
                // "0.75" instead of 0.
                brightness.setText(String.valueOf(progress/100.0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        blockNameView = findViewById(R.id.block_name);
        destroyTime = findViewById(R.id.destroy_time);
        explosionResistance = findViewById(R.id.explosion_resistance);
        friction = findViewById(R.id.friction);
        lightAbsorption = findViewById(R.id.light_absorption);
        blockTexture = findViewById(R.id.item_icon);
        insertBlockTexture = findViewById(R.id.insert_item_icon);
        blockSoundSpinner = findViewById(R.id.block_sound_spinner);
        brightnessSlider = findViewById(R.id.brightness_bar);
        brightness = findViewById(R.id.brightness);
        createBlock = findViewById(R.id.fab_done);


        // DIRECTORY_DOCUMENTS only exists from API 19, so older devices fall back to the Downloads
        // folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator");
        } else {
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonsCreator");
        }


        insertBlockTexture.setOnClickListener(this);
        blockTexture.setOnClickListener(this);

        createBlock.setOnClickListener(this);

    }

    private void initToolbar() {
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The icon was set on the line above, so getNavigationIcon returns it here and can be
        // tinted white.
        this.toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_create_block);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.changeOverflowMenuIconColor(this.toolbar, getResources().getColor(R.color.white));
        Tools.setSmartSystemBar(this);
        getWindow().setStatusBarColor(getColor(R.color.colorAccentDark));
    }

    //Create Json files
    private void saveBlock() {
        // Every text field plus the picked image must be present. If any is missing, the else
        // branch shows a toast and nothing is written.
        if (!TextUtils.isEmpty(blockNameView.getText()) &&
                !TextUtils.isEmpty(destroyTime.getText()) &&
                !TextUtils.isEmpty(explosionResistance.getText()) &&
                !TextUtils.isEmpty(friction.getText()) &&
                !TextUtils.isEmpty(lightAbsorption.getText()) &&
                blockImage != null &&
                !TextUtils.isEmpty(brightness.getText())) {
            String addonName = getIntent().getStringExtra("AddonName");
            String blockName = blockNameView.getText().toString();
            // The numbers are read before anything is written, so a value such as a lone "."
            // leaves the addon untouched.
            double destroyTimeValue, explosionResistanceValue, lightAbsorptionValue, brightnessValue, frictionValue;
            try {
                destroyTimeValue = Double.parseDouble(destroyTime.getText().toString());
                explosionResistanceValue = Double.parseDouble(explosionResistance.getText().toString());
                lightAbsorptionValue = Double.parseDouble(lightAbsorption.getText().toString());
                brightnessValue = Double.parseDouble(brightness.getText().toString());
                frictionValue = Double.parseDouble(friction.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only spaces are replaced, so "Ruby Ore" becomes "ruby_ore". This form is used in
            // identifiers and file names.
            String NName = blockName.toLowerCase().replaceAll(" ", "_");

            String NAddonName = addonName.toLowerCase().replaceAll(" ", "_");
            File addonDir = new File(mainDirectory, addonName);
            File resPack = new File(addonDir, "Resource Pack");
            //ResourcePack
            File behPack = new File(addonDir, "Behavior Pack");
            //BehaviorPack

            String upTextName = NAddonName + "_" + NName +"_up";
            // These three names key the block's faces in blocks.json. They must match the keys
            // written into terrain_texture.json further down.
            String downTextName = NAddonName + "_" + NName +"_down";
            String sidesTextName = NAddonName + "_" + NName +"_side";

            // Full blocks.json content, used only when the file does not exist yet.
            String blocksJson = "{\n\t\"format_version\": [\n\t 1,\n\t 0,\n\t 0\n\t ],\n\t\"" + NAddonName + ":" + NName + "\": {\n\t\t\"textures\": {\n\t\t\t\"up\": \"" + upTextName + "\",\n\t\t\t\"down\": \"" + downTextName + "\",\n\t\t\t\"side\": \"" + sidesTextName + "\"\n\t\t},\n\t\t\"sound\": \"" + blockSoundSpinner.getSelectedItem().toString().toLowerCase() + "\"\n" + "\t}\n}" ;
            File jsonFile = new File(resPack, "blocks.json");

            if (!jsonFile.exists()) {
                createFile(resPack, "blocks.json", blocksJson);
            } else {
                String text = readTextFile(jsonFile);
                if (text == null) return;
                // Each line read back ends in "\n", so a file written here ends "\t}\n}\n".
                // Cutting 3 characters removes "\n}\n" and leaves the last entry's "\t}". Adding
                // ",\n" turns that into "\t},\n", and blockEntry then adds the new block and the
                // root's closing brace.
                String trimmed = text.substring(0, text.length() - 3) + ",\n";
                // The entry ends in "\t}\n}", just like the first version, so the next block's
                // 3-character cut lines up again.
                String blockEntry = "\t\"" + NAddonName + ":" + NName + "\": {\n\t\t\"textures\": {\n\t\t\t\"up\": \"" + upTextName + "\",\n\t\t\t\"down\": \"" + downTextName + "\",\n\t\t\t\"side\": \"" + sidesTextName + "\"\n\t\t},\n\t\t\"sound\": \"" + blockSoundSpinner.getSelectedItem().toString().toLowerCase() + "\"\n" + "\t}\n}" ;
                createFile(resPack, "blocks.json", trimmed + blockEntry);

            }

            File texts = createFolder("texts", resPack);
            //Texts File
            File languageFile = new File(texts, "en_US.lang");

            if (!languageFile.exists()) {
                // Writes a line such as "tile.my_pack:ruby_ore.name=Ruby Ore", pairing the
                // namespaced id with the name as typed.
                createFile(texts, "en_US.lang", "tile." + NAddonName + ":" + NName + ".name=" + blockName);
            } else {
                String langText = readTextFile(languageFile);
                if (langText == null) return;
                // The text read back already ends in a line break, so the extra "\n" leaves a
                // blank line between entries.
                createFile(texts, "en_US.lang", langText + "\n" + "tile." + NAddonName + ":" + NName + ".name=" + blockName);
            }
            // The nested createFolder calls build loot_tables/blocks inside the behavior pack.
            // mkdirs also creates any missing parent folders.
            File lootTablesFolder = createFolder("blocks", createFolder("loot_tables", behPack));
            //LootTable
            String lootTable = "{\n\t\"pools\": [\n\t\t{\n\t\t\t\"rolls\":1,\n\t\t\t\"entries\": [\n\t\t\t\t{\n\t\t\t\t\t\"type\": \"item\",\n\t\t\t\t\t\"weight\": 1, \n\t\t\t\t\t\"name\": \"" + NAddonName + ":" + NName + "\", \n\t\t\t\t\t\"functions\": [\n\t\t\t\t\t{\n\t\t\t\t\t\t\"functions\": \"set_count\",\n\t\t\t\t\t\t\"count\": {\n\t\t\t\t\t\t\t\"min\": 1,\n\t\t\t\t\t\t\t\"max\": 1\n" + "\t\t\t\t\t\t\t}\n\t\t\t\t\t\t}\n" + "\t\t\t\t\t]\n\t\t\t\t}\n\t\t\t]\n\t\t}\n\t]\n}" ;
            File lootTableFile = new File(lootTablesFolder, NName + ".json");
            if (!lootTableFile.exists()) {
                createFile(lootTablesFolder, NName + ".json", lootTable);
            }


            File textures = createFolder("textures", resPack);
            //Textures

            String terrainTexture = "{\n" + "\t\"resource_pack_name\": \"vanilla\",\n" + "\t\"texture_name\": \"atlas.terrain\",\n" + "\t\"padding\": 8,\n" + "\t\"num_mip_levels\": 4,\n" + "\t\"texture_data\": {\n" + "\t\t\"" + NAddonName + "_" + NName + "_up\": {\n" + "\t\t\t\"textures\": [\n" + "\t\t\t\t\"textures/blocks/" + NName + "\"\n" + "\t\t\t]\n" + "\t\t},\n" + "\t\t\"" + NAddonName + "_" + NName + "_down\": {\n" + "\t\t\t\"textures\": [\n" + "\t\t\t\t\"textures/blocks/" + NName + "\"\n" + "\t\t\t]\n" + "\t\t},\n" + "\t\t\"" + NAddonName + "_" + NName + "_side\": {\n" + "\t\t\t\"textures\": [\n" + "\t\t\t\t\"textures/blocks/" + NName + "\"\n" + "\t\t\t]\n" + "\t\t}\n" + "\t}\n" + "}";


            File terrainTextureFile = new File(textures, "terrain_texture.json");
            if (!terrainTextureFile.exists()) {
                createFile(textures, "terrain_texture.json", terrainTexture);
            } else {
                String terrainText = readTextFile(terrainTextureFile);
                if (terrainText == null) return;
                // Six trailing characters are cut here, which covers the closing braces of
                // "texture_data" and of the root object plus their line breaks, so the new
                // textures land inside "texture_data". terrainTextureEntry restores both braces.
                String trimmedTerrain = terrainText.substring(0, terrainText.length() - 6) + ",\n";

                // The entry ends with the same "\t\t}\n\t}\n}" tail as a freshly written file.
                // That keeps the six-character cut valid for the next block.
                String terrainTextureEntry ="\t\"" + NAddonName + "_" + NName + "_up\": {\n\t\t\t\"textures\": [\n\t\t\t\t\"textures/blocks/" + NName + "\"\n\t\t\t]\n\t\t},\n\t\t\"" + NAddonName + "_" + NName + "_down\": {\n\t\t\t\"textures\": [\n\t\t\t\t\"textures/blocks/" + NName + "\"\n\t\t\t]\n\t\t},\n\t\t\"" + NAddonName + "_" + NName + "_side\": {\n\t\t\t\"textures\": [\n\t\t\t\t\"textures/blocks/" + NName + "\"\n\t\t\t]\n\t\t}\n\t}\n}";
                createFile(textures, "terrain_texture.json", trimmedTerrain + terrainTextureEntry);
            }

            // The PNG goes to textures/blocks/<name>.png. This matches the extension-less
            // "textures/blocks/<name>" path that every face entry in terrain_texture.json points
            // to.
            File blockTexturesFolder = createFolder("blocks", textures);
            //Blocks Folder

            createImageFile(blockImage, blockTexturesFolder, NName +".png");

            // The block definition below takes lootTablePath with its quotes already included, so
            // it drops straight in as a JSON string. It also holds a fixed white map colour.
            File blockJsonFolder = createFolder("blocks", behPack);
            //Blocks Json

            String lootTablePath = "\"loot_tables/blocks/" + NName + ".json\"";
            //LootTable
            String blockJson = "{\n" + "    \"format_version\": \"1.16.0\",\n" + "    \"minecraft:block\": {\n" + "        \"description\": {\n" + "           \t\"identifier\": \"" + NAddonName + ":" + NName + "\",\n" + "           \"register_to_creative_menu\": true\n" + "        },\n" + "        \"components\": {\n" + "            \"minecraft:loot\": " + lootTablePath + ",\n" +
                    "            \"minecraft:destroy_time\": " + destroyTimeValue +
                    ",\n" + "            \"minecraft:explosion_resistance\": " + explosionResistanceValue +
                    ",\n" + "            \"minecraft:map_color\":  \"#FFFFFF\",\n" + "            \"minecraft:block_light_absorption\": " + lightAbsorptionValue +
                    ",\n" + "            \"minecraft:block_light_emission\": " + brightnessValue + ",\n" + "            \"minecraft:friction\": " + frictionValue + "\n" +
                    "        }\n" +
                    "    }\n" +
                    "}";
            // The parsed doubles are joined in through Double.toString, so a destroy time typed as
            // "3" is written as 3.0. The file is overwritten whenever a block with the same name
            // is saved.
            createFile(blockJsonFolder, NName + ".json", blockJson);


            // item_data.txt holds one "Name-id" record per block, for example "Ruby Ore-ruby_ore".
            // A copy of the texture is also saved at the addon root.
            File itemData = new File(addonDir, "item_data.txt");
            if (!itemData.exists()) {
                createFile(addonDir, "item_data.txt", blockName + "-" + NName);
                createImageFile(blockImage, addonDir, NName + ".png");
            } else {
                String itemDataText = readTextFile(itemData);
                if (itemDataText == null) return;

                // readTextFile leaves a trailing line break, so the new record lands on its own
                // line without an added separator.
                createFile(addonDir, "item_data.txt", itemDataText + blockName + "-" + NName);
                createImageFile(blockImage, addonDir, NName + ".png");
            }

            // Reached only when no read returned null. An early return leaves the files already
            // written by this method in place and keeps the screen open.
            finish();
        } else
            Toast.makeText(getApplicationContext(), R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();

    }

    //Pick an image
    private void getImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Request code 26 is the value onActivityResult checks to recognise this picker's
            // reply.
            startActivityForResult(intent, 26);
        }
    }

    /**
     * Appends the system line separator after every line, including the last. A non-empty file
     * therefore always comes back ending in a separator, and the fixed-length cuts in saveBlock
     * count on that. An empty file returns "".
     */
    public String readTextFile(File file) {
        BufferedReader br = null;
        StringBuilder text = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append(System.getProperty("line.separator"));
            }
            br.close();
        } catch (IOException e) {
            // null stops saveBlock before it overwrites a file it could not read
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot read file", Toast.LENGTH_SHORT).show();
            return null;
        }

        return text.toString();
    }

    /**
     * Resolves the folder under a fixed "AddonMaker" folder in Documents, or in Downloads below
     * API 19. The folder is returned even when mkdirs fails; the only sign of failure is the
     * toast.
     */
    public File createFolder(String folderName) {
        File folder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            folder = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonMaker"), folderName);
        } else {
            folder = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonMaker"), folderName);
        }
        if (!folder.exists()) {
            if (!folder.mkdirs()) {

                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }
        return folder;
    }

    /**
     * Returns the path even if it could not be created. A later write into it then fails inside
     * createFile and shows "Cannot make file".
     */
    public File createFolder(String folderName, File parentFolder) {
        File folder = new File(parentFolder, folderName);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {

                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }
        return folder;
    }

    /**
     * FileWriter opened without the append flag truncates the file, so the content always replaces
     * what was there. On an IOException the result is null, which saveBlock does not check.
     */
    public File createFile(File parent, String fileName, String content) {
        File myFile;
        if (!parent.exists()) {
            if (!parent.mkdirs()) {

                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }

        try {
            myFile = new File(parent, fileName);
            FileWriter writer = new FileWriter(myFile);
            writer.append(content);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            myFile = null;
            Toast.makeText(getApplicationContext(), "Cannot make file", Toast.LENGTH_SHORT).show();
        }

        return myFile;
    }

    public void createImageFile(Bitmap myBitmap, File parent, String fileName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 40 has no effect on the output.
        myBitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);
        File f = new File(parent, fileName);
        try {
            // The result of createNewFile is not needed, because FileOutputStream creates or
            // truncates the file itself.
            f.createNewFile();
            //write the bytes in file
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot make file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // Only the picker's request code with a successful result is handled. Cancelling leaves
        // blockImage as it was.
        if (requestCode == 26 && resultCode == RESULT_OK) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                // Any picture is squeezed to exactly 32x32, whatever its aspect ratio. Passing
                // false turns off filtering, so the pixels are sampled without smoothing and the
                // edges stay hard.
                bitmap = Bitmap.createScaledBitmap(bitmap, 32, 32, false);
                blockImage = bitmap;
                blockTexture.setImageBitmap(bitmap);
            } else {
                Toast.makeText(this, "Invalid texture for image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showInterstitial() {
        AdsManager.load_and_Show_interstitialAD(this);
    }

    //Toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like the back button and leaves without saving.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_done:
                // The interstitial is requested before saveBlock runs, so it appears even when
                // validation then rejects the form.
                showInterstitial();
                saveBlock();
                break;

            // The picture button and the texture preview both open the same picker.
            case R.id.insert_item_icon:
            case R.id.item_icon:
                getImage();
                break;
        }
    }
}
