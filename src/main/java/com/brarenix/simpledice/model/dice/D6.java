package com.brarenix.simpledice.model.dice;

import com.brarenix.simpledice.R;

/**
 * This class represent a D6 dice.
 * It provide image corresponding to value of dice
 */
public class D6 extends Dice {

    private static final int MAX = 6;
    /**
     * Array of value image
     */
    private Integer[] mThumbIdsD6 = {
            R.drawable.dice1_white_124,
            R.drawable.dice2_white_128,
            R.drawable.dice3_white_128,
            R.drawable.dice4_white_128,
            R.drawable.dice5_white_128,
            R.drawable.dice6_white_128
    };

    /**
     * Constructor
     */
    public D6() {
        super(MAX);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getImageNumber() {
        // value must be in 1..6. Value 1 reads index 0 and value 6 reads index 5, while the
        // default value 0 throws.
        return mThumbIdsD6[value - 1];
    }

    @Override
    public Dice cloneTemplate() {
        return new D6();
    }
}
