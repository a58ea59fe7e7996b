/*
 * Lets the user give an addon a name, description and icon, writes it as a folder of packs under
 * external storage, and lists the items stored in that folder. onCreate binds the views, sets a
 * default icon, then fills the fields from intent extras, which also set mode. When mode is false
 * the addon is new: the toolbar save action calls saveAddon, which writes two manifest files,
 * icons and a header file and then finishes. When mode is true the fields are locked and the
 * button opens MenuAddonActivity for that addon. refreshList reads the item list from the folder
 * named by the name field, both at creation and on every resume.
 */
package com.rallevik.addonscreator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.adapters.AddonAdapter;
import com.rallevik.addonscreator.config.AdsManager;
import com.rallevik.addonscreator.models.Item;
import com.rallevik.addonscreator.utils.Tools;
import com.rallevik.addonscreator.utils.Util;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class CreateAddonActivity extends AppCompatActivity implements View.OnClickListener {
    private AddonAdapter adapter;
    private ImageView addonIcon;
    private Bitmap addonImage;
    private Button create_item_addon;
    private EditText addonNameInput;
    private EditText addonDescInput;
    private TextView empty_view;
    private Intent intent;
    private RecyclerView item_list;
    /**
     * Set from the "status" extra in loadAddonData. True means an existing addon shown read-only;
     * checkMode, onClick and onCreateOptionsMenu all branch on it.
     */
    private boolean mode = false;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_addon);
        this.intent = getIntent();
        // initView must run first because every later step uses the view fields. loadAddonData
        // must come before checkMode and refreshList, since it sets mode and fills the name field
        // that refreshList uses as the folder name.
        initView();
        initToolbar();
        mainImg();
        loadAddonData();
        checkMode();
        refreshList();
        AdsManager.showBannerAd(this);
    }

    private void initView() {
        this.addonIcon = findViewById(R.id.addon_icon);
        this.addonNameInput = findViewById(R.id.addon_name);
        this.addonDescInput = findViewById(R.id.addon_desc);
        this.create_item_addon = findViewById(R.id.btn_create_addon);
        this.item_list = findViewById(R.id.item_list);
        this.toolbar = findViewById(R.id.toolbar);
        this.empty_view = findViewById(R.id.empty_view);
        this.addonIcon.setOnClickListener(this);
        this.create_item_addon.setOnClickListener(this);
    }

    // Escapes a value for use inside a JSON string literal
    private static String jsonEscape(String value) {
        // JSONObject.quote returns the escaped value wrapped in double quotes, and the substring
        // drops those two outer quotes. For example, a"b becomes "a\"b", which is returned as
        // a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private void saveAddon() {
        // The lowercased name is both the folder name and the manifest name; the description keeps
        // its case.
        String addon_name = this.addonNameInput.getText().toString().toLowerCase();
        String addon_desc = this.addonDescInput.getText().toString();
        // If the name or description is empty, only the error toast below is shown and the
        // activity stays open.
        if (this.addonImage != null && !TextUtils.isEmpty(this.addonNameInput.getText()) && !TextUtils.isEmpty(this.addonDescInput.getText())) {
            // This is the resource pack's header uuid. The behavior pack manifest repeats it in
            // its dependencies, which links the two packs. Each pack also gets its own fresh
            // header and module UUIDs, four in all.
            String addon_uuid = UUID.randomUUID().toString();
            String json_name = jsonEscape(addon_name);
            String json_desc = jsonEscape(addon_desc);
            String res_json = "{\n\"format_version\": 1,\n\"header\": {\n\"description\": \"" + json_desc + "\",\n\"name\": \"" + json_name + "\",\n\"uuid\": \"" + addon_uuid + "\",\n\"version\": [1,0,0]\n},\n\"modules\": [\n{\n\"description\": \"" + json_desc + "\",\n\"type\": \"resources\",\n\"uuid\": \"" + UUID.randomUUID().toString() + "\",\n\"version\": [1,0,0]\n}\n]\n}";
            String dep_json = "{\n\"format_version\": 1,\n\"header\": {\n\"uuid\": \"" + UUID.randomUUID().toString() + "\",\n\"name\": \"" + json_name + "\",\n\"version\": [1,0,0],\n\"description\": \"" + json_desc + "\"\n},\n\"modules\": [\n{\n\"description\": \"" + json_desc + "\",\n\"version\": [1,0,0],\n\"uuid\": \"" + UUID.randomUUID().toString() + "\",\n\"type\": \"data\"\n}\n],\n\"dependencies\": [\n{\n\"uuid\": \"" + addon_uuid + "\",\n\"version\": [1,0,0]\n}\n]\n}";
            // A folder that cannot be made only raises a toast, and the writes below still go
            // ahead. Saving a name that already exists reuses its folder, and the new files
            // replace the old ones.
            File mainFolder = createFolder(addon_name);
            File resFolder = createFolder("Resource Pack", mainFolder);
            File bpfolder = createFolder("Behavior Pack", mainFolder);
            createImageFile(this.addonImage, resFolder, "pack_icon.png");
            createFile(resFolder, "manifest.json", res_json);
            createImageFile(this.addonImage, bpfolder, "pack_icon.png");
            createFile(bpfolder, "manifest.json", dep_json);
            // For the name "my pack" and description "Cool", this writes "my pack_1,0,0_Cool".
            createFile(mainFolder, "data_header.txt", addon_name + "_1,0,0_" + addon_desc);
            createImageFile(this.addonImage, mainFolder, "pack_icon.png");
            Toast.makeText(getApplicationContext(), R.string.create_msg_addon, Toast.LENGTH_SHORT).show();
            // The activity finishes only after a successful save.
            finish();
            return;
        }
        Toast.makeText(getApplicationContext(), R.string.create_msg_err_addon, Toast.LENGTH_SHORT).show();
    }

    private void getImage() {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");
        // If no app can handle the pick, nothing happens and no message is shown. The result comes
        // back to onActivityResult with request code 2.
        if (getIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(getIntent, 2);
        }
    }

    private void mainImg() {
        // This default icon is what saveAddon writes unless the user picks an image. Scaling to
        // 300x300 with filtering off ignores the source's aspect ratio.
        this.addonImage = Bitmap.createScaledBitmap(Util.drawableToBitmap(getDrawable(R.drawable.ic_icon)), 300, 300, false);
        this.addonIcon.setImageBitmap(this.addonImage);
    }

    private void checkMode() {
        if (this.mode) {
            // Removing focus and disabling the icon stops edits, and getImage cannot be reached
            // from the icon.
            this.addonNameInput.setFocusable(false);
            this.addonDescInput.setFocusable(false);
            this.addonIcon.setEnabled(false);
            return;
        }
        this.addonNameInput.setFocusable(true);
        this.addonDescInput.setFocusable(true);
        this.addonIcon.setEnabled(true);
    }

    private void loadAddonData() {
        String title = this.intent.getStringExtra("title");
        String description = this.intent.getStringExtra("description");
        // A non-zero drawable ID takes precedence over the "thumbnail" bitmap extra.
        int thumb = this.intent.getIntExtra("thumbnailID", 0);
        Bitmap thumbBitmap = this.intent.getParcelableExtra("thumbnail");
        this.mode = this.intent.getBooleanExtra("status", false);
        // These lookups return the same views held in addonNameInput and addonDescInput.
        TextView titleTextView = findViewById(R.id.addon_name);
        TextView descTextView = findViewById(R.id.addon_desc);
        titleTextView.setText(title);
        descTextView.setText(description);
        if (thumb != 0) {
            this.addonIcon.setImageResource(thumb);
        } else {
            // With neither extra, a null bitmap is set here. The view then shows nothing, although
            // addonImage still holds the default from mainImg. The shown thumbnail never changes
            // addonImage.
            this.addonIcon.setImageBitmap(thumbBitmap);
        }
        this.addonIcon.setVisibility(View.VISIBLE);
    }

    public void showInterstitial() {
        AdsManager.load_and_Show_interstitialAD(this);
    }

    private void refreshList() {
        String addonName = this.addonNameInput.getText().toString();
        // This root must match the one in createFolder, or the list would read a different folder
        // from the one saveAddon writes.
        File rootFolder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator") : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonsCreator");
        // The item list is built here and again below, so item_data.txt is read and every icon
        // decoded twice per refresh.
        if (createItemList(new File(rootFolder, addonName)).isEmpty()) {
            this.item_list.setVisibility(View.GONE);
            this.empty_view.setVisibility(View.VISIBLE);
        } else {
            this.item_list.setVisibility(View.VISIBLE);
            this.empty_view.setVisibility(View.GONE);
        }
        this.adapter = new AddonAdapter(createItemList(new File(rootFolder, addonName)), this.addonNameInput.getText().toString(), this);
        this.item_list.setAdapter(this.adapter);
        this.item_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.item_list.setHasFixedSize(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the icon opens the image picker. The create button acts only in mode true; in
        // mode false onCreateOptionsMenu hides it, so the toast shows only if it is pressed before
        // the menu is built.
        if (id != R.id.addon_icon) {
            if (id == R.id.btn_create_addon) {
                if (this.mode) {
                    showInterstitial();
                    Intent sendIntent = new Intent(getApplicationContext(), MenuAddonActivity.class);
                    // MenuAddonActivity gets the current name field, which is also the addon's
                    // folder name.
                    sendIntent.putExtra("AddonName", this.addonNameInput.getText().toString());
                    startActivity(sendIntent);
                    return;
                }
                Toast.makeText(this, R.string.addon_not_created, Toast.LENGTH_LONG).show();
                return;
            }
            return;
        }
        getImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        Tools.changeMenuIconColor(menu, getResources().getColor(R.color.white));
        final MenuItem notificationItem = menu.findItem(R.id.action_notification);
        // The notification item uses a custom action view, so its clicks are forwarded by hand
        // below. They fall to the last branch of onOptionsItemSelected, which toasts the item's
        // title.
        View actionView = MenuItemCompat.getActionView(notificationItem);
        // Saving is offered only for a new addon, and the create button only for an existing one.
        if (!this.mode) {
            menu.findItem(R.id.action_save).setVisible(true);
            this.create_item_addon.setVisibility(View.GONE);
        } else {
            menu.findItem(R.id.action_save).setVisible(false);
            this.create_item_addon.setVisibility(View.VISIBLE);
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateAddonActivity.this.onOptionsItemSelected(notificationItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_save) {
            saveAddon();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        // Each choice is passed on to the superclass after it is handled here.
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The icon was set on the line above, so getNavigationIcon is non-null when tinted.
        this.toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setStatusBarColor(getColor(R.color.colorAccentDark));
    }

    public File createFolder(String folderName) {
        File addonsCreator;
        // On KitKat and later the root is Documents/AddonsCreator, otherwise
        // Downloads/AddonsCreator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addonsCreator = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator");
        } else {
            addonsCreator = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AddonsCreator");
        }
        File folder = new File(addonsCreator, folderName);
        if (!folder.exists() && !folder.mkdirs()) {
            Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
        }
        // The folder is returned even when mkdirs failed, so callers may write into a missing
        // directory.
        return folder;
    }

    public File createFolder(String folderName, File path) {
        File folder = new File(path, folderName);
        if (!folder.exists() && !folder.mkdirs()) {
            Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
        }
        return folder;
    }

    public void createFile(File dir, String filename, String content) {
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(getApplicationContext(), "Cannot create addon", Toast.LENGTH_SHORT).show();
        }
        File file = new File(dir, filename);
        try {
            // FileWriter without an append flag replaces any existing file, and it uses the
            // platform default charset.
            FileWriter writer = new FileWriter(file);
            writer.append(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Cannot make file", Toast.LENGTH_SHORT).show();
        }
    }

    public Bitmap getBitmap(String filePath) {
        try {
            File f = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream in = new FileInputStream(f);
            // A missing file throws, and undecodable data makes decodeStream return null, which
            // then makes createScaledBitmap throw. Both cases are caught and give null, so an item
            // can carry a null icon.
            Bitmap temp_bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // List icons are 120x120, to match the book icon used in createItemList.
            return Bitmap.createScaledBitmap(temp_bitmap, 120, 120, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String readTextFile(File file) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            while (true) {
                String line = br.readLine();
                if (line != null) {
                    text.append(line);
                    // Each line gets a separator, even the last one. String.split drops trailing
                    // empty strings, so createItemList sees no extra empty line.
                    text.append(System.getProperty("line.separator"));
                } else {
                    br.close();
                    return text.toString();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error, the text read up to that point is returned.
            return text.toString();
        }
    }

    public ArrayList<Item> createItemList(File addon) {
        ArrayList<Item> items = new ArrayList<>();
        // This icon is reused across loop iterations, and each branch assigns it before use.
        Bitmap icon = null;
        File item_data = new File(addon, "item_data.txt");
        if (item_data.exists()) {
            // Each line is expected as "name-icon". A line without "-", such as the one line of an
            // empty file, is left out, and a name containing "-" is cut short.
            String[] lines = readTextFile(item_data).split("\n");
            for (String line : lines) {
                // For example, "fire-sword-x" gives the name "fire" and the icon "sword"; the rest
                // is ignored.
                String[] parts = line.split("-");
                if (parts.length < 2) continue;
                String name = parts[0];
                String iconName = parts[1];
                // Entries with this marker have no icon file and use the default book icon
                if (iconName.equals("!f.@#")) {
                    icon = Bitmap.createScaledBitmap(Util.drawableToBitmap(getDrawable(R.drawable.book)), 120, 120, false);
                    // The name also serves as the icon field, and the extra true argument is
                    // passed only for these entries.
                    items.add(new Item(name, name, icon, true));
                } else {
                    File f = new File(addon, iconName + ".png");
                    if (!f.exists()) {
                        // A missing icon file only shows its name in a toast. The item is still
                        // added, and getBitmap returns null for it.
                        Toast.makeText(getApplicationContext(), iconName, Toast.LENGTH_LONG).show();
                    }
                    icon = getBitmap(f.toString());
                    items.add(new Item(name, iconName, icon));
                }
            }
        }
        return items;
    }

    public void createImageFile(Bitmap bitmap, File path, String filename) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 40 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, stream);
        File fileIcon = new File(path, filename);
        try {
            // The result is not checked, and FileOutputStream truncates any existing file. Unlike
            // createFile, a failure here is only printed, with no toast.
            fileIcon.createNewFile();
            FileOutputStream fos = new FileOutputStream(fileIcon);
            fos.write(stream.toByteArray());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the image picker from getImage. Request 83 restarts this activity with the
        // same intent, which reloads all data.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Bitmap originalBitmap = null;
            try {
                // getBitmap decodes the picked content at full size, and an IOException leaves
                // originalBitmap null.
                originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data != null ? data.getData() : null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If decoding fails, the previous addonImage is kept and shown, and the toast says so.
            if (originalBitmap != null) {
                // Scaling to 300x300 stretches non-square images.
                this.addonImage = Bitmap.createScaledBitmap(originalBitmap, 300, 300, false);
            }
            this.addonIcon = findViewById(R.id.addon_icon);
            Toast.makeText(this, originalBitmap != null ? "The icon has been changed!" : "Invalid texture for image", Toast.LENGTH_SHORT).show();
            this.addonIcon.setVisibility(View.VISIBLE);
            this.addonIcon.setImageBitmap(this.addonImage);
        } else if (requestCode == 83) {
            finish();
            CreateAddonActivity.this.startActivity(CreateAddonActivity.this.getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the list is built twice on first launch.
        // Each return to this screen rereads item_data.txt, so files changed while away are shown.
        refreshList();
    }
}
