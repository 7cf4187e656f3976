/*
 * Twenty-four-sided dice whose getImageNumber maps the current value to one of twenty-four
 * drawables in order. cloneTemplate gives a fresh D24 of the same type without carrying over the
 * value.
 */
package com.brarenix.simpledice.model.dice;

import com.brarenix.simpledice.R;

/**
 * This class represent a D24 dice.
 * It provide image corresponding to value of dice
 */
public class D24 extends Dice {

    /**
     * Passed to the Dice constructor as max. Compared with D6 and D12, it is the largest, so D24
     * sorts last.
     */
    private static final int MAX = 24;
    /**
     * Array of value image
     */
    private Integer[] mThumbIdsD24 = {
            R.drawable.dice24_dice_1_b,
            R.drawable.dice24_dice_2_b,
            R.drawable.dice24_dice_3_b,
            R.drawable.dice24_dice_4_b,
            R.drawable.dice24_dice_5_b,
            R.drawable.dice24_dice_6_b,
            R.drawable.dice24_dice_7_b,
            R.drawable.dice24_dice_8_b,
            R.drawable.dice24_dice_9_b,
            R.drawable.dice24_dice_10_b,
            R.drawable.dice24_dice_11_b,
            R.drawable.dice24_dice_12_b,
            R.drawable.dice24_dice_13_b,
            R.drawable.dice24_dice_14_b,
            R.drawable.dice24_dice_15_b,
            R.drawable.dice24_dice_16_b,
            R.drawable.dice24_dice_17_b,
            R.drawable.dice24_dice_18_b,
            R.drawable.dice24_dice_19_b,
            R.drawable.dice24_dice_20_b,
            R.drawable.dice24_dice_21_b,
            R.drawable.dice24_dice_22_b,
            R.drawable.dice24_dice_23_b,
            R.drawable.dice24_dice_24_b,
    };

    /**
     * Constructor
     */
    public D24() {
        super(MAX);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getImageNumber() {
        // Values are 1-based and the array is 0-based, so value 24 reads index 23. A value of 0 or
        // above 24 throws ArrayIndexOutOfBoundsException, so the value must be set within 1 to 24
        // first.
        return mThumbIdsD24[value - 1];
    }

    @Override
    public Dice cloneTemplate() {
        // The new instance keeps only the type and range, and its value stays at the default 0
        // until set.
        return new D24();
    }
}
