/*
 * Collects an item's name, max stack size, category, two flags and a picked image, then writes a
 * Minecraft add-on item into the add-on folder named by the "AddonName" intent extra, under
 * Documents/AddonsCreator (Downloads before KitKat). Tapping the icon or its button opens an image
 * picker, and the result, scaled to 32×32, is kept in itemImage. The done button requests an
 * interstitial and then runs saveItem. saveItem builds resource-pack and behavior-pack JSON as
 * strings and writes them along with the PNG. It then appends the item to the shared texture
 * atlas, item_data.txt and en_US.lang by reading each file back with readTextFile and rewriting it
 * whole through createFile.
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
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CreateItemActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set only by onActivityResult, already scaled to 32×32; saveItem writes nothing while it is
     * null.
     */
    private Bitmap itemImage;
    private Toolbar toolbar;
    private TextInputEditText itemName,itemMaxStack;
    private ImageView itemTexture;
    private SeekBar brightnessSlider;
    private Button insertItemTexture;
    private Spinner itemCategory;
    private FloatingActionButton createItem;
    /**
     * Root of every add-on folder; saveItem finds the current add-on by appending the AddonName
     * extra to it.
     */
    private File mainDirectory;
    private CheckBox itemEnchanted,itemTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_item);
        // initView must run before initToolbar, which uses the toolbar field that initView fills.
        initView();
        initToolbar();
        AdsManager.showBannerAd(this);
        Tools.RTLMode(getWindow());


    }

    private void initView(){
        toolbar = findViewById(R.id.toolbar);
        itemName = findViewById(R.id.item_name);
        itemMaxStack = findViewById(R.id.max_stack_size);
        itemTexture = findViewById(R.id.item_icon);
        insertItemTexture = findViewById(R.id.insert_item_icon);
        itemCategory = findViewById(R.id.item_category_spinner);
        itemEnchanted = findViewById(R.id.checkbox_foil);
        itemTool = findViewById(R.id.checkbox_hand_equipped);
        createItem = findViewById(R.id.fab_done);

        // Documents is a public directory constant from KitKat on; older releases fall back to
        // Downloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator");
        else
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonsCreator");

        insertItemTexture.setOnClickListener(this);
        itemTexture.setOnClickListener(this);
        createItem.setOnClickListener(this);
    }

    private void initToolbar(){
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_create_item);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(R.color.white));
        Tools.setSmartSystemBar(this);
        getWindow().setStatusBarColor(getColor(R.color.colorAccentDark));
    }
    private void saveItem(){
        // All three inputs are required. The stack-size text is later inserted into the
        // behavior-pack JSON unquoted, exactly as typed.
        if((itemImage!=null)&&(!TextUtils.isEmpty(itemName.getText()))&&(!TextUtils.isEmpty(itemMaxStack.getText()))){

                String AddonName = getIntent().getStringExtra("AddonName");
                String itemNameOriginal = itemName.getText().toString();
                // Identifiers are lower-cased, and each space becomes an underscore: item "Ruby
                // Sword" in add-on "My Pack" becomes my_pack:ruby_sword, with files
                // ruby_sword.json and ruby_sword.png.
                String itemNameStr = itemNameOriginal.toLowerCase().replaceAll(" ","_");
                String AddonNameStr = AddonName.toLowerCase().replaceAll(" ","_");
                File AddonFolder = new File(mainDirectory,AddonName);
                File ResourcePack = new File(AddonFolder, "Resource Pack");
                File BehaviorPack = new File(AddonFolder,"Behavior Pack");
                File ItemsDataFile = new File(AddonFolder,"item_data.txt");


                // Resource-pack definition with the identifier and the spinner's selected
                // category; its icon key equals the texture name registered in the atlas below.
                String item_RP_content = "{\n" +
                        "\"format_version\": \"1.10\",\n" +
                        "\"minecraft:item\": {\n" +
                        "\"description\": {\n" +
                        "\"identifier\": \""+ AddonNameStr +":"+itemNameStr+"\",\n" +
                        "\"category\": \""+itemCategory.getSelectedItem().toString()+"\"\n" +
                        "},\n" +
                        "\n" +
                        "\"components\": {\n" +
                        "\"minecraft:icon\": \""+itemNameStr+"\",\n" +
                        "\"minecraft:render_offsets\": \"apple\"\n" +
                        "}\n" +
                        "}\n" +
                        "}";

                // Behavior-pack definition; both checkboxes are written as the literals true or
                // false, and the stack size as a bare number.
                String item_BP_content = "{\n" +
                        "\"format_version\": \"1.10\",\n" +
                        "\"minecraft:item\": {\n" +
                        "\"description\": {\n" +
                        "\"identifier\": \""+ AddonNameStr +":"+itemNameStr+"\"\n" +
                        "},\n" +
                        "\n" +
                        "\"components\": {\n" +
                        "\"minecraft:hand_equipped\": "+itemTool.isChecked()+",\n" +
                        "\"minecraft:stacked_by_data\": false,\n" +
                        "\"minecraft:max_stack_size\": "+itemMaxStack.getText().toString()+",\n" +
                        "\"minecraft:foil\": "+itemEnchanted.isChecked()+"\n" +
                        "}\n" +
                        "}\n" +
                        "}";
                // Full atlas, written only when none exists; it ends in three closing braces with
                // no trailing newline, which the trimming in the else-branch relies on.
                String texture_atlas_content = "{\n" +
                        "\"resource_pack_name\": \"vanilla\",\n" +
                        "\"texture_name\": \"atlas.items\",\n" +
                        "\"texture_data\": {\n" +
                        "\""+itemNameStr+"\": {\n" +
                        "\"textures\": \"textures/items/"+itemNameStr+"\"\n" +
                        "}\n" +
                        "}\n" +
                        "}";
                // Closes the previous entry, opens a new one and restores the three closing
                // braces, so the rewritten atlas again ends the same way and later appends keep
                // working.
                String texture_atlas_content_additional = "\n" +
                        "},\n"+
                        "\""+itemNameStr+"\": { \n" +
                        "\"textures\": \"textures/items/"+itemNameStr+"\"\n" +
                        "}\n" +
                        "}\n" +
                        "}";

                // Folders are created on demand, and createFile also creates its parent folder if
                // it is missing.
                createFile(createFolder("items",ResourcePack),itemNameStr+".json",item_RP_content);
                File textures = createFolder("textures",ResourcePack);
                File itemsTexture = createFolder("items",textures);
                // The PNG name matches the atlas path textures/items/<name>, which resolves to
                // this file.
                createImageFile(itemImage,itemsTexture,itemNameStr+".png");
                if(!(new File(textures,"item_texture.json").exists())){
                    createFile(textures,"item_texture.json",texture_atlas_content);
                }else{
                    // Cut off the closing braces of the existing atlas so the new entry can be appended
                    String texture_atlas_json = readTextFile(new File(textures,"item_texture.json"));
                    if (texture_atlas_json == null) return;
                    // readTextFile adds a separator after the last "}", so with a one-character
                    // separator the file ends "\n}\n}\n}\n". Cutting 7 characters leaves it ending
                    // right after the previous entry's textures value, and appending then gives
                    // ..."textures/items/a"\n},\n"b": {...}\n}\n}.
                    String new_texture_atlas = texture_atlas_json.substring(0,(texture_atlas_json.length()-7))+texture_atlas_content_additional;
                    createFile(textures,"item_texture.json",new_texture_atlas);

                }
                createFile(createFolder("items",BehaviorPack),itemNameStr+".json",item_BP_content);
                // item_data.txt holds one "Typed Name-name_str" entry per created item; a second
                // copy of the PNG goes into the add-on folder beside it.
                if(!ItemsDataFile.exists()){
                    createFile(AddonFolder,"item_data.txt",itemNameOriginal+"-"+itemNameStr);
                    createImageFile(itemImage,AddonFolder,itemNameStr+".png");
                }else {
                    String old_content = readTextFile(new File(AddonFolder,"item_data.txt"));
                    if (old_content == null) return;
                    // No separator is added here because readTextFile already ends the old content
                    // with one, so each entry lands on its own line.
                    createFile(AddonFolder,"item_data.txt",old_content+itemNameOriginal+"-"+itemNameStr);
                    createImageFile(itemImage,AddonFolder,itemNameStr+".png");
                }
                File texts = createFolder("texts",ResourcePack);
                File localization_file = new File(texts,"en_US.lang");
                if(!localization_file.exists()){
                    // The language key maps to the name as typed, e.g.
                    // item.my_pack:ruby_sword.name=Ruby Sword; the else-branch appends the same
                    // line on a new line.
                    String localizationString = "item."+AddonNameStr+":"+itemNameStr+".name="+itemNameOriginal;
                    createFile(texts,"en_US.lang",localizationString);
                }else {
                    String lang_File_content = readTextFile(localization_file);
                    if (lang_File_content == null) return;
                    createFile(texts,"en_US.lang",lang_File_content+"item."+AddonNameStr+":"+itemNameStr+".name="+itemNameOriginal);
                }
                // The activity closes once every file has been written. Write errors show toasts
                // but do not stop this; a file that could not be read stops the save above.
                finish();
        }else{
            // Shown when the image, name or stack size is missing; nothing is written.
            Toast.makeText(getApplicationContext(),R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Request code 26 pairs this launch with the check in onActivityResult. If no app can handle
     * the intent, nothing happens.
     */
    private void getImage(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 26);
        }
    }
    /**
     * Returns the file text with a separator after every line, including the last one. If reading
     * fails, it shows a toast and returns null, so that saveItem overwrites nothing.
     */
    public String readTextFile(File file){
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String mLine;
            while ((mLine = br.readLine()) != null) {
                text.append(mLine);
                text.append(System.getProperty("line.separator"));
            }
            br.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot read file",Toast.LENGTH_SHORT).show();
            return null;
        }

        return text.toString();
    }
    /**
     * Resolves a folder named by the argument under an AddonMaker directory in Documents
     * (Downloads before KitKat), creating it if absent. On failure it shows a toast but still
     * returns the File.
     */
    public File createFolder(String AddonName){
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonMaker"),AddonName);
        else
            file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonMaker"),AddonName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Cannot create addon",Toast.LENGTH_SHORT).show();
            }
        }
        return file;
    }

    /**
     * Returns the child folder of mainFile, creating any missing parents. A failed mkdirs only
     * shows a toast, so callers always get a File that may not exist on disk.
     */
    public File createFolder(String folderName,File mainFile){
        File file = new File(mainFile, folderName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Cannot create addon",Toast.LENGTH_SHORT).show();
            }
        }
        return file;
    }


    /**
     * FileWriter truncates, so any existing file is replaced by content. Returns the written File,
     * or null after a toast on IOException; saveItem does not check the result.
     */
    public File createFile(File mainFile,String name,String content) {
        if (!mainFile.exists()) {
            if (!mainFile.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Cannot create addon",Toast.LENGTH_SHORT).show();
            }
        }
        try{
            File textFile = new File(mainFile, name);

            BufferedWriter buf = new BufferedWriter(new FileWriter(textFile));
            buf.append(content);
            buf.flush();
            buf.close();
            return textFile;
        }catch (IOException e){
            Toast.makeText(getApplicationContext(), "Cannot make file",Toast.LENGTH_SHORT).show();
            return null;
        }
    }
    /**
     * PNG is lossless, so the quality argument 40 has no effect. The FileOutputStream truncates,
     * so an existing image of the same name is replaced.
     */
    public void createImageFile(Bitmap bitmap,File mainFolder,String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);
        File file = new File(mainFolder,name);
        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();
        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot make file",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                Bitmap bitmap =null;
                try {
                    // If getBitmap throws, bitmap stays null and falls through to the
                    // invalid-texture toast.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // Scaled to 32×32 with filtering off, so pixels are sampled without smoothing;
                    // this scaled copy is what saveItem writes.
                    itemImage = Bitmap.createScaledBitmap(bitmap,32,32,false);
                    itemTexture.setImageBitmap(itemImage);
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
        // The toolbar's up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.insert_item_icon:
            case R.id.item_icon:
                getImage();
                break;
            case R.id.fab_done:
                // The interstitial is requested before saveItem validates, so it shows even when
                // the input is then rejected.
                showInterstitial();
                saveItem();
                break;
        }
    }
}
