/*
 * Twelve-sided dice whose getImageNumber maps the current value to one of twelve drawables: value
 * 1 gives the first entry and value 12 gives the last.
 */
package com.brarenix.simpledice.model.dice;

import com.brarenix.simpledice.R;

/**
 * This class represent a D12 dice.
 * It provide image corresponding to value of dice
 */
public class D12 extends Dice {

    private static final int MAX = 12;
    /**
     * Array of value image
     */
    private Integer[] mThumbIdsD12 = {
            R.drawable.pentagon_dice_1,
            R.drawable.pentagon_dice_2,
            R.drawable.pentagon_dice_3,
            R.drawable.pentagon_dice_4,
            R.drawable.pentagon_dice_5,
            R.drawable.pentagon_dice_6,
            R.drawable.pentagon_dice_7,
            R.drawable.pentagon_dice_8,
            R.drawable.pentagon_dice_9,
            R.drawable.pentagon_dice_10,
            R.drawable.pentagon_dice_11,
            R.drawable.pentagon_dice_12,
    };

    /**
     * Constructor
     */
    public D12() {
        super(MAX);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getImageNumber() {
        // Values are 1-based while the array is 0-based, so value 7 reads index 6. A value outside
        // 1 to 12, including an unset 0, throws ArrayIndexOutOfBoundsException.
        return mThumbIdsD12[value - 1];
    }

    @Override
    public Dice cloneTemplate() {
        // Returns a new D12 with its value unset instead of copying this one's value.
        return new D12();
    }
}
