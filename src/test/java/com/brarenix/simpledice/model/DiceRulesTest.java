/*
 * Plain JUnit checks, without the Robolectric runner, of the dice model and the throw history:
 * equality and ordering by type, each type's range and images, how DicesThrow groups a throw per
 * type, and how SaveThrowService trims and selects throws.
 */
package com.brarenix.simpledice.model;

import com.brarenix.simpledice.R;
import com.brarenix.simpledice.model.dice.D12;
import com.brarenix.simpledice.model.dice.D24;
import com.brarenix.simpledice.model.dice.D6;
import com.brarenix.simpledice.model.dice.Dice;
import com.brarenix.simpledice.services.saveHistoryService.DiceInfo;
import com.brarenix.simpledice.services.saveHistoryService.DicesThrow;
import com.brarenix.simpledice.services.saveHistoryService.SaveThrowService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DiceRulesTest {

    /**
     * Sets the value and returns the same die so it can be built inline.
     */
    private static Dice dice(Dice dice, int value) {
        dice.setValue(value);
        return dice;
    }

    @Test
    public void diceOfOneTypeAreEqualWhateverTheirValueAndSortBySize() {
        // Equality and hashCode ignore the value: a D6 at 2 equals a D6 at 5, but a D6 never
        // equals a D12.
        assertEquals(dice(new D6(), 2), dice(new D6(), 5));
        assertEquals(new D6().hashCode(), dice(new D6(), 5).hashCode());
        assertNotEquals(new D6(), new D12());
        List<Dice> dices = new ArrayList<>(Arrays.asList(new D24(), new D6(), new D12()));
        // Sorting orders by size, D6 before D12 before D24, whatever the input order.
        Collections.sort(dices);
        assertEquals(Arrays.asList(new D6(), new D12(), new D24()), dices);
    }

    @Test
    public void eachTypeShowsItsLowestAndHighestFace() {
        Dice[] types = {new D6(), new D12(), new D24()};
        int[] max = {6, 12, 24};
        int[][] images = {{R.drawable.dice1_white_124, R.drawable.dice6_white_128},
                {R.drawable.pentagon_dice_1, R.drawable.pentagon_dice_12},
                {R.drawable.dice24_dice_1_b, R.drawable.dice24_dice_24_b}};
        for (int i = 0; i < types.length; i++) {
            // Every type starts at 1, and value 1 and the maximum map to the first and last
            // images, such as dice1_white_124 and dice6_white_128 for a D6.
            assertEquals(1, types[i].getMin());
            assertEquals(max[i], types[i].getMax());
            assertEquals(images[i][0], (int) dice(types[i], 1).getImageNumber());
            assertEquals(images[i][1], (int) dice(types[i], max[i]).getImageNumber());
        }
    }

    @Test
    public void aThrowGroupsItsDicePerTypeWithSummedResults() {
        List<Dice> dices = Arrays.asList(dice(new D6(), 3), dice(new D12(), 10), dice(new D6(), 4));
        DicesThrow dicesThrow = new DicesThrow(dices);
        // Two D6 showing 3 and 4 and one D12 showing 10 give two groups; a fresh die finds its
        // group because equality ignores value, and the D6 group counts 2 dice with result 7.
        assertEquals(2, dicesThrow.getListTypeDice().size());
        DiceInfo d6 = dicesThrow.getListTypeDice().get(new D6());
        assertEquals(2, d6.getNbDice());
        assertEquals(7, d6.getResult());
        assertEquals(10, dicesThrow.getListTypeDice().get(new D12()).getResult());

        // Changing the source die after construction leaves the stored value at 3, so the throw
        // does not share that die.
        dices.get(0).setValue(6);
        assertEquals(3, dicesThrow.getListDice().get(0).getValue());
    }

    @Test
    public void historyKeepsTheLastSixWithOnlyOneSelected() {
        SaveThrowService service = new SaveThrowService();
        for (int value = 1; value <= 7; value++) {
            // Seven one-die throws with values 1 to 7 leave six, oldest first, so the first kept
            // holds 2, and only the newest is selected.
            service.saveThrow(Collections.singletonList(dice(new D6(), value)));
        }
        List<DicesThrow> history = service.getListThrow();
        assertEquals(6, history.size());
        assertEquals(2, history.get(0).getListDice().get(0).getValue());
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 5, history.get(i).isSelected());
        }

        DicesThrow second = history.get(1);
        // Selecting the second throw clears every other selection, while the list keeps its order
        // and instances.
        service.selectThrow(second, true);
        for (DicesThrow dicesThrow : history) {
            assertEquals(dicesThrow == second, dicesThrow.isSelected());
        }
        assertSame(second, service.getListThrow().get(1));
        assertTrue(second.isSelected());
        assertFalse(history.get(5).isSelected());
    }
}
