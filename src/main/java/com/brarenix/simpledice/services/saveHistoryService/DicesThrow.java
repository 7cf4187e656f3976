package com.brarenix.simpledice.services.saveHistoryService;

import com.brarenix.simpledice.model.dice.Dice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * DicesThrow for store a list of dice throw in history
 * It contain all dice throwed on date, an hashtable of all dice type 
 * and how many dice of each type and the result value of these dice summed.
 */
public class DicesThrow implements Serializable {

	private boolean selected = false;
	private Hashtable<Dice, DiceInfo> listTypeDice = new Hashtable<Dice, DiceInfo>();
	private List<Dice> listDice = new ArrayList<Dice>();
	private Date date = new Date();

	public DicesThrow(List<Dice> listDice) {
		for (Dice dice : listDice) {

			try {
				// Stores a clone rather than the caller's dice.
				this.listDice.add((Dice) dice.clone());
			} catch (CloneNotSupportedException e) {
				// On failure the dice is left out of listDice but still counted below.
				e.printStackTrace();
			}
			
			// Grouping relies on the thrown dice equalling the cloneTemplate() key stored for its
			// type; an empty list leaves both collections empty.
			if (this.listTypeDice.containsKey(dice)) {
				DiceInfo diceInfo = this.listTypeDice.get(dice);
				diceInfo.addDiceAndValue(dice.getValue());
			}
			else {
				this.listTypeDice.put(dice.cloneTemplate(), new DiceInfo(1, dice.getValue()));
			}
		}
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Hashtable<Dice, DiceInfo> getListTypeDice() {
		return listTypeDice;
	}

	public void setListTypeDice(Hashtable<Dice, DiceInfo> listTypeDice) {
		this.listTypeDice = listTypeDice;
	}

	public List<Dice> getListDice() {
		return listDice;
	}

	public void setListDice(List<Dice> listDice) {
		this.listDice = listDice;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
