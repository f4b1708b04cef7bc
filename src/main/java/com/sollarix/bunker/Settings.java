/*
 * Keeps the player's profile, upgrade stats, win/loss counters, audio toggles and tool and medal
 * counts in public static fields that the rest of the game reads and writes directly. load() fills
 * every field from the activity's private SharedPreferences and save() writes the same set back in
 * a single commit, so each key written by one is also read by the other. The fields hold no
 * meaningful values until load() has run once.
 */
package com.sollarix.bunker;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	/**
	 * Captured once when the class is initialized, so MainActivity.main must already be set by
	 * then; if it is null, save() and load() throw a NullPointerException.
	 */
	private static MainActivity MA=MainActivity.main;
	
	public static final int TIME_PER_TURN=30;
	
	private static final String NICK="NICK";
	private static final String LEVEL="LEVEL";
	private static final String MONEY="MONEY";
	private static final String BUNKER_LEVEL="BUNKER_LEVEL";
	private static final String BUNKER_HEALTH="BUNKER_HEALTH";
	private static final String SOLDIER_LEVEL="SOLDIER_LEVEL";
	private static final String SOLDIER_DAMAGE="SOLDIER_DAMAGE";
	private static final String TANK_LEVEL="TANK_LEVEL";
	private static final String TANK_DAMAGE="TANK_DAMAGE";
	private static final String CANNON_LEVEL="CANNON_LEVEL";
	private static final String CANNON_DAMAGE="CANNON_DAMAGE";
	private static final String EXP="EXP";
	private static final String NEXT_LEVEL="NEXT_LEVEL";
	private static final String PREV_LEVEL="PREV_LEVEL";
	private static final String AIR_DAMAGE="AIR_DAMAGE";
	private static final String RARE="RARE";
	private static final String REPAIR="REPAIR";
	private static final String TUITION="TUITION";
	
	private static final String VICTORY="VICTORY";
	private static final String DEFEAT="DEFEAT";
	
	private static final String MUSIC="MUSIC";
	private static final String SOUND="SOUND";
	/**
	 * Each tools[i] is stored under TOOLS[i], so adding a key here also grows the tools array and
	 * both loops.
	 */
	private static final String[] TOOLS={"TOOL_0","TOOL_1","TOOL_2","TOOL_3","TOOL_4","TOOL_5","TOOL_6"};
	
	private static final String RATING="RATING";
	
	/**
	 * Paired by index with medals, just as TOOLS is paired with tools.
	 */
	private static final String[] MEDALS={"MEDAL_FIRST_WIN","MEDAL_FIVE_IN_ROW","MEDAL_BATTLE_100"};

	public static int level,money,bunkerLevel,bunkerHealth,soldierLevel,soldierDamage,
				tankLevel,tankDamage,cannonLevel,cannonDamage,exp,nextLevel,prevLevel,
				airDamage,rare,repair,rating,victory,defeat;
	public static boolean tuitionComplete,music,sound;
	
	public static String nick;
	
	/**
	 * Sized from the key arrays so the index loops in save() and load() can never step past either
	 * array.
	 */
	public static int[] tools=new int[TOOLS.length];
	public static int[] medals=new int[MEDALS.length];
	
	private static SharedPreferences sharedPreferences;
	
	public static void save()
	{
		// Fetched again on every call rather than relying on the cached field, so save() works
		// even if load() never ran.
		sharedPreferences=MA.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString(NICK, nick);
		editor.putInt(LEVEL, level);
		editor.putInt(MONEY, money);
		editor.putInt(BUNKER_LEVEL, bunkerLevel);
		editor.putInt(BUNKER_HEALTH, bunkerHealth);
		editor.putInt(SOLDIER_LEVEL, soldierLevel);
		editor.putInt(SOLDIER_DAMAGE, soldierDamage);
		editor.putInt(TANK_LEVEL, tankLevel);
		editor.putInt(TANK_DAMAGE, tankDamage);
		editor.putInt(CANNON_LEVEL, cannonLevel);
		editor.putInt(CANNON_DAMAGE, cannonDamage);
		editor.putInt(EXP, exp);
		editor.putInt(NEXT_LEVEL, nextLevel);
		editor.putInt(PREV_LEVEL, prevLevel);
		editor.putInt(AIR_DAMAGE, airDamage);
		editor.putInt(RARE, rare);
		editor.putInt(VICTORY, victory);
		editor.putInt(DEFEAT, defeat);
		editor.putBoolean(TUITION, tuitionComplete);
		editor.putInt(REPAIR, repair);
		editor.putBoolean(MUSIC,music);
		editor.putBoolean(SOUND,sound);
		for(int i=0;i<tools.length;i++)
			editor.putInt(TOOLS[i],tools[i]);
		for(int i=0;i<medals.length;i++)
			editor.putInt(MEDALS[i],medals[i]);
		editor.putInt(RATING,rating);
		// commit() writes synchronously on the calling thread; its boolean success result is
		// ignored, so a failed write goes unnoticed.
		editor.commit();
	}
	
	public static void load()
	{
		sharedPreferences=MA.getPreferences(Context.MODE_PRIVATE);
		// The second argument is the default used when a key is absent, so a first run with no
		// stored data yields a fresh profile: level 1, 100 bunker health, rating 1000.
		nick=sharedPreferences.getString(NICK, "Player");
		level=sharedPreferences.getInt(LEVEL, 1);
		money=sharedPreferences.getInt(MONEY, 0);
		bunkerLevel=sharedPreferences.getInt(BUNKER_LEVEL, 1);
		bunkerHealth=sharedPreferences.getInt(BUNKER_HEALTH, 100);
		soldierLevel=sharedPreferences.getInt(SOLDIER_LEVEL, 1);
		soldierDamage=sharedPreferences.getInt(SOLDIER_DAMAGE, 12);
		tankLevel=sharedPreferences.getInt(TANK_LEVEL, 1);
		tankDamage=sharedPreferences.getInt(TANK_DAMAGE, 30);
		cannonLevel=sharedPreferences.getInt(CANNON_LEVEL, 1);
		cannonDamage=sharedPreferences.getInt(CANNON_DAMAGE, 45);
		exp=sharedPreferences.getInt(EXP, 0);
		nextLevel=sharedPreferences.getInt(NEXT_LEVEL, 100);
		prevLevel=sharedPreferences.getInt(PREV_LEVEL, 0);
		airDamage=sharedPreferences.getInt(AIR_DAMAGE, 20);
		rare=sharedPreferences.getInt(RARE, 0);
		victory=sharedPreferences.getInt(VICTORY, 0);
		defeat=sharedPreferences.getInt(DEFEAT, 0);
		repair=sharedPreferences.getInt(REPAIR, 15);
		tuitionComplete=sharedPreferences.getBoolean(TUITION, false);
		music=sharedPreferences.getBoolean(MUSIC, true);
		sound=sharedPreferences.getBoolean(SOUND,true);
		// Missing tool or medal keys load as 0.
		for(int i=0;i<tools.length;i++)
			tools[i]=sharedPreferences.getInt(TOOLS[i], 0);
		for(int i=0;i<medals.length;i++)
			medals[i]=sharedPreferences.getInt(MEDALS[i], 0);
		rating=sharedPreferences.getInt(RATING, 1000);
	}

}
