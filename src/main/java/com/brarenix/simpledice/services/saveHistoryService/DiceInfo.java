package com.brarenix.simpledice.services.saveHistoryService;

import java.io.Serializable;

/**
 * Dice info for a dices throw: nbDice the number of dice of one type,
 * result is the (addition of results)
 */
public class DiceInfo implements Serializable {

	private int nbDice = 0;
	private int result = 0;

	public DiceInfo(int nbDice, int result) {
		super();
		this.nbDice = nbDice;
		this.result = result;
	}

	public int getNbDice() {
		return nbDice;
	}

	public void setNbDice(int nbDice) {
		this.nbDice = nbDice;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Counts one more dice and adds its value: nbDice 2, result 7, then value 4 gives nbDice 3,
	 * result 11.
	 */
	public void addDiceAndValue(int value) {
		this.nbDice++;
		this.result += value;
	}

}
