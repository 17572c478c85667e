/*
 * Decodes drawable resources into bitmaps and sets view backgrounds from resources. A background
 * can be applied as the plain drawable, as a pressed/normal state list, or as a bitmap scaled to
 * an exact pixel size.
 */
package fensavio.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Bitmaps of the app's images, and backgrounds made from them.
 */
public class DrawableUtil {

    public static Bitmap getBitmap(Resources res, int id, Context context) {
        // decodeResource returns a new bitmap, scaled for the device density, on each call, and
        // null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(res, id);
    }

    public static Bitmap loadBitmap(Resources res, int id, Context context) {
        return getBitmap(res, id, context);
    }

    public static void recycleBitmap(Bitmap bitmap, Context context) {
        // A recycled bitmap must not be drawn again, so no view may still show it.
        bitmap.recycle();
    }

    public static void applyAttr(Resources res, int drawable, View view) {
        view.setBackground(res.getDrawable(drawable, null));
    }

    public static void applyAttrs(Resources res, int normal, int pressed, View view) {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come first. A StateListDrawable uses the first entry that
        // matches, and the empty state set matches everything, so adding it first would hide the
        // pressed image.
        states.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(pressed, null));
        states.addState(new int[]{}, res.getDrawable(normal, null));
        view.setBackground(states);
    }

    /**
     * Without a size in pixels (a layout's MATCH_PARENT or WRAP_CONTENT), the image is set as it is.
     */
    public static void applyAttrsWithSize(Resources res, int drawable, int width, int height, View view) {
        // Both sizes must be positive for scaling; filtering with true smooths the resized image.
        Drawable background = width > 0 && height > 0
                ? new BitmapDrawable(res, Bitmap.createScaledBitmap(getBitmap(res, drawable, null), width, height, true))
                : res.getDrawable(drawable, null);
        view.setBackground(background);
    }

    public static void applyCircle(Resources res, int drawable, int width, int height, View view) {
        applyAttrsWithSize(res, drawable, width, height, view);
    }
}
