/*
 * Checks that CustomDiceGridLayout.setAdapter fills the layout with one image view per requested
 * die, taking the adapter's dice from the start in order.
 */
package com.brarenix.simpledice.customView;

import android.widget.ImageView;

import com.brarenix.simpledice.R;
import com.brarenix.simpledice.adapter.ImageAdapter;
import com.brarenix.simpledice.model.dice.D12;
import com.brarenix.simpledice.model.dice.D24;
import com.brarenix.simpledice.model.dice.D6;
import com.brarenix.simpledice.model.dice.Dice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomDiceGridLayoutTest {

    private static int image(CustomDiceGridLayout layout, int child) {
        // Resolves the child's drawable back to the resource id it was created from.
        return shadowOf(((ImageView) layout.getChildAt(child)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void setAdapterShowsTheFirstDiceOfTheAdapterInOrder() {
        List<Dice> dices = Arrays.asList(new D6(), new D12(), new D24());
        for (Dice dice : dices) {
            // Every die shows 2, so the expected images are each type's face-two image:
            // dice2_white_128, pentagon_dice_2 and dice24_dice_2_b.
            dice.setValue(2);
        }
        CustomDiceGridLayout layout = new CustomDiceGridLayout(RuntimeEnvironment.getApplication());
        ImageAdapter adapter = new ImageAdapter(RuntimeEnvironment.getApplication(), dices);
        layout.setAdapter(adapter, 3);
        assertEquals(3, layout.getChildCount());
        assertEquals(R.drawable.dice2_white_128, image(layout, 0));
        assertEquals(R.drawable.pentagon_dice_2, image(layout, 1));
        assertEquals(R.drawable.dice24_dice_2_b, image(layout, 2));

        // A second call with 1 leaves one child, not four, so earlier children are replaced; only
        // the D6 remains.
        layout.setAdapter(adapter, 1);
        assertEquals(1, layout.getChildCount());
        assertEquals(R.drawable.dice2_white_128, image(layout, 0));
    }
}
