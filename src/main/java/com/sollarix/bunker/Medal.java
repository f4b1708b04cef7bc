/*
 * Builds a medal's sprite and description text from a MedalType index. The lookup tables are
 * filled from Assets and string resources for each instance, so those must already be loaded. Any
 * index outside 0–2 throws ArrayIndexOutOfBoundsException.
 */
package com.sollarix.bunker;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;

public class Medal {

	/**
	 * The order of entries must match the MedalType constants: 0 first win, 1 five in a row, 2
	 * battle 100.
	 */
	private TextureRegion[] regions = new TextureRegion[] { Assets.medalFirstWin, Assets.medalFiveInRow, Assets.medalBattle100 };
	private String[] descriptions = new String[] { MainActivity.main.getString(R.string.medal_first_win_description),
			MainActivity.main.getString(R.string.medal_five_in_row_description), MainActivity.main.getString(R.string.medal_battle_100_description) };

	public Sprite sprite;
	public String description;

	public Medal(int type) {
		initMedal(type);
	}

	private void initMedal(int type) {
		sprite = new Sprite(0, 0, regions[type], MainActivity.main.getVertexBufferObjectManager());
		description = descriptions[type];
	}

}
