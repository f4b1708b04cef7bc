/*
 * Mines and scout count as defense tools; everything except NOTHING is otherwise an attack tool.
 */
package com.sollarix.bunker;

public enum ToolType {
	MINE_1,
	MINE_2,
	PROTECT_1,
	PROTECT_2,
	PARTISAN,
	SMOKE,
	SCOUT,
	NOTHING;
	
	public boolean isDefenseTool() {
		return this == MINE_1 || this == MINE_2 || this == SCOUT;
	}
	
	public boolean isAttackTool() {
		return !isDefenseTool() && this != NOTHING;
	}
}
