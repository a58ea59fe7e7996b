/*
 * Drives MainActivity and the screens it opens, with Robolectric on the main looper. One backend
 * server is shared by every test in the class, and its address is put into Config.API_URL before
 * each test. The addon helper writes addon folders to disk before home() builds the activity, so
 * the list shows them. Tests that reach the network use Wait.until, because responses reach the
 * main looper from other threads. The slider test for bad responses stops and restarts the shared
 * server on the same port, so later tests still find it at the address already set.
 */
package com.rallevik.addonscreator;

import static com.rallevik.addonscreator.Addons.click;
import static com.rallevik.addonscreator.Addons.folder;
import static com.rallevik.addonscreator.Addons.text;
import static com.rallevik.addonscreator.Addons.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonscreator.activities.CreateAddonActivity;
import com.rallevik.addonscreator.activities.CreateFunctionActivity;
import com.rallevik.addonscreator.activities.HelpActivity;
import com.rallevik.addonscreator.activities.MainActivity;
import com.rallevik.addonscreator.activities.MenuAddonActivity;
import com.rallevik.addonscreator.config.Config;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

/**
 * Every test that shows the home screen is here: Constant reads Config.API_URL once, when it is
 * first loaded, so the backend stand-in's address is set before any of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * The field is static because JUnit makes a new instance for each test, and one server has to
     * outlive them all.
     */
    private static BackendServer backend;

    @Before
    public void pointAtBackend() throws IOException {
        // Started only for the first test. Later tests reuse it, unless a test replaces it, as the
        // bad-slides test does.
        if (backend == null) {
            backend = BackendServer.start(new File("stubs/backend"), 0);
        }
        // Runs before each test, so the address is in place before any activity is built.
        Config.API_URL = backend.apiUrl();
    }

    private static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs the lifecycle up to resumed; idling then runs work already posted to the
        // main thread, such as filling the list, so the views are ready to read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Writes one addon folder: data_header.txt with the given header, plus a 300×300 pack_icon.png
     * filled with iconColor. An iconColor of 0 writes no icon, so the row has to fall back to its
     * default image.
     */
    private static void addon(String name, String header, int iconColor) throws IOException {
        File folder = folder(name);
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, "data_header.txt"))) {
            writer.write(header);
        }
        if (iconColor != 0) {
            Bitmap icon = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            icon.eraseColor(iconColor);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "pack_icon.png"))) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void startShowsToolbarAndEmptyViewWithoutAddons() {
        MainActivity activity = home();
        assertEquals("Addons Creator", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_addons).getVisibility());
    }

    @Test
    public void homeListsAddonFoldersWhoseHeaderHasThreeParts() throws IOException {
        // The header splits on underscores into name, version and description. "broken_1,0,0" has
        // only two parts, so it is left out and two rows remain, each showing the third part as
        // its description.
        addon("castle", "castle_1,0,0_Stone walls", Color.RED);
        addon("plain", "plain_1,0,0_No icon", 0);
        addon("broken", "broken_1,0,0", Color.BLUE);
        RecyclerView list = home().findViewById(R.id.rv_addons);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());
        // A set is used because the order of the rows is not checked.
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row.findViewById(R.id.row_name)) + ": " + text(row.findViewById(R.id.row_description)));
            Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.row_icon)).getDrawable()).getBitmap();
            // the pack icon, or the default one where the folder has none
            assertEquals(text(row.findViewById(R.id.row_name)).equals("castle") ? Color.RED : 0xFF4CAF50, icon.getPixel(10, 10));
        }
        assertEquals(Set.of("castle: Stone walls", "plain: No icon"), rows);
    }

    @Test
    public void sliderShowsTheBackendSlidesAndCycles() throws InterruptedException {
        SliderView slider = home().findViewById(R.id.imageSlider);
        // The slides arrive from the backend, so the test waits for three children and for the
        // first slide's bitmap.
        assertTrue(Wait.until(() -> slider.getVisibility() == View.VISIBLE && slider.getChildCount() == 3
                && ((ImageView) slider.getChildAt(0)).getDrawable() != null));
        Bitmap first = ((BitmapDrawable) ((ImageView) slider.getChildAt(0)).getDrawable()).getBitmap();
        // Pixel (5, 5) of the first slide is expected to be this blue, which shows the served
        // image was decoded.
        assertEquals(0xFF2196F3, first.getPixel(5, 5));
        assertEquals(View.GONE, slider.getChildAt(1).getVisibility());
        // Four seconds of looper time lets the posted cycle step once, from slide 0 to slide 1; a
        // second step would hide slide 1 and fail the next checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, slider.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, slider.getChildAt(1).getVisibility());
    }

    @Test
    public void sliderStaysHiddenOnEmptyOrBadListOrStoppedServer() throws Exception {
        List<File> folders = new ArrayList<>();
        // Three bodies: an empty JSON array, an empty body, and JSON cut off in the middle.
        for (String slides : new String[]{"[]", "", "[{\"image\": "}) {
            folders.add(Files.createTempDirectory("backend").toFile());
            Files.write(new File(folders.get(folders.size() - 1), "slides.json").toPath(), slides.getBytes());
        }
        // The null entry stops the server without a restart, so the request cannot connect at all.
        folders.add(null);
        // Each restart reuses this port, so the address already in Config.API_URL stays valid.
        int port = URI.create(backend.apiUrl()).getPort();
        try {
            for (File served : folders) {
                backend.stop();
                if (served != null) {
                    backend = BackendServer.start(served, port);
                }
                SliderView slider = home().findViewById(R.id.imageSlider);
                // Each case waits the full limit and expects the slider never to become visible.
                assertFalse(Wait.until(() -> slider.getVisibility() == View.VISIBLE));
            }
        } finally {
            // Restores the normal folder on the same port, even after a failure, for the tests
            // that follow.
            backend = BackendServer.start(new File("stubs/backend"), port);
        }
    }

    @Test
    public void createButtonAsksForStorageThenOpensCreateAddon() {
        MainActivity activity = home();
        ShadowActivity shadow = shadowOf(activity);
        // Without the permission, the click shows a toast and requests storage access. Robolectric
        // records that request as a started ACTION_REQUEST_PERMISSIONS activity, and reading it
        // here takes it out of the queue.
        click(activity, R.id.btn_create);
        assertEquals("Requesting Permission", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // Robolectric does not call the result back by itself, so the test grants the permission
        // and delivers the result by hand. That result opens CreateAddonActivity; after it, a
        // click opens it directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CreateAddonActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.btn_create);
        assertEquals(CreateAddonActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAddonOpensFromHomeInViewModeWithItsItems() {
        CreateAddonActivity create = Robolectric.buildActivity(CreateAddonActivity.class).setup().get();
        type(create, R.id.addon_name, "MyPack");
        type(create, R.id.addon_desc, "My first pack");
        ((Toolbar) create.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        assertTrue(create.isFinishing());

        MainActivity main = home();
        ((RecyclerView) main.findViewById(R.id.rv_addons)).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The opening intent carries the name in lower case, "MyPack" becoming "mypack", a 300 px
        // wide thumbnail and status true.
        assertEquals("mypack", open.getStringExtra("title"));
        assertEquals(300, ((Bitmap) open.getParcelableExtra("thumbnail")).getWidth());
        assertTrue(open.getBooleanExtra("status", false));
        CreateAddonActivity view = Robolectric.buildActivity(CreateAddonActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My first pack", text(view.findViewById(R.id.addon_desc)));
        // With status true the screen opens in view mode: the name cannot take focus and the
        // description is loaded from disk.
        assertFalse(view.findViewById(R.id.addon_name).isFocusable());
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_view).getVisibility());

        click(view, R.id.btn_create_addon);
        Intent menuIntent = shadowOf(view).getNextStartedActivity();
        assertEquals(MenuAddonActivity.class.getName(), menuIntent.getComponent().getClassName());
        MenuAddonActivity menu = Robolectric.buildActivity(MenuAddonActivity.class, menuIntent).setup().get();
        click(menu, R.id.add_function);
        // The function screen is started for a result, so it appears in the for-result queue, not
        // the plain one.
        Intent functionIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        CreateFunctionActivity function = Robolectric.buildActivity(CreateFunctionActivity.class, functionIntent).setup().get();
        type(function, R.id.function_name, "Give All");
        type(function, R.id.function_commands, "give @a diamond");
        click(function, R.id.fab_done);
        // the function lands in the addon's own folder, beside its header: one folder in all
        assertTrue(new File(folder("mypack"), "Behavior Pack/functions/give_all.mcfunction").exists());
        // The parent folder holds only "mypack", so saving the function made no second folder.
        assertEquals(List.of("mypack"), List.of(folder("mypack").getParentFile().list()));

        // Rebuilding from the same intent reloads the addon from disk, so the new function appears
        // as the only item.
        view = Robolectric.buildActivity(CreateAddonActivity.class, open).setup().get();
        RecyclerView items = view.findViewById(R.id.item_list);
        assertEquals(1, items.getChildCount());
        assertEquals("Give All", text(items.getChildAt(0).findViewById(R.id.row_name)));
    }

    @Test
    public void helpOpensFromTheMenuItsSwitchShowsTheGuideAndItsVideoOpens() {
        MainActivity activity = home();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_help, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        View guide = help.findViewById(R.id.expandableLayout2);
        assertEquals(View.GONE, guide.getVisibility());
        // Each click on the switch toggles the guide between shown and hidden.
        click(help, R.id.tips_switch);
        assertEquals(View.VISIBLE, guide.getVisibility());
        click(help, R.id.tips_switch);
        assertEquals(View.GONE, guide.getVisibility());
        // Tapping the container opens the video link, from the string resource, with ACTION_VIEW.
        click(help, R.id.main_container);
        Intent video = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(help.getString(R.string.video_help_link), video.getDataString());
    }
}
