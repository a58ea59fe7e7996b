/*
 * Collects a weapon's name, stats, flags and a picked image, then writes the matching add-on files
 * onto shared storage. Tapping the icon or its button opens an image picker, and onActivityResult
 * stores a scaled copy in weaponImage, which saveItem requires. The done button requests an
 * interstitial and then calls saveItem. saveItem checks and parses the inputs, builds three JSON
 * texts by string concatenation, and writes them through createFolder, createFile and
 * createImageFile under mainDirectory and the AddonName extra. Shared files (texture atlas, item
 * list, language file) are read with readTextFile and rewritten with the new entry appended, and
 * then the activity finishes.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.config.AdsManager;
import com.rallevik.addonscreator.utils.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Implements OnClickListener so that a single onClick dispatches all three clickable views by
 * their id.
 */
public class CreateWeaponActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private TextInputEditText weaponName, weaponDurability, weaponDamage, weaponHealth, weaponMoveSpeed;
    private Spinner weaponEffects;
    private CheckBox weaponEnchanted, weaponTool;

    private Button insertWeaponTexture;
    private ImageView weaponTexture;
    /**
     * Scaled 32x32 copy of the picked image; it is null until a pick succeeds, and saveItem
     * refuses to write anything while it is null.
     */
    private Bitmap weaponImage;

    private FloatingActionButton createWeapon;

    /**
     * Root folder for all add-ons, AddonsCreator under public Documents or Downloads; each add-on
     * is a subfolder named by the AddonName extra.
     */
    private File mainDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_weapon);

        initView();
        initToolbar();

        AdsManager.showBannerAd(this);
        Tools.RTLMode(getWindow());
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        weaponName = findViewById(R.id.weapon_name);
        weaponDurability = findViewById(R.id.weapon_durability);
        weaponDamage = findViewById(R.id.weapon_damage);
        weaponHealth = findViewById(R.id.weapon_health);
        weaponMoveSpeed = findViewById(R.id.weapon_move_speed);
        weaponTexture = findViewById(R.id.item_icon);
        insertWeaponTexture = findViewById(R.id.insert_item_icon);
        weaponEffects = findViewById(R.id.weapon_effects);
        weaponEnchanted = findViewById(R.id.checkbox_foil);
        weaponTool = findViewById(R.id.checkbox_hand_equipped);
        createWeapon = findViewById(R.id.fab_done);

        // DIRECTORY_DOCUMENTS was added in API 19 (KitKat), so older devices fall back to
        // Downloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator");
        } else {
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonsCreator");
        }

        insertWeaponTexture.setOnClickListener(this);
        weaponTexture.setOnClickListener(this);
        createWeapon.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(com.rallevik.addonscreator.R.drawable.ic_arrow_back);
        // Tints the back arrow white; SRC_ATOP keeps the icon's alpha shape and replaces only its
        // colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(com.rallevik.addonscreator.R.color.white), PorterDuff.Mode.SRC_ATOP);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(com.rallevik.addonscreator.R.string.title_activity_create_item);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(com.rallevik.addonscreator.R.color.white));
        Tools.setSmartSystemBar(this);

        getWindow().setStatusBarColor(getColor(R.color.colorAccentDark));
    }

    private void saveItem() {
        // Non-empty is checked here; durability, health and damage must also parse as int and
        // move speed as double, which is checked before anything is written.
        if (weaponImage != null && !TextUtils.isEmpty(weaponName.getText()) && !TextUtils.isEmpty(weaponDurability.getText()) && !TextUtils.isEmpty(weaponDamage.getText()) && !TextUtils.isEmpty(weaponHealth.getText()) && !TextUtils.isEmpty(weaponMoveSpeed.getText())) {

            // Add-on name passed in by MenuAddonActivity; it names both the add-on folder and the
            // identifier namespace, so it must be present here.
            String addonName = getIntent().getStringExtra("AddonName");

            String displayName = weaponName.getText().toString();
            int durability, health, damage;
            double moveSpeed;
            // Every value is parsed before any folder or file is touched, so bad input leaves the
            // disk unchanged; for example "12.5" or "3000000000" as durability fails parseInt and
            // only shows the toast.
            try {
                durability = Integer.parseInt(weaponDurability.getText().toString());
                health = Integer.parseInt(weaponHealth.getText().toString());
                moveSpeed = Double.parseDouble(weaponMoveSpeed.getText().toString());
                damage = Integer.parseInt(weaponDamage.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
                return;
            }

                // Lowercases with the default locale and replaces only spaces: "Fire Sword"
                // becomes "fire_sword", which is used for file names, the identifier and the
                // texture key.
                String itemName = displayName.toLowerCase().replaceAll(" ", "_");
                // "My Pack" becomes "my_pack", giving the identifier "my_pack:fire_sword".
                String namespace = addonName.toLowerCase().replaceAll(" ", "_");
                File addonFolder = new File(mainDirectory, addonName);
                File resourcePackPath = new File(addonFolder, "Resource Pack");
                File behaviorPackPath = new File(addonFolder, "Behavior Pack");
                File itemData = new File(addonFolder, "item_data.txt");

                // Resource-side item definition; its icon value must equal the key that the
                // texture atlas below registers for this item.
                String resourceItemJson = "{\n" +
                        "\"format_version\": \"1.10\",\n" +
                        "\"minecraft:item\": {\n" +
                        "\"description\": {\n" +
                        "\"identifier\": \"" + namespace + ":" + itemName + "\",\n" +
                        "\"category\": \"Equipment\"\n" +
                        "},\n" +
                        "\n" +
                        "\"components\": {\n" +
                        "\"minecraft:icon\": \"" + itemName + "\",\n" +
                        "\"minecraft:render_offsets\": \"miscellaneous\"\n" +
                        "}\n" +
                        "}\n" +
                        "}";

                // Booleans and numbers are inserted as Java text: unchecked boxes print as false,
                // and a move speed typed as 1 prints as 1.0. Durability fills both max_damage and
                // durability.
                String behaviorItemJson = "{\n" +
                        "\"format_version\": \"1.10\",\n" +
                        "\"minecraft:item\": {\n" +
                        "\"description\": {\n" +
                        "\"identifier\": \"" + namespace + ":" + itemName + "\"\n" +
                        "},\n" +
                        "\"components\": {\n" +
                        "\"minecraft:hand_equipped\": " + weaponTool.isChecked() + ",\n" +
                        "\"minecraft:stacked_by_data\": true,\n" +
                        "\"minecraft:max_stack_size\": 1,\n" +
                        "\"minecraft:foil\": " + weaponEnchanted.isChecked() +",\n"+
                        "\"minecraft:max_damage\": " + durability + ",\n" +
                        "\"minecraft:health\": " + health + ",\n" +
                        "\"minecraft:move_speed\": " + moveSpeed + ",\n" +
                        "\"minecraft:durability\": " + durability + ",\n" +
                        "\"minecraft:attack\": " + damage + "\n" +
                        "}\n" +
                        "}\n" +
                        "}";

                // Written only when no atlas exists yet; it ends with three closing braces on
                // separate lines, which is the shape the append branch trims.
                String textureAtlas = "{\n" +
                        "\"resource_pack_name\": \"vanilla\",\n" +
                        "\"texture_name\": \"atlas.items\",\n" +
                        "\"texture_data\": {\n" +
                        "\"" + itemName + "\": {\n" +
                        "\"textures\": \"textures/items/" + itemName + "\"\n" +
                        "}\n" +
                        "}\n" +
                        "}";
                String textureAtlasEntry = "\n},\n\"" + itemName +
                        "\": { \n" +
                        "\"textures\": \"textures/items/" + itemName + "\"\n" +
                        "}\n" +
                        "}\n" + "}";


                // createFolder uses mkdirs, so on the first save this also creates the add-on
                // folder and the Resource Pack folder.
                File resourceItemsFolder = createFolder("items", resourcePackPath);
                createFile(resourceItemsFolder, itemName + ".json", resourceItemJson);

                File texturesFolder = createFolder("textures", resourcePackPath);
                File itemTexturesFolder = createFolder("items", texturesFolder);
                // The path textures/items/<itemName>.png matches the textures value that the atlas
                // entry points to.
                createImageFile(weaponImage, itemTexturesFolder, itemName + ".png");

                // The first weapon creates the atlas; later items are spliced into the existing
                // texture_data object.
                if (!(new File(texturesFolder, "item_texture.json").exists())) {
                    createFile(texturesFolder, "item_texture.json", textureAtlas);
                } else {
                    // Replace the closing braces of the existing texture list and append the new entry
                    String oldText = readTextFile(new File(texturesFolder, "item_texture.json"));
                    // If the read fails, the save stops here after the item JSON and texture are
                    // already written, and the activity stays open.
                    if (oldText == null) return;
                    // readTextFile adds "\n" after every line, so a file ending
                    // `"textures/items/x"`, `}`, `}`, `}` reads back ending in "\n}\n}\n}\n",
                    // exactly 7 chars. Cutting them and appending textureAtlasEntry gives
                    // `"textures/items/x"\n},\n"y": {...}\n}\n}`.
                    createFile(texturesFolder, "item_texture.json", oldText.substring(0, oldText.length() - 7) + textureAtlasEntry);
                }

                // The behavior-pack item file shares its name with the resource-pack one, so both
                // sides describe the same identifier.
                File behaviorItemsFolder = createFolder("items", behaviorPackPath);
                createFile(behaviorItemsFolder, itemName + ".json", behaviorItemJson);

                // item_data.txt holds "display-item" pairs. readTextFile ends each line with "\n",
                // so appending to "Sword-sword" gives "Sword-sword\nFire Sword-fire_sword". Both
                // branches also put a copy of the icon beside it.
                if (!itemData.exists()) {
                    createFile(addonFolder, "item_data.txt", displayName + "-" + itemName);
                    createImageFile(weaponImage, addonFolder, itemName + ".png");
                } else {
                    String oldText = readTextFile(new File(addonFolder, "item_data.txt"));
                    if (oldText == null) return;
                    createFile(addonFolder, "item_data.txt", oldText + displayName + "-" + itemName);
                    createImageFile(weaponImage, addonFolder, itemName + ".png");
                }

                File langFolder = createFolder("texts", resourcePackPath);

                File langFile = new File(langFolder, "en_US.lang");
                if (!langFile.exists()) {
                    // Each line has the form "item.my_pack:fire_sword.name=Fire Sword"; the append
                    // branch gets its line break from readTextFile in the same way as
                    // item_data.txt.
                    createFile(langFolder, "en_US.lang","item." + namespace + ":" + itemName + ".name=" + displayName);
                } else {
                    String oldText = readTextFile(langFile);
                    if (oldText == null) return;
                    createFile(langFolder, "en_US.lang",oldText +"item."+ namespace + ":" + itemName + ".name=" + displayName);
                }

                // finish() runs even when a write above failed; write failures only show toasts.
                finish();

        } else {
            Toast.makeText(getApplicationContext(), R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 26 ties the picker result to the check in onActivityResult; if no app can
     * supply image content, the tap does nothing.
     */
    private void getImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 26);
        }
    }

    /**
     * ‌
     * * This function is used to read the data inside a text file.
     * * @param file file to be read
     * * @return a string, or null after a toast if the file could not be read
     **/
    public String readTextFile(final File file) {
        BufferedReader reader;
        // Rebuilds the text with the platform line separator after every line, so a non-empty file
        // comes back ending in one separator and an empty file comes back as "". The append steps
        // in saveItem rely on that trailing separator.
        StringBuilder text = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append(System.getProperty("line.separator"));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot read file", Toast.LENGTH_SHORT).show();
            return null;
        }
        return text.toString();
    }

    /**
     * ‌
     * * This function is called when a new folder has to be created in the default folder.
     * * @param Name The name of the sub-folder
     * * @return A file
     **/
    public File createFolder(final String Name) {
        File folder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Resolves against a folder named AddonMaker, not the AddonsCreator root held in
            // mainDirectory.
            folder = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonMaker"), Name);
        } else {
            folder = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonMaker"), Name);
        }
        // A failed mkdirs only shows a toast; the path is still returned, and later writes into it
        // fail by themselves.
        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (!success) {
                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }
        return folder;
    }

    /**
     * ‌
     * * This function is called when a new folder has to be created inside a specific folder.
     * * @param Name The name of the sub-folder
     * * @param Folder The folder where the new folder has to be created.
     **/
    public File createFolder(final String Name, final File Folder) {
        // Relative to the given parent; mkdirs also creates any missing ancestors.
        File folder = new File(Folder, Name);
        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (!success) {
                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }
        return folder;
    }

    /**
     * ‌
     * * This function is used to create a data file.
     * * @param Folder where the data will me placed
     * * @param Name The name of the file you want to call
     * * @param data Data inside the file
     * * @return A new file
     **/
    public File createFile(final File Folder, final String Name, final String data) {
        // If creating the folder fails, the write below is still attempted and then reaches the
        // IOException toast.
        if (!Folder.exists()) {
            boolean success = Folder.mkdirs();
            if (!success) {
                Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
            }
        }
        File file;

        try {
            file = new File(Folder, Name);

            // FileWriter without the append flag truncates the file, so each call replaces the
            // whole file; that is why saveItem's append branches pass the old text plus the new
            // entry.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.append(data);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            // Null signals failure, but saveItem ignores the returned File.
            file = null;
            Toast.makeText(getApplicationContext(), "Cannot make file", Toast.LENGTH_SHORT).show();
        }
        return file;
    }

    /**
     * PNG is lossless, so the quality argument 40 has no effect. An IOException is printed and
     * shown as a toast, leaving the file missing or partly written.
     */
    public void createImageFile(Bitmap bitmap, final File Folder, final String Name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);
        File f = new File(Folder, Name);
        try {
            // createNewFile only creates a missing file, and FileOutputStream then truncates any
            // existing one, so saving again with the same itemName replaces the image.
            f.createNewFile();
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
        Bitmap sprite = null;
        // Cancelled picks and other request codes are ignored, so any earlier image is kept.
        if (requestCode == 26 && resultCode == RESULT_OK) {
            try {
                // Decodes the full-size image from the content Uri; an IOException leaves sprite
                // null, which leads to the toast below.
                sprite = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (sprite != null) {
                // Filtering is off, so pixels are sampled nearest-neighbour and stay sharp at
                // 32x32 instead of blurring.
                weaponImage = Bitmap.createScaledBitmap(sprite, 32, 32, false);
                weaponTexture.setImageBitmap(weaponImage);
            } else {
                android.widget.Toast.makeText(this, "Invalid texture for image", android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showInterstitial() {
        AdsManager.load_and_Show_interstitialAD(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_icon:
            case R.id.insert_item_icon:
                getImage();
                break;
            case R.id.fab_done:
                // The ad is requested first; saveItem then either finishes the activity or only
                // shows a toast when the input is incomplete.
                showInterstitial();
                saveItem();
                break;
        }
    }

}
