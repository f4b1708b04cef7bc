/*
 * Kinds of support; NOTHING gets no turn cost or texture in Support.
 */
package com.sollarix.bunker;

public enum SupportType {
	DEFENSE, REPAIR, UNIT, AIR, NUCLEAR, NOTHING;
}
