/*
 * Keeps a bounded history of dice throws: saveThrow wraps the dice in a DicesThrow, makes it the
 * only selected entry, appends it and drops the oldest beyond six. The three accessor-style
 * methods each wait up to one second for the shared lock.
 */
package com.brarenix.simpledice.services.saveHistoryService;

import com.brarenix.simpledice.model.dice.Dice;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Service that save LinkedList of last 6 saved throws,
 * the newest one being selected
 */
public class SaveThrowService implements Serializable {
	private Lock lock = new ReentrantLock();
	
	List<DicesThrow> listThrow = new LinkedList<DicesThrow>();

	public void saveThrow(List<Dice> listDice) {	
		try {
			// On timeout the throw is silently not recorded.
			if(lock.tryLock(1000, TimeUnit.MILLISECONDS)) {
				try {
					DicesThrow dicesThrow = new DicesThrow(listDice);
					
					// Runs before the add, so existing entries are deselected and only the new
					// throw stays selected.
					selectThrow(dicesThrow, true);
			
					listThrow.add(dicesThrow);
					// Example: a seventh throw makes size 7, so index 0, the oldest, is removed,
					// leaving six.
					if (listThrow.size() > 6)
						listThrow.remove(0);
				} finally {
					lock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public List<DicesThrow> getListThrow() {
		try {
			if(lock.tryLock(1000, TimeUnit.MILLISECONDS)) {
				try {
					return listThrow;
				} finally {
					lock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reached after a timeout or interrupt; returns the same list without holding the lock.
		return listThrow;
		
	}

	public void setListThrow(List<DicesThrow> listThrow) {
		try {
			if(lock.tryLock(1000, TimeUnit.MILLISECONDS)) {
				try {
					this.listThrow = listThrow;
				} finally {
					lock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * select the throw dicesThrow and deselect all others
	 * @param dicesThrow
	 * @param isSelected
	 */
	public void selectThrow(DicesThrow dicesThrow, boolean isSelected) {
		// deselect all throw
		for (DicesThrow dt : listThrow) {
			dt.setSelected(false);
		}
		dicesThrow.setSelected(true);
	}
}
