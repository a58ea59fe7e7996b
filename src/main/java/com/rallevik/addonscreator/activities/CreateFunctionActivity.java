/*
 * Creates a Minecraft function for an add-on by writing the typed commands to Behavior
 * Pack/functions/<name>.mcfunction under the add-on's folder. The name is also recorded in
 * item_data.txt and in the English lang file. While the user types a name, a text watcher previews
 * the matching /function command. The done button shows an interstitial and then runs
 * saveFunction, which relies on the createFolder, createFile and readTextFile helpers and finishes
 * the activity once every write has been attempted.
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

public class CreateFunctionActivity extends AppCompatActivity implements View.OnClickListener {

    private TextInputEditText functionName;
    private TextInputEditText functionCommands;
    private Toolbar toolbar;
    /**
     * AddonsCreator in the public Documents directory, or in Downloads before KitKat; saveFunction
     * appends the add-on name taken from the intent.
     */
    private File mainDirectory;
    private FloatingActionButton createFunction;
    private TextView command_text;
    private Bitmap foodImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_function);
        initView();
        initToolbar();
        // Must run after initView, because the watcher reads functionName and writes command_text.
        changeText();
        AdsManager.showBannerAd(this);
        AdsManager.showNativeAd(this);
        Tools.RTLMode(this.getWindow());
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        functionName = findViewById(R.id.function_name);
        functionCommands = findViewById(R.id.function_commands);
        command_text = findViewById(R.id.command_text);
        createFunction = findViewById(R.id.fab_done);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator");
        } else {
            mainDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonsCreator");
        }

        createFunction.setOnClickListener(this);
    }

    private void saveFunction() {
        // Both the name and the commands must be non-empty; the commands are saved exactly as
        // typed, with no checking.
        if (!TextUtils.isEmpty(functionName.getText()) && !TextUtils.isEmpty(functionCommands.getText())) {
            String AddonName = getIntent().getStringExtra("AddonName");
            String displayName = functionName.getText().toString();
            String itemName = displayName.toLowerCase().replaceAll(" ", "_");
            // Only spaces become underscores, so addon "My Pack" and name "Give All" give the file
            // give_all.mcfunction and the lang key item.my_pack:give_all.name=Give All.
            String addonName = AddonName.toLowerCase().replaceAll(" ", "_");

            File addonFolder = new File(mainDirectory, AddonName);
            File resourcePack = new File(addonFolder, "Resource Pack");
            File functionFolder = new File(addonFolder, "Behavior Pack");
            // Creates Behavior Pack/functions and any missing parents before anything is written.
            functionFolder = createFolder("functions", functionFolder);

            String commands = functionCommands.getText().toString();
            // The file name uses the lowercased, underscored name, for example "Give All" becomes
            // give_all.mcfunction; if it can't be written, the screen stays.
            if (createFile(functionFolder, itemName + ".mcfunction", commands) == null) return;
            if (!functionFolder.exists()) {
                // Entries here carry a fixed suffix in place of an item name, so an item_data.txt
                // line reads "Give All-" followed by that suffix.
                String commandName = displayName + "-" + "!f.@#";
                createFile(addonFolder, "item_data.txt", commandName);
            } else {
                // readTextFile ends every line with a separator, so the new entry lands on its own
                // line; here a read error yields whatever was read, possibly an empty string, and
                // never null.
                String textFile = readTextFile(new File(addonFolder, "item_data.txt"));
                String newData = textFile + displayName + "-" + "!f.@#";
                createFile(addonFolder, "item_data.txt", newData);
            }

            File langFolder = createFolder("texts", resourcePack);
            File langFile = new File(langFolder, "en_US.lang");
            if (!langFile.exists()) {
                String newData = "item." + addonName + ":" + itemName + ".name=" + displayName;
                createFile(langFolder, "en_US.lang", newData);
            } else {
                // The whole lang file is rewritten as its old content plus the new key, which
                // starts on a new line because of readTextFile's separators.
                String textData = readTextFile(langFile) + "item." + addonName + ":" + itemName;
                textData = textData + ".name=" + displayName;
                createFile(langFolder, "en_US.lang", textData);
            }

            // Reached even when the item data or lang writes failed, since those createFile
            // results are not checked.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_create_function);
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

    private void changeText() {
        functionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field leaves the last preview in place; otherwise the preview uses
                // the same lowercased, underscored name as the file, for example "/function
                // give_all".
                if (editable.length() != 0)
                    command_text.setText("/function " + functionName.getText().toString().toLowerCase().replaceAll(" ", "_"));
            }
        });
    }

    /**
     * Returns the file's lines, each followed by the platform line separator; an IO error is only
     * logged, and the text read so far is returned.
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
        }
        return text.toString();
    }


    /**
     * Resolves a folder under AddonMaker in Documents, or in Downloads before KitKat, not under
     * mainDirectory; a failed mkdirs only shows a toast.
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
     * and still returns the path.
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
     * Overwrites any existing file, since FileWriter is not opened in append mode. Returns null
     * after a toast on an IO error, which saveFunction uses to stay on the screen.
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
     * PNG compression ignores the quality value of 40; IO errors are only logged, and a null
     * bitmap throws before any file is touched.
     */
    public void createImageFile(Bitmap myBitmap, File folder, String imageName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);
        File gpxfile = new File(folder, imageName);
        try {
            gpxfile.createNewFile();
            FileOutputStream fo = new FileOutputStream(gpxfile);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image is decoded only to report an unreadable one; the bitmap is not kept
        // anywhere.
        if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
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
                // The interstitial is requested before saveFunction, so it appears even when
                // validation fails.
                showInterstitial();
                saveFunction();
                break;
        }
    }
}
