/*
 * Launches MainActivity under Robolectric, runs the main looper's pending work and prints a text
 * picture of the screen. describe reads each player's count and sum by id name, the grid's column
 * count and face names, then, only if the latest dialog is showing, walks its view tree through
 * appendTexts.
 */
package com.brarenix.simpledice;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (Robolectric launches MainActivity) and prints what the screen
 * shows: run it with the README's start command. It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during setup, so the dialog and grid faces are in place before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(describe(activity));
    }

    /**
     * @return the corners' counts and sums, the dice in the grid and the open dialog, as text
     */
    static String describe(MainActivity activity) {
        StringBuilder out = new StringBuilder("== table\n");
        for (int player = 1; player <= 4; player++) {
            out.append("player ").append(player).append(": ")
                    .append(Table.text(activity, "tvNbDice" + player)).append(" dice, sum ")
                    .append(Table.text(activity, "tvResult" + player)).append('\n');
        }
        out.append("grid (").append(Table.grid(activity).getNumColumns()).append(" columns): ")
                .append(String.join(" ", Table.faces(activity)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may be null or already dismissed; only a showing dialog is printed.
        if (dialog != null && dialog.isShowing()) {
            out.append("\n== open dialog\n");
            appendTexts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void appendTexts(View view, StringBuilder out) {
        // Table rows and check boxes start a new line so each history row and each box reads as
        // one line.
        if (view instanceof TableRow || view instanceof CheckBox) {
            out.append("\n ");
        }
        if (view instanceof CheckBox) {
            out.append(((CheckBox) view).isChecked() ? "[x] " : "[ ] ");
        }
        // CheckBox extends TextView, so a box prints its mark and then its label here; views that
        // are neither TextView nor ViewGroup print nothing.
        if (view instanceof TextView) {
            out.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // A TableLayout gets a header before its rows are printed.
            if (view instanceof TableLayout) {
                out.append("\n last throws:");
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
