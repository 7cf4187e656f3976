package com.brarenix.simpledice;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a player sees on the table, and the host's part of a throw: the frames that end the shake
 * and the tremble.
 */
public final class Table {

    private Table() {
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Ends the grid's shake, which rolls the dice, and leaves the tremble running.
     */
    public static void shake() {
        idle(Duration.ofSeconds(1));
    }

    /**
     * Ends the shake, then draws the frames that end the table's tremble and the ad check after it.
     */
    public static void settle(Activity activity) {
        shake();
        activity.getWindow().getDecorView().invalidate();
        idle(Duration.ofSeconds(2));
    }

    /**
     * Idles the main looper until the condition holds, as threads of the app finish their work, or
     * until the time runs out.
     */
    public static void until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String text(Activity activity, String idName) {
        return ((TextView) activity.findViewById(id(activity, idName))).getText().toString();
    }

    public static View view(Activity activity, String idName) {
        return activity.findViewById(id(activity, idName));
    }

    private static int id(Activity activity, String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    public static GridView grid(Activity activity) {
        return (GridView) ((ViewGroup) activity.findViewById(R.id.rlTableCenter)).getChildAt(0);
    }

    /**
     * @return the image views of the dice that the grid shows, in order
     */
    public static List<ImageView> dice(Activity activity) {
        GridView grid = grid(activity);
        List<ImageView> dice = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            dice.add((ImageView) grid.getAdapter().getView(i, null, grid));
        }
        return dice;
    }

    /**
     * @return the name of each dice image in the grid, such as dice3_white_128 or pentagon_dice_12
     */
    public static List<String> faces(Activity activity) {
        List<String> faces = new ArrayList<>();
        for (ImageView die : dice(activity)) {
            faces.add(name(activity, die.getDrawable()));
        }
        return faces;
    }

    public static String name(Activity activity, Drawable drawable) {
        return activity.getResources().getResourceEntryName(
                shadowOf(drawable).getCreatedFromResId());
    }

    /**
     * @return the value that a face image shows: dice4_white_128 shows 4, dice24_dice_7_b shows 7
     */
    public static int value(String face) {
        return Integer.parseInt(face.replaceFirst("^dice24_", "").replaceAll("^\\D*(\\d+).*", "$1"));
    }

    public static int sum(Activity activity) {
        int sum = 0;
        for (String face : faces(activity)) {
            sum += value(face);
        }
        return sum;
    }
}
