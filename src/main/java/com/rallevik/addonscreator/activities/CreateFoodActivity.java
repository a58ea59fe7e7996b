/*
 * Builds one food item for a Minecraft add-on from a form and writes it into the add-on's folder
 * on shared storage. The user picks an icon through a content chooser, and its scaled copy is kept
 * in a field, while a seek bar keeps the nutrition value current. The done button runs saveFood,
 * which validates the form and builds resource and behaviour JSON by string concatenation. It then
 * writes the JSON, the PNG, the shared texture atlas, item_data.txt and the English lang file
 * through the createFolder, createFile, createImageFile and readTextFile helpers. Shared files are
 * updated by reading them whole and rewriting them, and then the activity finishes.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.config.AdsManager;
import com.rallevik.addonscreator.utils.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Acts as its own click listener; initView registers it on the icon button and the done button,
 * and onClick tells them apart by view id.
 */
public class CreateFoodActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView foodTexture;
    private TextInputEditText foodName;
    private TextInputEditText foodMaxStack;
    private TextInputEditText foodTime;
    private Spinner foodCategory;
    private Spinner foodSaturation;
    private CheckBox foodMeat;
    private CheckBox foodTool;
    private CheckBox foodEnchanted;
    private CheckBox foodEatable;
    private IndicatorSeekBar seekBar;
    private Toolbar toolbar;

    /**
     * Nutrition written into the behaviour JSON; it stays 1 until the seek bar reports a progress
     * value.
     */
    private int nutrition = 1;
    /**
     * Icon set in onActivityResult, already scaled to 32 by 32; saveFood refuses to save while it
     * is null.
     */
    private Bitmap foodImage;

    private Button insertFoodTexture;
    private FloatingActionButton createFood;

    /**
     * Root for every add-on folder: AddonsCreator under the public Documents directory, or under
     * Downloads before KitKat; saveFood appends the add-on name from the intent.
     */
    private File mainDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_food);
        initView();
        initToolbar();
        AdsManager.showBannerAd(this);
        Tools.RTLMode(this.getWindow());
        // Each seek callback copies the bar's current progress, so nutrition matches the bar
        // whether the user drags or taps.
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                nutrition = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                nutrition = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                nutrition = seekBar.getProgress();
            }
        });
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        foodName = findViewById(R.id.item_name);
        foodMaxStack = findViewById(R.id.max_stack_size);
        foodTime = findViewById(R.id.chewing_time_input);
        foodTexture = findViewById(R.id.item_icon);
        insertFoodTexture = findViewById(R.id.insert_item_icon);
        foodCategory = findViewById(R.id.item_category_spinner);
        foodSaturation = findViewById(R.id.saturation_dropdown);
        seekBar = findViewById(R.id.hunger_bar_texture);
        foodMeat = findViewById(R.id.is_meat_checkbox);
        foodTool = findViewById(R.id.is_tool_checkbox);
        foodEnchanted = findViewById(R.id.is_glint_checkbox);
        foodEatable = findViewById(R.id.always_eatable_checkbox);
        createFood = findViewById(R.id.fab_done);

        // Environment.DIRECTORY_DOCUMENTS exists only from KitKat on, hence the Downloads
        // fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator");
        } else {
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonsCreator");
        }

        insertFoodTexture.setOnClickListener(this);
        createFood.setOnClickListener(this);
    }

    private void saveFood() {
        // An icon and a non-empty name, stack size and chewing time are all required; otherwise
        // only the toast in the else branch shows and nothing is written.
        if (foodImage != null && !TextUtils.isEmpty(foodName.getText()) && !TextUtils.isEmpty(foodMaxStack.getText()) && !TextUtils.isEmpty(foodTime.getText())) {
            // The "AddonName" intent extra in its raw form names the folder, while its lowercased,
            // underscored form becomes the identifier namespace.
            String AddonName = getIntent().getStringExtra("AddonName");
            String displayName = foodName.getText().toString();
            // Only spaces are replaced, so addon "My Pack" and name "Golden Apple" give the
            // identifier my_pack:golden_apple and the files golden_apple.json and
            // golden_apple.png.
            String itemName = displayName.toLowerCase().replaceAll(" ", "_");
            String addonName = AddonName.toLowerCase().replaceAll(" ", "_");

            File addonFolder = new File(mainDirectory, AddonName);
            File resourcePack = new File(addonFolder, "Resource Pack");
            File behaviorPack = new File(addonFolder, "Behavior Pack");
            File itemData = new File(addonFolder, "item_data.txt");
            // Resource pack definition with the category text as shown in the spinner and an icon
            // key equal to itemName, which must match the key that the atlas below adds for this
            // item.
            String resourceItemJson = "{\n" +
                    "\t\"format_version\": \"1.10\",\n" +
                    "\t\"minecraft:item\": {\n" +
                    "\t\t\"description\": {\n" +
                    "\t\t\t\"identifier\": \"" + addonName + ":" + itemName + "\",\n" +
                    "\t\t\t\"category\": \"" + foodCategory.getSelectedItem().toString() + "\"\n},\n" +
                    "\n" +
                    "\"components\": {\n" +
                    "\"minecraft:icon\": \"" + itemName + "\",\n" +
                    "\"minecraft:use_animation\": \"eat\",\n" +
                    "\"minecraft:render_offsets\": \"apple\"\n" +
                    "}\n" +
                    "}\n" +
                    "}";
            boolean isHandEquipped = foodTool.isChecked();
            // A chewing time that is not an integer stops the save before anything is written. An
            // empty field is already rejected above.
            int maxUseDuration;
            try {
                maxUseDuration = Integer.parseInt(foodTime.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
                return;
            }
            // The stack size is only checked for being non-empty, and it goes into the JSON
            // exactly as typed.
            String maxStackSize = foodMaxStack.getText().toString();
            boolean isFoil = foodEnchanted.isChecked();
            // The selected spinner text, lowercased and quoted with a trailing space, becomes the
            // saturation_modifier; a selection "Good" would be written as "good".
            String saturation = this.foodSaturation.getSelectedItem().toString();
            String saturationJson = "\"" + saturation.toLowerCase() + "\" ";
            // Booleans concatenate to the literals true or false, and nutrition is whatever the
            // seek bar last reported.
            String behaviorItemJson = "{\n" +
                    "\t\"format_version\": \"1.10\",\n" +
                    "\t\"minecraft:item\": {\n" +
                    "\t\t\"description\": {\n" +
                    "\t\t\t\"identifier\": \"" + addonName + ":" + itemName + "\"\n" +
                    "},\n" +
                    "\t\t\"components\": {\n" +
                    "\t\t\t\"minecraft:hand_equipped\": " + isHandEquipped + ",\n" +
                    "\t\t\t\"minecraft:stacked_by_data\": true,\n" +
                    "\t\t\t\"minecraft:use_duration\": " + maxUseDuration + ",\n" +
                    "\t\t\t\"minecraft:max_stack_size\": " + maxStackSize + ",\n" +
                    "\t\t\t\"minecraft:foil\": " + isFoil + ",\n" +
                    "\t\t\t\"minecraft:food\": {\n" +
                    "\t\t\t\t\"nutrition\": " + nutrition + ",\n" +
                    "\t\t\t\t\"saturation_modifier\": " + saturationJson + ",\n" +
                    "\t\t\t\t\"is_meat\": " + foodMeat.isChecked() + ",\n" +
                    "\t\t\t\t\"can_always_eat\": " + foodEatable.isChecked() + "\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t}\n" +
                    "\t\t}\n" +
                    "\t}";
            // Complete atlas, used when item_texture.json does not exist yet, holding only this
            // item's texture path.
            String textureAtlas = "{\n" +
                    "\"resource_pack_name\": \"vanilla\",\n" +
                    "\"texture_name\": \"atlas.items\",\n" +
                    "\"texture_data\": {\n" +
                    "\"" + itemName + "\": {\n" +
                    "\"textures\": \"textures/items/" + itemName + "\"\n" +
                    "}\n" +
                    "}\n" +
                    "}";
            // Replacement tail for an existing atlas: it closes the previous entry, adds this item
            // and restores the closing braces cut off by the substring below.
            String textureAtlasEntry = "\n},\n" +
                    "\"" + itemName + "\": { \n" +
                    "\"textures\": \"textures/items/" + itemName + "\"\n" +
                    "}\n" +
                    "}\n" +
                    "}";
            // Resource pack item definition. The behaviour pack definition is written further
            // down, from behaviorItemJson.
            createFile(createFolder("items", resourcePack), itemName + ".json", resourceItemJson);
            File texturesFolder = createFolder("textures", resourcePack);
            File itemTexturesFolder = createFolder("items", texturesFolder);
            // The scaled icon is written here as the in-game texture, and again into the add-on
            // folder further down.
            createImageFile(foodImage, itemTexturesFolder, itemName + ".png");

            File itemsFile = new File(texturesFolder, "item_texture.json");
            if (!itemsFile.exists()) {
                createFile(texturesFolder, "item_texture.json", textureAtlas);
            } else {
                String oldText = readTextFile(new File(texturesFolder, "item_texture.json"));
                // The read failure has already shown a toast; returning here keeps the item JSON
                // and PNG already written but skips the atlas, the behaviour file, the item data
                // and the lang entry, and the screen stays open.
                if (oldText == null) return;
                // Drops the last 7 characters of the existing atlas file before appending the new
                // entry. readTextFile adds a line separator after every line, so what is cut
                // depends on that separator's length; on a file written by textureAtlas with "\n"
                // separators, the 7 characters are the closing "}\n}\n}" plus one newline, and
                // textureAtlasEntry then restores the closing braces.
                String newText = oldText.substring(0, oldText.length() - 7);
                newText = newText + textureAtlasEntry;
                createFile(texturesFolder, "item_texture.json", newText);
            }
            // Behaviour pack definition, named like the resource file so both share itemName.
            createFile(createFolder("items", behaviorPack), itemName + ".json", behaviorItemJson);

            // item_data.txt holds one "display name-item name" entry per line. The first save
            // writes no trailing newline; later saves rely on readTextFile ending each line with a
            // separator, so "Apple-apple" plus "Pie" becomes "Apple-apple", a newline, "Pie-pie".
            if (!itemData.exists()) {
                createFile(addonFolder, "item_data.txt", displayName + "-" + itemName);
                createImageFile(foodImage, addonFolder, itemName + ".png");
            } else {
                String textFile = readTextFile(new File(addonFolder, "item_data.txt"));
                if (textFile == null) return;
                String newData = textFile + displayName + "-" + itemName;
                createFile(addonFolder, "item_data.txt", newData);
                createImageFile(foodImage, addonFolder, itemName + ".png");
            }

            // Maps the full identifier to the typed name, for example
            // item.my_pack:golden_apple.name=Golden Apple, using the same read-and-rewrite pattern
            // for later items.
            File langFolder = createFolder("texts", resourcePack);
            File langFile = new File(langFolder, "en_US.lang");
            if (!langFile.exists()) {
                String newData = "item." + addonName + ":" + itemName + ".name=" + displayName;
                createFile(langFolder, "en_US.lang", newData);
            } else {
                // Existing lang content plus the new key, then ".name=" and the display name.
                String textData = readTextFile(langFile);
                if (textData == null) return;
                textData = textData + "item." + addonName + ":" + itemName;
                textData = textData + ".name=" + displayName;
                createFile(langFolder, "en_US.lang", textData);
            }

            // Reached even when individual writes failed, since createFile only shows a toast and
            // returns null.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_create_food);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(R.color.white));
        Tools.setSmartSystemBar(this);
        getWindow().setStatusBarColor(getColor(R.color.colorAccentDark));
    }

    private void getImage() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(i, 26);
        }
    }

    /**
     * Returns whatever was read, with a platform line separator after every line. On an IO error
     * it logs the exception, shows a toast and returns null.
     */
    public String readTextFile(File inputFile) {
        BufferedReader br = null;
        StringBuilder text = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(inputFile));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append(System.getProperty("line.separator"));
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot read file", Toast.LENGTH_SHORT).show();
            return null;
        }
        return text.toString();
    }


    /**
     * Resolves a folder under AddonMaker in Documents, or in Downloads before KitKat, not under
     * mainDirectory; a failed mkdirs only shows a toast, and the path is still returned.
     */
    public File createFolder(String folderName) {
        File root;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonMaker"), folderName);
        } else {
            root = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonMaker"), folderName);
        }
        if (!root.exists()) {
            if (!root.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }
        return root;
    }

    /**
     * Creates folderName inside folder along with any missing parents; on failure it shows a toast
     * and still returns the path, so a later createFile there fails and returns null.
     */
    public File createFolder(String folderName, File folder) {
        File root = new File(folder, folderName);
        if (!root.exists()) {
            if (!root.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }
        return root;
    }

    /**
     * Overwrites any existing file, because FileWriter is not opened in append mode; callers that
     * add to a file pass the old content plus the new part. Returns null after a toast on any IO
     * error.
     */
    public File createFile(File folder, String fileName, String fileData) {
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }
        File gpxfile = null;
        try {
            gpxfile = new File(folder, fileName);
            FileWriter writer = new FileWriter(gpxfile);
            BufferedWriter buf = new BufferedWriter(writer);
            buf.append(fileData);
            buf.flush();
            buf.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Cannot make gpxfile", Toast.LENGTH_SHORT).show();
            gpxfile = null;
        }
        return gpxfile;
    }

    /**
     * Quality 40 has no effect, since PNG compression is lossless. A null bitmap throws before any
     * gpxfile is touched.
     */
    public void createImageFile(Bitmap myBitmap, File folder, String imageName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);
        File gpxfile = new File(folder, imageName);
        try {
            // The result of createNewFile is not needed, since the FileOutputStream creates or
            // truncates the file either way.
            gpxfile.createNewFile();
            FileOutputStream fo = new FileOutputStream(gpxfile);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot make gpxfile", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 26 is the request code getImage passes to startActivityForResult; other codes and
        // cancelled picks leave foodImage as it was.
        if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // Scaling without filtering samples pixels instead of blending them; this one
                    // copy is both previewed and saved.
                    foodImage = Bitmap.createScaledBitmap(bitmap, 32, 32, false);
                    foodTexture.setImageBitmap(foodImage);
                } else {
                    Toast.makeText(this, "Invalid texture for image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void showInterstitial() {
        AdsManager.load_and_Show_interstitialAD(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home triggers onBackPressed, and the event is still passed to super afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insert_item_icon:
                getImage();
                break;
            case R.id.fab_done:
                // The interstitial is requested before saveFood, so it appears even when
                // validation fails.
                showInterstitial();
                saveFood();
                break;
        }
    }
}
