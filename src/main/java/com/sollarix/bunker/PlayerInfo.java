/*
 * Plain mutable record of one side's profile and combat stats, filled positionally through a
 * shared init used by both the constructor and setInfo.
 */
package com.sollarix.bunker;

public class PlayerInfo {

	public String nickname;
	public int level;
	public int win;
	public int lose;
	public int bunkerHealth;
	public int soldierDamage;
	public int tankDamage;
	public int cannonDamage;
	public int rare;
	
	/**
	 * These fields and rare are never set by init, so they keep their default of zero unless
	 * assigned directly.
	 */
	public int bunker;
	public int soldier;
	public int tank;
	public int cannon;
	public int airDamage;
	
	public PlayerInfo(){}
	
	public PlayerInfo(String nickname, int level, int win, int lose, int hp,
			int soldier, int tank, int cannon) {
		init(nickname, level, win, lose, hp, soldier, tank, cannon);
	}
	
	public void setInfo(String nickname, int level, int win, int lose, int hp,
			int soldier, int tank, int cannon) {
		init(nickname, level, win, lose, hp, soldier, tank, cannon);
	}
	
	/**
	 * The hp argument goes to bunkerHealth, and the soldier, tank and cannon arguments go to the
	 * matching damage fields.
	 */
	private void init(String _nickname, int _level, int _win, int _lose, int hp,
			int _soldier, int _tank, int _cannon){
		nickname = _nickname;
		level = _level;
		win = _win;
		lose = _lose;
		bunkerHealth = hp;
		soldierDamage = _soldier;
		tankDamage = _tank;
		cannonDamage = _cannon;
	}
}
