/*
 * open builds a screen with the addon name as its AddonName extra. type and click drive its views,
 * and pickImage answers its image picker. text, json and png read back files, asserting that the
 * JSON is one whole document and that a PNG decodes at the expected width.
 */
package com.rallevik.addonscreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;

/** What the tests do as a user would, and how they read what the app wrote. */
public class Addons {

    public static File folder(String addon) {
        // Builds the AddonsCreator folder in public Documents storage plus the addon's name, the
        // same location the screens write to.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AddonsCreator"), addon);
    }

    public static <T extends Activity> T open(Class<T> screen, String addon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("AddonName", addon);
        // setup runs create, start, post-create, resume and visible, so views and listeners are
        // ready on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs posted work, such as toasts and finish calls, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, which opens the image picker, and answers it with a PNG of one colour. */
    public static void pickImage(Activity activity, int id, int color) throws IOException {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.gallery";
        picker.activityInfo.name = "Gallery";
        // Registers a gallery activity for an image GET_CONTENT intent, so that a picker intent
        // resolves in the test's package manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);
        click(activity, id);
        // Takes the request the screen started for a result, so receiveResult can route the answer
        // back with its request code.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The 64-pixel size lets tests see the app rescale it, to 300 for pack icons and 32 for
        // textures.
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the cached PNG's file URI as the picked image.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Parses the file as strict JSON, the whole of it. */
    public static JsonObject json(File file) throws IOException {
        try (JsonReader reader = new JsonReader(new FileReader(file))) {
            JsonElement json = new Gson().getAdapter(JsonElement.class).read(reader);
            // After one value the reader must be at END_DOCUMENT, so trailing text fails with the
            // file name as the message.
            assertEquals(file.getName(), JsonToken.END_DOCUMENT, reader.peek());
            // getAsJsonObject throws if the top-level value is not an object.
            return json.getAsJsonObject();
        }
    }

    public static Bitmap png(File file, int size) throws IOException {
        byte[] png = Files.readAllBytes(file.toPath());
        // decodeByteArray returns null for bytes that are not an image, which the next assert
        // reports with the file's name.
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(file.getName(), bitmap);
        // Only the width is checked against size; the height is not.
        assertEquals(size, bitmap.getWidth());
        return bitmap;
    }
}
