/*
 * Builds a hall-of-fame screen with two panels: on the left, the player's nickname, rank icon,
 * level, experience bar, rating, victory and defeat counts and medals; on the right, a striped
 * table for a leaderboard. The constructor lays out every entity and fills it from Settings and
 * the Client singleton. show() refreshes the client on a background thread, redraws the player
 * texts on the update thread, then writes an Action.TOP packet to the client channel. setTop
 * rebuilds the leaderboard rows from three parallel arrays. setTop, setRank and updateMedals post
 * their entity changes through runOnUpdateThread.
 */
package com.sollarix.bunker;

import com.sollarix.ironlogic.multiplayer.Action;
import com.sollarix.ironlogic.multiplayer.client.Client;
import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class HallOfFameScene extends MyScene {

	MainActivity MA = MainActivity.main;
	Text title;
	Rectangle playerBackground;
	Text playerNick, levelText, rating, defeat, victory;
	Sprite square;
	TiledSprite rank;
	Rectangle topBackground, expBackground, exp;
	Text nicknameTitle, winTitle, expText;
	Text[] nicknameTexts, winTexts, posTexts;
	/**
	 * N / 2 gives six stripes, each 50 high and 100 apart (y 0, 100, … 500), so striped rows
	 * alternate with plain ones down the 550-high panel.
	 */
	int N = 12;
	/**
	 * Sized to Settings.medals in the constructor; updateMedals packs only earned medals from
	 * index 0, so later slots can stay null.
	 */
	Medal[] medals;
	TSprite back;

	public HallOfFameScene() {
		super(MainActivity.camera);

		this.setBackground(new SpriteBackground(new Sprite(0, 0, Assets.mainMenuBackground, MA.getVertexBufferObjectManager())));
		// title
		title = new Text(0, 30, Assets.strokeFont, MA.getResources().getString(R.string.hall_of_fame), MA.getVertexBufferObjectManager());
		// Centres the title horizontally on x = 640.
		title.setX(640 - title.getWidth() / 2f);
		this.attachChild(title);

		// player info
		playerBackground = new Rectangle(80, 100, 560, 550, MA.getVertexBufferObjectManager());

		playerNick = new Text(100, 32, Assets.font, Settings.nick, 40, MA.getVertexBufferObjectManager());
		playerBackground.attachChild(playerNick);

		square = new Sprite(20, 20, Assets.square, MA.getVertexBufferObjectManager());
		playerBackground.attachChild(square);

		// setRank only posts its work, so the rank icon is attached to square when the update
		// thread runs that task, not here.
		setRank();

		// level
		setLightGreen(playerBackground);
		// The text and position are placeholders: updateText at the end of the constructor
		// replaces them. The 30 is the text's maximum character count.
		levelText = new Text(20, 32, Assets.font, "Level " + Settings.level, 30, MA.getVertexBufferObjectManager());
		playerBackground.attachChild(levelText);
		playerBackground.setAlpha(0.62f);

		// exp bar
		expBackground = new Rectangle(20, 80, 520, 20, MA.getVertexBufferObjectManager());

		setDarkGreen(expBackground);
		expBackground.setAlpha(0.62f);
		exp = new Rectangle(2, 2, 516, 16, MA.getVertexBufferObjectManager());
		exp.setColor(Color.YELLOW);
		exp.setAlpha(0.6f);
		// Scaling from the left edge lets updateExp shrink the yellow fill toward the left, as a
		// progress bar.
		exp.setScaleCenterX(0);
		expBackground.attachChild(exp);

		expText = new Text(200, 2, Assets.fontSmall, Settings.exp + "/" + Settings.nextLevel, 30, MA.getVertexBufferObjectManager());
		expBackground.attachChild(expText);
		playerBackground.attachChild(expBackground);

		rating = new Text(20, 110, Assets.font, "Rating: " + Settings.rating, 50, MA.getVertexBufferObjectManager());
		playerBackground.attachChild(rating);

		// Each row sits 10 px below the previous one, using that row's y and height; updateText
		// later appends the count to the label.
		victory = new Text(20, 10 + rating.getHeight() + rating.getY(), Assets.font, MA.getString(R.string.victory), 50, MA.getVertexBufferObjectManager());
		playerBackground.attachChild(victory);

		defeat = new Text(20, 10 + victory.getY() + victory.getHeight(), Assets.font, MA.getString(R.string.defeat), 50, MA.getVertexBufferObjectManager());
		playerBackground.attachChild(defeat);

		this.attachChild(playerBackground);

		// top
		topBackground = new Rectangle(650, 100, 560, 550, MA.getVertexBufferObjectManager());
		setLightGreen(topBackground);

		for (int i = 0; i < N / 2; i++) {
			Rectangle rect = new Rectangle(0, i * 100, 560, 50, MA.getVertexBufferObjectManager());
			setDarkGreen(rect);
			rect.setAlpha(0.3f);

			topBackground.attachChild(rect);
		}

		topBackground.setAlpha(0.62f);
		this.attachChild(topBackground);

		// The headers are attached to the scene, not topBackground, so they use scene coordinates
		// that match setTop's columns at x 730 and 1050.
		nicknameTitle = new Text(730, 105, Assets.font, MA.getResources().getString(R.string.nickname), MA.getVertexBufferObjectManager());
		this.attachChild(nicknameTitle);

		winTitle = new Text(1050, 105, Assets.font, MA.getResources().getString(R.string.level), MA.getVertexBufferObjectManager());
		this.attachChild(winTitle);

		// Tints the button on press, and leaves for the main menu only if the release comes while
		// the sprite is still marked touched.
		back = new TSprite(80, 32, Assets.buttonBack, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					touchDown();
					this.setColor(0.8f, 0.8f, 0.8f);
					return true;
				case TouchEvent.ACTION_OUTSIDE:
					return false;
				case TouchEvent.ACTION_UP:
					if (isTouched()) {
						MainState.showMainMenuScene();
						touchUp();
					}

					return true;
				}
				return false;
			}
		};
		this.registerTouchArea(back);
		this.attachChild(back);

		medals = new Medal[Settings.medals.length];
		updateExp();
		updateText();
	}

	/**
	 * Any release restores the button's white tint. Any press clears its touched flag before super
	 * dispatches to the touch areas, so a press that starts elsewhere cannot fire the button on
	 * release.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionUp()) {
			back.setColor(Color.WHITE);
		}

		if (pSceneTouchEvent.isActionDown()) {
			back.touchUp();
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	@Override
	public void show() {
		super.show();
		// Network update runs on a separate thread so the scene stays responsive, and the texts
		// are refreshed on the update thread. Any failure is only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Client.getInstance().update();
					MA.runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							updateExp();
							updateText();
						}
					});
					// Safe to call from this thread because setRank posts its changes to the
					// update thread.
					setRank();
					// Sends Action.TOP as a string in a type-0 packet on the client's channel.
					Client.getInstance().getChannel().write(new Packet(0).putString(String.valueOf(Action.TOP)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Replaces the leaderboard with one row per nickname, reading positions and win at the same
	 * index, so both must be at least as long as nickname. Row i sits at scene y = 155 + 50i; for
	 * example, i = 2 gives y 255.
	 */
	public void setTop(final String[] positions, final String[] nickname, final String[] win) {
		MA.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				int n = nickname.length;
				int i;
				// The arrays are null until the first call; after that, the old rows are detached
				// so that rows never pile up.
				if (nicknameTexts != null) {
					for (i = 0; i < nicknameTexts.length; i++) {
						nicknameTexts[i].detachSelf();
						winTexts[i].detachSelf();
						posTexts[i].detachSelf();
					}
				}
				nicknameTexts = new Text[n];
				winTexts = new Text[n];
				posTexts = new Text[n];
				for (i = 0; i < n; i++) {
					posTexts[i] = new Text(660, i * 50 + 155, Assets.font, positions[i], MA.getVertexBufferObjectManager());
					HallOfFameScene.this.attachChild(posTexts[i]);

					nicknameTexts[i] = new Text(730, i * 50 + 155, Assets.font, nickname[i], MA.getVertexBufferObjectManager());
					HallOfFameScene.this.attachChild(nicknameTexts[i]);

					winTexts[i] = new Text(1050, i * 50 + 155, Assets.font, win[i], MA.getVertexBufferObjectManager());
					HallOfFameScene.this.attachChild(winTexts[i]);
				}
			}
		});
	}

	private void setLightGreen(Rectangle rect) {
		rect.setColor(108f / 255f, 103f / 255f, 19f / 255f);
	}

	private void setDarkGreen(Rectangle rect) {
		rect.setColor(49f / 255f, 46f / 255f, 2f / 255f);
	}

	/**
	 * Levels below 29 use tile level - 1 of the ranks grid; from 29 up, they use tile level - 29
	 * of ranks2. For example, level 1 gives tile 0 and level 30 gives tile 1 of ranks2.
	 */
	private void setRank() {
		MA.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				// Detaching the previous icon keeps repeated calls from stacking icons on square.
				if (rank != null && rank.hasParent()) {
					rank.detachSelf();
				}

				if (Settings.level < 29) {
					rank = new TiledSprite(16, 2, Assets.ranks, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(Settings.level - 1);

				} else {
					rank = new TiledSprite(7, 3, Assets.ranks2, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(Settings.level - 29);
				}

				// Scaling to 0.38 from the top-left corner keeps the icon anchored at square's
				// origin.
				rank.setScaleCenter(0, 0);
				rank.setScale(0.38f);
				square.attachChild(rank);
			}
		});
	}

	/**
	 * The fill is progress within the current level, (exp - prevLevel) / (nextLevel - prevLevel);
	 * the 1f factors force float division. For example, exp 150, prev 100 and next 300 give 0.25,
	 * a quarter-width bar.
	 */
	public void updateExp() {
		expText.setText(Settings.exp + "/" + Settings.nextLevel);
		// The text is re-centred in the bar on every update because its width changes with the
		// numbers.
		expText.setX((expBackground.getWidth() - expText.getWidth()) / 2);
		exp.setScaleX((Settings.exp * 1f - Settings.prevLevel) / (Settings.nextLevel * 1f - Settings.prevLevel));
	}

	public void updateText() {
		playerNick.setText(Settings.nick);
		levelText.setText(MA.getResources().getString(R.string.level) + " " + Settings.level);
		// The label is right-aligned 20 px inside the panel, recomputed because its width depends
		// on the level.
		levelText.setX(playerBackground.getWidth() - levelText.getWidth() - 20);
		// Wins and losses come from the Client singleton, which show() refreshes.
		victory.setText(MA.getString(R.string.victory) + ": " + Client.getInstance().win);
		defeat.setText(MA.getString(R.string.defeat) + ": " + Client.getInstance().lose);
		rating.setText(MA.getString(R.string.rating) + ": " + Settings.rating);
	}

	/**
	 * Detaches every earlier medal sprite, then places one Medal per entry of Settings.medals
	 * above 0, left to right and 60 px apart from x 20, 10 px below the defeat line. The counter k
	 * packs them, so unearned entries leave no gaps.
	 */
	public void updateMedals() {
		MA.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < medals.length; i++) {
					if (medals[i] != null && medals[i].sprite.hasParent()) {
						medals[i].sprite.detachSelf();
					}
				}

				int k = 0;
				for (int i = 0; i < Settings.medals.length; i++) {
					if (Settings.medals[i] > 0) {
						medals[k] = new Medal(i);
						medals[k].sprite.setScaleCenter(0, 0);
						medals[k].sprite.setScale(0.5f);
						medals[k].sprite.setPosition(k * 60 + 20, defeat.getY() + defeat.getHeight() + 10);

						playerBackground.attachChild(medals[k].sprite);
						k++;
					}
				}

			}
		});
	}
}
