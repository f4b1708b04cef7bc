/*
 * Touches the music and sound buttons twice each. After each touch it checks the tile index (1
 * after the first touch, 0 after the second), the music playback or the sound flag, and the MUSIC
 * or SOUND key in the activity's private preferences.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void musicAndSoundTogglesFlipAndAreSaved() {
		Game game = Game.start();
		game.touch(MainState.mainMenuScene.settings);
		game.idle(1);
		SettingsScene settings = MainState.settingsScene;
		SharedPreferences saved = game.activity.getPreferences(Context.MODE_PRIVATE);

		game.touch(settings.music);
		assertEquals(1, settings.music.getCurrentTileIndex());
		assertFalse(Assets.music.isPlaying());
		// The default given to getBoolean is the opposite of the expected value, so the assert
		// passes only if the key was actually written.
		assertFalse(saved.getBoolean("MUSIC", true));
		game.touch(settings.music);
		assertEquals(0, settings.music.getCurrentTileIndex());
		assertTrue(Assets.music.isPlaying());
		assertTrue(saved.getBoolean("MUSIC", false));

		game.touch(settings.sound);
		assertEquals(1, settings.sound.getCurrentTileIndex());
		assertFalse(Settings.sound);
		assertFalse(saved.getBoolean("SOUND", true));
		game.touch(settings.sound);
		assertEquals(0, settings.sound.getCurrentTileIndex());
		assertTrue(saved.getBoolean("SOUND", false));
	}
}
