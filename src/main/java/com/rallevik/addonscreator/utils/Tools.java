/*
 * Static helpers for how windows and toolbars look: right-to-left layout by locale, icon tinting
 * for the overflow and menu icons, and status-bar icon contrast from the bar's colour. The two
 * tinting helpers share tint, which skips a missing icon.
 */
package com.rallevik.addonscreator.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import java.util.Locale;

public class Tools {

    /**
     * Lays the window out right-to-left when the device's locale reads right-to-left.
     */
    public static void RTLMode(Window window) {
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public static void changeOverflowMenuIconColor(Toolbar toolbar, int color) {
        // tint ignores a null icon, so a toolbar without an overflow icon is left unchanged.
        tint(toolbar.getOverflowIcon(), color);
    }

    public static void changeMenuIconColor(Menu menu, int color) {
        // Walks only the menu's top-level items, so icons inside sub-menus are not tinted.
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
    }

    private static void tint(Drawable icon, int color) {
        if (icon != null) {
            // mutate gives this drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource. SRC_ATOP keeps the icon's alpha and paints
            // its pixels in the colour.
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Dark status bar icons on a light bar colour, light icons on a dark one.
     */
    public static void setSmartSystemBar(Activity activity) {
        // The light-status-bar flag exists from API 23 (M). On older versions the bar is left
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Starts from the current flags so that other system-UI bits are kept and only the
            // light-status-bar bit changes.
            int flags = decor.getSystemUiVisibility();
            // Luminance runs from 0 to 1. White gives 1.0, which is above 0.5, so the flag is set
            // and the icons turn dark. Black gives 0, so the flag is cleared and the icons stay
            // light.
            if (ColorUtils.calculateLuminance(activity.getWindow().getStatusBarColor()) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
