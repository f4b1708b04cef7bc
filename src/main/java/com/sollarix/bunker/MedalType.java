/*
 * Index constants used to look up entries in Medal's tables.
 */
package com.sollarix.bunker;

public class MedalType {
	public static final int FIRST_WIN = 0;
	public static final int FIVE_IN_ROW = 1;
	public static final int BATTLE_100 = 2;
}
