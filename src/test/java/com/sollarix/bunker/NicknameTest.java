/*
 * Drives the settings nick dialog through Robolectric's shadow dialog and checks which nicks are
 * kept. An empty nick changes nothing, and one with a character outside the allowed set is refused
 * with a toast. One that another player holds is refused by the server even when its case differs.
 * A valid nick reaches the server's record, the nick label and the saved preferences.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NicknameTest {
	/**
	 * Set by the test before enter is called; enter reads it.
	 */
	Game game;

	/** Touches the nick, checks the dialog shows the current one, types a new one and presses Ok. */
	void enter(String nick) {
		game.touch(MainState.settingsScene.nick);
		// The dialog the touch opened is the latest one Robolectric recorded, and its view is the
		// text field.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText edit = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
		assertEquals(MainState.settingsScene.nick.getText().toString(), edit.getText().toString());
		edit.setText(nick);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle(0.1);
	}

	@Test
	public void aGoodNickGoesToTheServerAndIsShownAndSaved() throws Exception {
		Game.startServer();
		game = Game.start();
		new Rival(Game.server.getPort(), "other-device", "Taken");
		// Waits until the server has stored the second device's nick, so the clash with "taken" is
		// certain.
		game.waitFor(() -> Game.server.players.containsKey("other-device") && Game.server.players.get("other-device").nick.equals("Taken"));
		game.touch(MainState.mainMenuScene.settings);
		game.idle(1);
		String first = Game.player().nick;

		enter("");
		assertEquals(first, MainState.settingsScene.nick.getText().toString());

		enter("Ivan!");
		assertEquals("A-Z,a-z,0-9,_,\" \" only", ShadowToast.getTextOfLatestToast());
		assertEquals(first, Game.player().nick);

		// The server refuses a nick that another player holds.
		enter("taken");
		// The refusal comes back over the network, so a real sleep is needed before the idle lets
		// the game handle it.
		Thread.sleep(300);
		game.idle(0.1);
		assertEquals(first, MainState.settingsScene.nick.getText().toString());

		enter("Ivan 7");
		game.waitFor(() -> "Ivan 7".equals(MainState.settingsScene.nick.getText().toString()));
		assertEquals("Ivan 7", Game.player().nick);
		// The accepted nick is saved under the preference key NICK.
		assertEquals("Ivan 7", game.activity.getPreferences(Context.MODE_PRIVATE).getString("NICK", null));
	}
}
