/*
 * Runs the app's home screen against a local HTTP backend and keeps it as a snapshot. It starts
 * the server, points Config.API_URL at it, builds MainActivity and waits until the first slider
 * image has loaded. Then it prints the visible text of the window's view tree and renders the
 * whole window to a PNG.
 */
package com.rallevik.addonscreator;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevik.addonscreator.activities.MainActivity;
import com.rallevik.addonscreator.config.Config;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start here: runs MainActivity under Robolectric (the Android host) with the backend
 * stand-in on 127.0.0.1, prints the texts the home screen shows and writes its screenshot to
 * target/screenshots/home.png. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick any free port, and the served folder is resolved against the
        // working directory.
        BackendServer backend = BackendServer.start(new File("stubs/backend"), 0);
        // This must happen before the activity is built, because the activity's requests read this
        // address.
        Config.API_URL = backend.apiUrl();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SliderView slider = activity.findViewById(R.id.imageSlider);
        // Waiting only for a child view is not enough: the slide's drawable arrives later, from
        // the network, so the screenshot would show an empty slide. The assert fails the run if
        // nothing loads within the wait's limit.
        assertTrue(Wait.until(() -> slider.getChildCount() > 0
                && ((ImageView) slider.getChildAt(0)).getDrawable() != null));
        View root = activity.getWindow().getDecorView();
        System.out.println("Home screen texts:");
        print(root);
        // Setup has already laid out the decor view, so its size follows the qualifier: 360 dp at
        // xhdpi, density 2, gives 720 px.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screenshots/home.png");
        // Creates the screenshots folder when it is missing, and does nothing if it already
        // exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Slides shown: " + slider.getChildCount() + "; screenshot: " + png.getAbsolutePath());
        backend.stop();
    }

    /**
     * Walks the tree depth-first, parents before children. isShown also requires every ancestor to
     * be visible, so text in hidden branches is skipped; buttons and edit fields are TextViews and
     * print too.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
