/*
 * Tool.update enables attack tools on PLAYER turns and defense tools on ENEMY turns.
 */
package com.sollarix.bunker;

public enum TurnType {
	PLAYER,
	ENEMY
}
