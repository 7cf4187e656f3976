package com.brarenix.simpledice.model.dice;

import java.io.Serializable;

/**
 * Abstract class for Dice. Is usefull for initialize dice class and fixe min and max value.
 * This class force implementation of the getImageNumber method
 */
public abstract class Dice implements Serializable, Comparable, Cloneable {

    /**
     * Current value of dice
     */
    protected int value;
    /**
     * Minimum value of dice
     */
    protected int min = 1;
    /**
     * Maximum value of dice
     */
    protected int max;

    /**
     * Constructor
     *
     * @param max maximal value of dice
     */
    public Dice(int max) {
        // min starts at 1, and value stays 0 until setValue is called.
        this.max = max;
    }

    /**
     * @return the min
     */
    public int getMin() {
        return min;
    }

    /**
     * @return the max
     */
    public int getMax() {
        return max;
    }

    /**
     * Getter for value
     * @return value of dice
     */
    public int getValue() {
        return value;
    }

    /**
     * Call for getting resources number of image of the dice value
     *
     * @return resources number of image
     */
    public abstract Integer getImageNumber();

    /**
     * Setter for the value of dice selected
     * @param value
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Equality ignores value and compares only class, min and max. Two rolls of the same dice type
     * are therefore equal and share one Hashtable key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Dice dice = (Dice) o;

        if (min != dice.min) return false;
        if (max != dice.max) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For a D6, the hash is 31 * 1 + 6 = 37.
        int result = min;
        result = 31 * result + max;
        return result;
    }

    /**
     * @param min the min to set
     */
    public void setMin(int min) {
        // Changing min or max on a dice already used as a Hashtable key changes its hash, so that
        // entry can no longer be found.
        this.min = min;
    }

    /**
     * @param max the max to set
     */
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof Dice) {
            Dice dice = (Dice) another;
            if (dice.getMax() > max) {
                return -1;
            } else if (dice.getMax() < max) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public abstract Dice cloneTemplate();
}
