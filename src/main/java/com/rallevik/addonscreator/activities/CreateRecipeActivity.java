/*
 * Takes a function name and a block of commands and writes them as a .mcfunction file in the
 * behavior pack of the add-on named by the "AddonName" intent extra, under Documents/AddonsCreator
 * (Downloads before KitKat). While the name is typed, a TextWatcher shows the matching /function
 * command. The done button requests an interstitial and runs saveRecipe. After the function file
 * is written, saveRecipe appends an entry to item_data.txt and a line to en_US.lang, reading each
 * back with readTextFile and rewriting it through createFile.
 */
package com.rallevik.addonscreator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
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

public class CreateRecipeActivity extends AppCompatActivity implements View.OnClickListener{

    private Bitmap foodImage;
    private Toolbar toolbar;
    private TextInputEditText functionCommands;
    private TextInputEditText functionName;
    private TextView command_text;
    private FloatingActionButton createRecipe;
    /**
     * Root of every add-on folder; saveRecipe appends the AddonName extra to it.
     */
    private File mainDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_function);
        initView();
        initToolbar();
        // changeText attaches to functionName, so it must follow initView.
        changeText();
        AdsManager.showBannerAd(this);
        Tools.RTLMode(getWindow());
    }
    private void initView(){
        toolbar = findViewById(R.id.toolbar);
        functionName = findViewById(R.id.function_name);
        functionCommands = findViewById(R.id.function_commands);
        command_text = findViewById(R.id.command_text);

        createRecipe = findViewById(R.id.fab_done);

        // Documents is a public directory constant from KitKat on; older releases use Downloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator");
        else
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonsCreator");


        createRecipe.setOnClickListener(this);
    }

    private void saveRecipe(){
        // Both the name and the commands must be non-empty; otherwise a toast appears and nothing
        // is written.
        if((!TextUtils.isEmpty(functionName.getText()))&&(!TextUtils.isEmpty(functionCommands.getText()))){

            String AddonName = getIntent().getStringExtra("AddonName");
            String itemNameOriginal = functionName.getText().toString();
            // Same naming rule as items: "Give Kit" becomes give_kit.mcfunction, called with
            // /function give_kit.
            String itemNameStr = itemNameOriginal.toLowerCase().replaceAll(" ","_");
            String AddonNameStr = AddonName.toLowerCase().replaceAll(" ","_");
            File AddonFolder = new File(mainDirectory,AddonName);
            File ResourcePack = new File(AddonFolder, "Resource Pack");
            File BehaviorPack = new File(AddonFolder,"Behavior Pack");




            // Commands are written to functions/<name>.mcfunction in the behaviour pack. The
            // text is stored exactly as it was entered; if it can't be written, the screen stays.
            File recipe_BP_folder = createFolder("functions",BehaviorPack);
            if (createFile(recipe_BP_folder,itemNameStr+".mcfunction",functionCommands.getText().toString()) == null) return;
            // The entry is the typed name, a dash and a fixed marker string, in the same
            // "Name-suffix" form that item entries use.
            if(!recipe_BP_folder.exists()){
                createFile(AddonFolder,"item_data.txt",itemNameOriginal+"-"+"!f.@#");
            }else {
                String old_content = readTextFile(new File(AddonFolder,"item_data.txt"));
                // No separator is added because readTextFile already ends the old text with one,
                // so the new entry starts a new line.
                createFile(AddonFolder,"item_data.txt",old_content+itemNameOriginal+"-"+"!f.@#");
            }
            File texts = createFolder("texts",ResourcePack);
            File localization_file = new File(texts,"en_US.lang");
            if(!localization_file.exists()){
                // Key item.<addon>:<name>.name with the typed name as its value, e.g.
                // item.my_pack:give_kit.name=Give Kit.
                String localizationString = "item."+AddonNameStr+":"+itemNameStr+".name="+itemNameOriginal;
                createFile(texts,"en_US.lang",localizationString);
            }else {
                String lang_File_content = readTextFile(localization_file);
                createFile(texts,"en_US.lang",lang_File_content+"item."+AddonNameStr+":"+itemNameStr+".name="+itemNameOriginal);
            }
            finish();
        }else{
            Toast.makeText(getApplicationContext(),R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
        }

    }



    private void initToolbar(){
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_create_function);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(R.color.white));
        Tools.setSmartSystemBar(this);
        getWindow().setStatusBarColor(getColor(R.color.colorAccentDark));
    }

    /**
     * Request code 26 links this launch to the check in onActivityResult; nothing happens if no
     * app handles the intent.
     */
    private void getImage(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 26);
        }
    }

    private void changeText(){
        functionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a non-empty name updates the label, so clearing the field leaves the last
                // command shown. Typing "Give Kit" displays /function give_kit.
                if(s.length()!=0){
                    // Shows the command that invokes this function, built from the name the file
                    // is saved under.
                    command_text.setText("/function "+functionName.getText().toString().toLowerCase().replaceAll(" ","_"));
                }
            }
        });
    }


    /**
     * Returns the text with a separator after each line. An IOException is only logged, and
     * whatever was read before it, possibly nothing, is returned.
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
        }

        return text.toString();
    }
    /**
     * Resolves a folder under an AddonMaker directory in Documents (Downloads before KitKat),
     * creating it if absent. A failed mkdirs only shows a toast.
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
     * Returns the child folder, creating missing parents. It returns the File even when mkdirs
     * fails.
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
     * Replaces any existing file with content; returns null after a toast on IOException, which
     * saveRecipe uses to stay on screen.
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
     * Writes the bitmap as PNG, replacing any existing file; an IOException is only logged, with
     * no toast.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                Bitmap bitmap =null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Returns as soon as a bitmap is decoded. Only the null case, including a
                // getBitmap failure, shows a toast.
                if (bitmap != null) {
                    return;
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.insert_item_icon:
                getImage();
                break;
            // The interstitial is requested before saveRecipe validates, so it appears even when
            // the input is rejected.
            case R.id.fab_done:
                showInterstitial();
                saveRecipe();
                break;
        }
    }
}
