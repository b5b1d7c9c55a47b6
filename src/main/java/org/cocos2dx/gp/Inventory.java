package org.cocos2dx.gp;

import java.util.ArrayList;
import java.util.List;

/**
 * The owned purchases whose signatures verified, as one inventory query found them.
 */
public class Inventory {
	final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
