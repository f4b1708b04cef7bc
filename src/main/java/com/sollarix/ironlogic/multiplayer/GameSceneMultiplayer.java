/*
 * Runs the two-player version of the game scene, where each local move is sent as a Packet(0)
 * holding a semicolon-separated string that starts with an Action value and carries enum ordinals.
 * show() calls connect(), which covers the scene with a search overlay and sends FIND from a
 * background task; init() then sets up both bunkers from Settings and enemyInfo. During play,
 * selectTool, selectSupport and selectOk send the player's choices, and enemyAttack applies an
 * opponent move passed in as lane and unit ints. The listeners then chain the unit animations
 * until a turn ends. The methods share turn, selected, enemySelect, supportUnit, mined, mined2,
 * selectedTool and selectedSupport. Overlays are toggled with hasParent checks, and removal is
 * posted to the update thread.
 */
package com.sollarix.ironlogic.multiplayer;

import android.os.AsyncTask;

import com.sollarix.bunker.Assets;
import com.sollarix.bunker.GameScene;
import com.sollarix.bunker.MainActivity;
import com.sollarix.bunker.MainState;
import com.sollarix.bunker.R;
import com.sollarix.bunker.SelectType;
import com.sollarix.bunker.Settings;
import com.sollarix.bunker.SimpleListener;
import com.sollarix.bunker.SupportType;
import com.sollarix.bunker.ToolType;
import com.sollarix.bunker.TurnType;
import com.sollarix.ironlogic.multiplayer.Action;
import com.sollarix.ironlogic.multiplayer.client.Client;
import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameSceneMultiplayer extends GameScene
{
	/**
	 * Builds every overlay once. It can use the superclass's bunkers, bars and win/lose panels
	 * because the implicit super constructor has already run. Touch areas for most overlays are
	 * registered only while they are shown.
	 */
	public GameSceneMultiplayer()
	{
		// enemy info
		{
			// Starts hidden with no touch area. Any touch on it fades it out again, and
			// showEnemyInfo makes it reachable.
			enemyInfoBackground = new Rectangle(700, 50, 500, 225, VBOM)
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					switch (pSceneTouchEvent.getAction())
					{
					case TouchEvent.ACTION_DOWN:
						hideEnemyInfo();
						break;
					}
					return true;
				}
			};
			enemyInfoBackground.setColor(Color.BLACK);
			enemyInfoBackground.setAlpha(0.5f);
			enemyInfoBackground.setVisible(false);

			// The long sample lines only reserve character capacity, so updateEnemyInfo can later
			// set real numbers without running out of glyph room.
			enemyInfoText = new Text(10, 10, Assets.font,
							"Level: 1234567890\n" +
							"Victory: 1234567890\n" +
							"Defeat: 1234567890", VBOM);
			enemyInfoBackground.attachChild(enemyInfoText);

			attachChild(enemyInfoBackground);
		}

		// Covers the scene while an opponent is being searched for. Tapping it sends QUIT to
		// cancel the search and returns to the main menu.
		connectingBackground = new Sprite(0, 0, Assets.mainMenuBackground, VBOM)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch (pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					Client.getInstance().getChannel().write(new Packet(0)
															.putString(String.valueOf(Action.QUIT)));
					MainState.showMainMenuScene();
					break;
				}
				return true;
			}
		};
		connectingBackground.setColor(0.5f, 0.5f, 0.5f);
		connectingText = new Text(0, 0, Assets.font, MA.getString(R.string.opponent_find), VBOM);
		// Centers the text on the point (640, 360). For example, a text 200 wide gets x = 640 -
		// 100 = 540.
		connectingText.setPosition(640 - connectingText.getWidth() / 2, 360 - connectingText.getHeight() / 2);
		connectingBackground.attachChild(connectingText);
		// The high z-index keeps the overlay above the battlefield once children are sorted.
		connectingBackground.setZIndex(10000);

		// Shown when the opponent leaves. A tap removes it and returns to the main menu without
		// sending anything to the server.
		opponentQuitBackground = new Sprite(0, 0, Assets.mainMenuBackground, VBOM)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch (pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					opponentQuitScreenHide();
					MainState.showMainMenuScene();
					break;
				}
				return true;
			}
		};
		opponentQuitBackground.setColor(0.5f, 0.5f, 0.5f);
		opponentQuitText = new Text(0, 0, Assets.font, MA.getString(R.string.opponent_quit), VBOM);
		opponentQuitText.setPosition(640 - opponentQuitText.getWidth() / 2, 360 - opponentQuitText.getHeight() / 2);
		opponentQuitBackground.attachChild(opponentQuitText);
		opponentQuitBackground.setZIndex(10000);

		// Player nick
		{
			playerNick = new Text(0, 0, Assets.fontMedium, Client.getInstance().nickname, VBOM);
			// Centers the nick in the player bar, shifted 25 to the right and 5 up. init repeats
			// this after changing the text, because the width changes.
			playerNick.setPosition(25 + playerBunker.playerBar.getWidth() / 2 - playerNick.getWidth() / 2, 
								   -5 + playerBunker.playerBar.getHeight() / 2 - playerNick.getHeight() / 2);
			playerBunker.playerBar.attachChild(playerNick);
		}

		// Enemy nick
		{
			// Placeholder with room for 40 characters. updateEnemyInfo replaces it with the real
			// opponent nick and re-centers it horizontally.
			enemyNick = new Text(0, 0, Assets.fontMedium, "Computer", 40, VBOM);
			enemyNick.setPosition(-25 + enemyBunker.playerBar.getWidth() / 2 - enemyNick.getWidth() / 2, 
								  -5 + enemyBunker.playerBar.getHeight() / 2 - enemyNick.getHeight() / 2);
			enemyBunker.playerBar.attachChild(enemyNick);
		}

		// Info button placed 5 pixels right of the enemy bar, at the same height. Tapping it fades
		// in the enemy stats panel.
		info = new Sprite(5 + enemyBunker.playerBar.getX() + enemyBunker.playerBar.getWidth(),
				enemyBunker.playerBar.getY(), Assets.info, VBOM)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch (pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					showEnemyInfo();
					break;
				}
				return true;
			}
		};

		registerTouchArea(info);
		attachChild(info);
		// Applies the z-indices set above so the draw order matches them.
		sortChildren();

		// Raises the win title by 70 to make room for the rating, experience, money and level
		// lines that setWinText lays out below it.
		winText.setY(winText.getY() - 70);
		winRatingText = new Text(0, 0, Assets.fontMedium, "Rating: +-1234567890", VBOM);
		winBackground.attachChild(winRatingText);
		winExpText = new Text(0, 0, Assets.fontMedium, "Expereince: +123456789", VBOM);
		winBackground.attachChild(winExpText);
		winMoneyText = new Text(0, 0, Assets.fontMedium, "Money: +123456789", VBOM);
		winBackground.attachChild(winMoneyText);
		winLevelText = new Text(0, 0, Assets.fontMedium, "Level 123456789", VBOM);

		// Experience bar: a 579x20 frame with a 575x16 fill inset by 2. Scale center X is 0, so
		// setScaleX shrinks the fill toward its left edge; a scale of 0.5 leaves 287.5 pixels
		// filled.
		winExpBackground = new Rectangle(10, 120, 579, 20, VBOM);
		winExpBackground.setColor(0.2f, 0.2f, 0.01f);
		winExpBackground.setAlpha(0.8f);
		winExp = new Rectangle(2, 2, 575, 16, VBOM);
		winExp.setColor(Color.YELLOW);
		winExp.setAlpha(0.6f);
		winExp.setScaleCenterX(0);
		wexpText = new Text(250, 2, Assets.fontSmall, "123456789/123456789", VBOM);
		winExpBackground.attachChild(winExp);
		winExpBackground.attachChild(wexpText);

		winBackground.attachChild(winLevelText);
		// The bar hangs on winColorRect rather than winBackground, so it follows that rectangle's
		// position.
		winColorRect.attachChild(winExpBackground);

		// Same layout as the win panel: the title moves up 70 and the reward lines and experience
		// bar are added below it.
		loseText.setY(loseText.getY() - 70);
		loseRatingText = new Text(0, 0, Assets.fontMedium, "Rating: +-1234567890", VBOM);
		loseBackground.attachChild(loseRatingText);
		loseExpText = new Text(0, 0, Assets.fontMedium, "Experience: +123456789", VBOM);
		loseBackground.attachChild(loseExpText);
		loseMoneyText = new Text(0, 0, Assets.fontMedium, "Money: +123456789", VBOM);
		loseBackground.attachChild(loseMoneyText);
		loseLevelText = new Text(0, 0, Assets.fontMedium, "Level 123456789", VBOM);
		loseBackground.attachChild(loseLevelText);

		loseExpBackground = new Rectangle(10, 120, 579, 20, VBOM);
		loseExpBackground.setColor(0.2f, 0.2f, 0.01f);
		loseExpBackground.setAlpha(0.8f);
		loseExp = new Rectangle(2, 2, 575, 16, VBOM);
		loseExp.setColor(Color.YELLOW);
		loseExp.setAlpha(0.6f);
		loseExp.setScaleCenterX(0);
		lexpText = new Text(250, 2, Assets.fontSmall, "123456789/123456789", VBOM);
		loseExpBackground.attachChild(loseExp);
		loseExpBackground.attachChild(lexpText);

		loseColorRect.attachChild(loseExpBackground);

		// Full-screen dimmer for the leave confirmation. Only the Yes and No buttons are
		// registered as touch areas, and that happens in leaveDialog.
		leaveBackground = new Rectangle(0, 0, MainActivity.CAMERA_WIDTH, MainActivity.CAMERA_HEIGHT, VBOM)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				return true;
			}
		};
		leaveBackground.setColor(Color.BLACK);
		leaveBackground.setAlpha(0.5f);

		// Centers the 599x240 panel, for example x = width / 2 - 299.
		leaveColorRect = new Rectangle(leaveBackground.getWidth() / 2 - 299, leaveBackground.getHeight() / 2 - 120, 599, 240, VBOM);
		leaveColorRect.setColor(0.2235f, 0.2218f, 0.2078f);
		leaveColorRect.setAlpha(0.5f);

		Sprite leave = new Sprite(0, leaveColorRect.getHeight() - Assets.leave.getHeight(), Assets.leave, VBOM);
		leave.setColor(0.7f, 0.7f, 0.7f);
		leaveColorRect.attachChild(leave);

		// Confirms leaving. It sends QUIT when a channel exists, takes 50 rating floored at zero
		// (30 becomes -20, then 0), saves it through Settings, shows the menu and toggles the
		// dialog off.
		leaveYes = new Rectangle(10, 150, 150, 60, VBOM)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch (pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					if (Client.getInstance().getChannel() != null)
					{
						Client.getInstance().getChannel().write(new Packet(0)
								.putString(String.valueOf(Action.QUIT)));
					}
					Client.getInstance().rating -= 50;
					if (Client.getInstance().rating < 0) Client.getInstance().rating = 0;
					Settings.rating = Client.getInstance().rating;
					Settings.save();
					MainState.showMainMenuScene();
					leaveDialog();
					break;
				}
				return true;
			}
		};
		leaveYes.setColor(Color.RED);
		leaveYes.setAlpha(0.3f);
		leaveYesText = new Text(0, 0, Assets.font, MA.getString(R.string.yes), VBOM);
		leaveYesText.setPosition((leaveYes.getWidth() - leaveYesText.getWidth()) / 2,
								 (leaveYes.getHeight() - leaveYesText.getHeight()) / 2);
		leaveYes.attachChild(leaveYesText);
		leaveColorRect.attachChild(leaveYes);

		// Just toggles the dialog closed and leaves the match running.
		leaveNo = new Rectangle(439, 150, 150, 60, VBOM)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch (pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					leaveDialog();
					break;
				}
				return true;
			}
		};
		leaveNo.setColor(Color.GREEN);
		leaveNo.setAlpha(0.3f);
		leaveNoText = new Text(0, 0, Assets.font, MA.getString(R.string.no), VBOM);
		leaveNoText.setPosition((leaveNo.getWidth() - leaveNoText.getWidth()) / 2,
								 (leaveNo.getHeight() - leaveNoText.getHeight()) / 2);
		leaveNo.attachChild(leaveNoText);
		leaveColorRect.attachChild(leaveNo);

		leaveBackground.attachChild(leaveColorRect);
		// The prompt text is centered horizontally and placed 30 below the panel's top edge.
		leaveText = new Text(0, 0, Assets.fontMedium, MA.getString(R.string.leave), VBOM);
		leaveText.setPosition((leaveColorRect.getWidth() - leaveText.getWidth()) / 2,
								30);
		leaveColorRect.attachChild(leaveText);
	}

	/**
	 * Calls connect through runOnUiThread because an AsyncTask must be started from the UI thread.
	 */
	@Override
	public void show()
	{
		super.show();
		MA.runOnUiThread(new Runnable()
		{
			public void run()
			{
				connect();
			}
		});
	}

	/**
	 * onPreExecute shows the search overlay before any network work. doInBackground refreshes the
	 * client and sends FIND off the main thread. Any exception, including a missing channel, is
	 * turned into a toast, so no FIND is sent.
	 */
	public void connect()
	{
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected void onPreExecute()
			{
				findScreenShow();
			};
			
			protected Void doInBackground(Void... arg0)
			{
				try
				{
					Client.getInstance().update();
					Client.getInstance().getChannel().write(new Packet(0)
															.putString(String.valueOf(Action.FIND)));
				}
				catch (Exception e)
				{
					MA.toast("connection error\n" + e.toString());
				}
				return null;
			}

			protected void onPostExecute(Void result0) {
			};
		}.execute();
	}
	
	public void setWinText(int exp, int money, int rating)
	{
		winRatingText.setText(MA.getString(R.string.rating) + ": +" + rating);
		winRatingText.setPosition(winBackground.getWidth() / 2 - winRatingText.getWidth() / 2,
				winBackground.getHeight() / 2 - winRatingText.getHeight() - 60);
		
		winExpText.setText(MA.getResources().getString(R.string.experience) + ": +" + exp);
		winExpText.setPosition(winBackground.getWidth() / 2 - winExpText.getWidth() / 2,
				winBackground.getHeight() / 2 - winExpText.getHeight() / 2 - 40);
		
		winMoneyText.setText(MA.getResources().getString(R.string.money) + ": +" + money);
		winMoneyText.setPosition(winBackground.getWidth() / 2 - winMoneyText.getWidth() / 2,
				winBackground.getHeight() / 2 - winMoneyText.getHeight() / 2 + 20);

		if (levelUp)
		{
			winLevelText.setVisible(true);
			winLevelText.setText(MA.getResources().getString(R.string.level) + " " + Client.getInstance().level);
			winLevelText.setPosition(winBackground.getWidth() / 2 - winLevelText.getWidth() / 2,
					winBackground.getHeight() / 2 - winLevelText.getHeight() / 2 + 50);
		}
		else winLevelText.setVisible(false);
		
		winExp.setScaleX((Settings.exp * 1F - Settings.prevLevel) / (Settings.nextLevel * 1F - Settings.prevLevel));
		wexpText.setText(Settings.exp + "/" + Settings.nextLevel);
		wexpText.setX((winExpBackground.getWidth() - wexpText.getWidth()) / 2);
	}

	/**
	 * Mirrors setWinText, except that the rating is shown with a minus sign. Experience and money
	 * are still shown as gains.
	 */
	public void setLoseText(int exp, int money, int rating)
	{
		loseRatingText.setText(MA.getString(R.string.rating) + ": -" + rating);
		loseRatingText.setPosition(loseBackground.getWidth() / 2 - loseRatingText.getWidth() / 2,
				loseBackground.getHeight() / 2 - loseRatingText.getHeight() - 60);

		loseExpText.setText(MA.getResources().getString(R.string.experience) + ": +" + exp);
		loseExpText.setPosition(loseBackground.getWidth() / 2 - loseExpText.getWidth() / 2,
				loseBackground.getHeight() / 2 - loseExpText.getHeight() / 2 - 40);

		loseMoneyText.setText(MA.getResources().getString(R.string.money) + ": +" + money);
		loseMoneyText.setPosition(loseBackground.getWidth() / 2 - loseMoneyText.getWidth() / 2,
				loseBackground.getHeight() / 2 - loseMoneyText.getHeight() / 2 + 20);

		if (levelUp)
		{
			loseLevelText.setVisible(true);
			loseLevelText.setText(MA.getResources().getString(R.string.level) + " " + Client.getInstance().level);
			loseLevelText.setPosition(winBackground.getWidth() / 2 - loseLevelText.getWidth() / 2,
					winBackground.getHeight() / 2 - loseLevelText.getHeight() / 2 + 50);
		}
		else loseLevelText.setVisible(false);
		
		loseExp.setScaleX((Settings.exp * 1F - Settings.prevLevel) / (Settings.nextLevel * 1F - Settings.prevLevel));
		lexpText.setText(Settings.exp + "/" + Settings.nextLevel);
		lexpText.setX((loseExpBackground.getWidth() - lexpText.getWidth()) / 2);
	}

	/**
	 * super.init comes first, then updateEnemyInfo sets the enemy's max HP and nick. The shared
	 * unit objects sGroup, cannon and tank take the upgrade levels of whichever side moves first.
	 * updateDamage runs last so it sees the final upgrades and ranks.
	 */
	@Override
	public void init()
	{
		super.init();
		updateEnemyInfo();
		levelUp = false;
		playerBunker.setRare(Settings.rare);
		enemyBunker.setRare(enemyInfo.rare);
		
		// Enemy
		enemyBunker.setMaxHP(enemyInfo.bunkerHealth);
		
		// Player nick
		playerNick.setText(Client.getInstance().nickname);
		playerNick.setPosition(25 + playerBunker.playerBar.getWidth() / 2 - playerNick.getWidth() / 2, 
				-5 + playerBunker.playerBar.getHeight() / 2 - playerNick.getHeight() / 2);
		
		if (turn == TurnType.PLAYER)
		{
			sGroup.setUpgrade(Settings.soldierLevel);
			cannon.setUpgrade(Settings.cannonLevel);
			tank.setUpgrade(Settings.tankLevel);
			showSelectAreaText();
			unblock();
		}
		else
		{
			cannon.setUpgrade(enemyInfo.cannon);
			sGroup.setUpgrade(enemyInfo.soldier);
			tank.setUpgrade(enemyInfo.tank);
			showWaitEnemyTurnText();
		}
		
		playerBunker.setUpgrade(Settings.bunkerLevel);
		enemyBunker.setUpgrade(enemyInfo.bunker);
		
		playerBunker.setRank(Settings.level);
		enemyBunker.setRank(enemyInfo.level);
		
		updateDamage();
	}
	
	/**
	 * The hasParent guard stops a second attach. Input is blocked until findScreenHide removes the
	 * overlay.
	 */
	public void findScreenShow()
	{
		if (!connectingBackground.hasParent())
		{
			block();
			registerTouchArea(connectingBackground);
			attachChild(connectingBackground);
		}
	}

	/**
	 * The touch area is removed and the overlay detached in a runnable posted to the update
	 * thread, so nothing changes the scene while the engine may be walking its children.
	 */
	public void findScreenHide()
	{
		if (connectingBackground.hasParent())
		{
			MainActivity.main.runOnUpdateThread(new Runnable()
			{
				public void run()
				{
					unregisterTouchArea(connectingBackground);
					connectingBackground.detachSelf();
				}
			});
		}
	}

	/**
	 * sortChildren applies the z-index of 10000 so the overlay is drawn above everything already
	 * on the scene.
	 */
	public void opponentQuitScreenShow()
	{
		if (!opponentQuitBackground.hasParent())
		{
			block();
			registerTouchArea(opponentQuitBackground);
			attachChild(opponentQuitBackground);
			sortChildren();
		}
	}

	public void opponentQuitScreenHide()
	{
		if (opponentQuitBackground.hasParent())
		{
			MA.runOnUpdateThread(new Runnable()
			{
				public void run()
				{
					unregisterTouchArea(opponentQuitBackground);
					opponentQuitBackground.detachSelf();
				}
			});
		}
	}

	/**
	 * Refills the enemy bunker to its new maximum HP. The nick is re-centered only on X, because
	 * its Y was set in the constructor. The stats panel is rebuilt from localized labels.
	 */
	public void updateEnemyInfo()
	{
		enemyBunker.setMaxHP(enemyInfo.bunkerHealth);
		enemyBunker.setHP(enemyBunker.maxHP);
		enemyNick.setText(enemyInfo.nickname);
		enemyNick.setX(-25 + enemyBunker.playerBar.getWidth() / 2 - enemyNick.getWidth() / 2);

		enemyInfoText.setText(MA.getString(R.string.level)	+ ": " + enemyInfo.level + "\n"
				 +  MA.getString(R.string.victory)	+ ": " + enemyInfo.win + "\n"
				 +  MA.getString(R.string.defeat)	+ ": " + enemyInfo.lose);
	}
	
	/**
	 * Moves from the waiting prompt to the bunker-selection prompt and re-enables input, so the
	 * player picks a lane to defend.
	 */
	public void makeEnemyTurn() 
	{
		hideWaitEnemyTurnText();
		showSelectBunkerText();
		unblock();
	}

	/**
	 * Clears tools, damage factors and the chosen support before flipping the turn. The three
	 * units are then re-upgraded with the levels of the side now moving: enemyInfo values when it
	 * becomes the enemy's turn, Settings values when it becomes the player's. updateDamage runs
	 * after the swap.
	 */
	@Override
	public void switchTurn()
	{
		super.switchTurn();
		unselectTools();
		resetDmgFactor();
		selectedSupport = SupportType.NOTHING;
		
		if (turn == TurnType.PLAYER)
		{
			turn = TurnType.ENEMY;

			updateSupport();
			updateTools();
			block();
			cannon.setUpgrade(enemyInfo.cannon);
			sGroup.setUpgrade(enemyInfo.soldier);
			tank.setUpgrade(enemyInfo.tank);
			showWaitEnemyTurnText();
		}

		else
		{
			turn = TurnType.PLAYER;
			unblock();
			cannon.setUpgrade(Settings.cannonLevel);
			sGroup.setUpgrade(Settings.soldierLevel);
			tank.setUpgrade(Settings.tankLevel);
			showSelectAreaText();
		}

		updateDamage();
	}

	/**
	 * Blocks input first. On the player's turn it sends and consumes any protect tool, optionally
	 * sends a support unit, marks protection on the chosen unit and moves it to the center.
	 * selectListener sends ATTACK when that move finishes. On the opponent's turn it sends the
	 * tool or defense choice for the chosen lane. Ordinals go over the wire, so reordering
	 * ToolType or SelectType changes the messages.
	 */
	@Override
	public void selectOk()
	{
		block();
		hideSelectAreaText();
		hideSelectBunkerText();

		if (turn == TurnType.PLAYER)
		{
			if (selectedTool == ToolType.PROTECT_1)
			{
				Client.getInstance().getChannel().write(new Packet(0)
						.putString(Action.TOOL + ";"
								+ ToolType.PROTECT_1.ordinal()));
				tools.remove(ToolType.PROTECT_1);
			}

			if (selectedTool == ToolType.PROTECT_2)
			{
				Client.getInstance().getChannel().write(new Packet(0)
						.putString(Action.TOOL + ";"
								+ ToolType.PROTECT_2.ordinal()));
				tools.remove(ToolType.PROTECT_2);
			}
			
			switch (selected)
			{
			// A unit support is drawn at random from the two lanes not attacking. The 2 in the
			// message is the unit-support code, next to codes 0, 1, 3 and 4 in selectSupport.
			case TOP:
				if (selectedSupport == SupportType.UNIT)
				{
					if (rand.nextInt(2) == 0)
					{
						tank.moveToCenter(supportListener);
						supportUnit = SelectType.MIDDLE;
					}
					else
					{
						cannon.moveToCenter(supportListener);
						supportUnit = SelectType.BOTTOM;
					}
					Client.getInstance().getChannel().write(new Packet(0)
							.putString(Action.SUPPORT + ";" +
									2 + ";"
											+ supportUnit.ordinal()));
				}
				// Protection flags are set before the move, so they are already in place when
				// enemyAttack later checks them.
				if (selectedTool == ToolType.PROTECT_1) sGroup.isProtected = true;
				if (selectedTool == ToolType.PROTECT_2) sGroup.isProtected2 = true;
				sGroup.moveToCenter(selectListener);
				break;

			case MIDDLE:
				if (selectedSupport == SupportType.UNIT)
				{
					if (rand.nextInt(2) == 0)
					{
						sGroup.moveToCenter(supportListener);
						supportUnit = SelectType.TOP;
					}
					else
					{
						cannon.moveToCenter(supportListener);
						supportUnit = SelectType.BOTTOM;
					}
					Client.getInstance().getChannel().write(new Packet(0)
							.putString(Action.SUPPORT + ";" +
									2 + ";"
											+ supportUnit.ordinal()));			
				}
				if (selectedTool == ToolType.PROTECT_1) tank.isProtected = true;
				if (selectedTool == ToolType.PROTECT_2) tank.isProtected2 = true;
				tank.moveToCenter(selectListener);
				break;

			case BOTTOM:
				if (selectedSupport == SupportType.UNIT)
				{
					if (rand.nextInt(2) == 0)
					{
						tank.moveToCenter(supportListener);
						supportUnit = SelectType.MIDDLE;
					}
					else
					{
						sGroup.moveToCenter(supportListener);
						supportUnit = SelectType.TOP;
					}
					Client.getInstance().getChannel().write(new Packet(0)
							.putString(Action.SUPPORT + ";" +
									2 + ";"
											+ supportUnit.ordinal()));	
				}
				if (selectedTool == ToolType.PROTECT_1) cannon.isProtected = true;
				if (selectedTool == ToolType.PROTECT_2) cannon.isProtected2 = true;
				cannon.moveToCenter(selectListener);
				break;
			}
		}

		else
		{
			// Any tool not listed, including NOTHING, falls to default and sends a plain DEFENSE
			// choice for the lane.
			switch (selectedTool) 
			{
			case MINE_1:
				showMines(selected);
				selectedTool = ToolType.NOTHING;
				tools.remove(ToolType.MINE_1);
				// A mine does not end the defense choice. Input comes back after 0.3 seconds, so
				// the player can still pick a lane to defend.
				registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback()
				{
					public void onTimePassed(final TimerHandler pTimerHandler)
					{
						unblock();
					}
				}));
				// Remembers the mined lane so enemyAttack can compare it with the opponent's
				// attack.
				mined = selected;
				Client.getInstance().getChannel().write(new Packet(0)
						.putString(Action.TOOL + ";"
								+ ToolType.MINE_1.ordinal() + ";"
								+ mined.ordinal()));
				break;
			case MINE_2:
				showMines2(selected);
				selectedTool = ToolType.NOTHING;
				tools.remove(ToolType.MINE_2);
				registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback()
				{
					public void onTimePassed(final TimerHandler pTimerHandler)
					{
						unblock();
					}
				}));
				mined2 = selected;
				Client.getInstance().getChannel().write(new Packet(0)
						.putString(Action.TOOL + ";"
								+ ToolType.MINE_2.ordinal() + ";"
								+ mined2.ordinal()));
				break;
			case SCOUT:
				Client.getInstance().getChannel().write(new Packet(0)
						.putString(Action.TOOL + ";"
								+ ToolType.SCOUT.ordinal() + ";"
								+ selected.ordinal()));
				tools.remove(ToolType.SCOUT);
				selectedTool = ToolType.NOTHING;
				break;
			default:
				Client.getInstance().getChannel().write(new Packet(0)
						.putString(Action.DEFENSE + ";"
								+ selected.ordinal()));
			}
		}

		unselect();
	}

	/**
	 * Fades the panel from 0 to 0.5 alpha and its text from 0 to 1 over 0.5 seconds. The
	 * visibility check stops the fade from restarting while the panel is already shown.
	 */
	public void showEnemyInfo()
	{
		if (!enemyInfoBackground.isVisible())
		{
			enemyInfoBackground.setAlpha(0);
			enemyInfoBackground.setVisible(true);
			registerTouchArea(enemyInfoBackground);

			enemyInfoBackground.registerEntityModifier(
					new AlphaModifier(0.5f, 0, 0.5f));

			enemyInfoText.registerEntityModifier(
					new AlphaModifier(0.5f, 0, 1f));
		}
	}

	/**
	 * The touch area is removed at once so taps during the fade do nothing. Visibility is cleared
	 * only when the fade ends, so showEnemyInfo ignores calls made during the fade-out.
	 */
	public void hideEnemyInfo()
	{
		if (enemyInfoBackground.isVisible())
		{
			unregisterTouchArea(enemyInfoBackground);

			enemyInfoText.registerEntityModifier(
					new AlphaModifier(0.5f, 1f, 0));

			enemyInfoBackground.registerEntityModifier(
					new AlphaModifier(0.5f, 0.5f, 0, new IEntityModifier.IEntityModifierListener()
					{
						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem)
						{
							enemyInfoBackground.setVisible(false);
						}

						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem)
						{
						}
					}));
		}
	}

	/**
	 * Resets turnsCount and refreshes the support state before recording the new type. Each case
	 * applies its local effect and sends its code: DEFENSE 0, REPAIR 1, AIR 3, NUCLEAR 4. NUCLEAR
	 * has no local effect here. UNIT is sent from selectOk, because it needs the lane.
	 */
	@Override
	public void selectSupport(SupportType type)
	{
		turnsCount = 0;
		updateSupport();
		selectedSupport = type;

		switch (type)
		{
		case DEFENSE:
			// Halves the damage factor on the player's bunker, for example from 1.0 to 0.5.
			playerBunker.dmgFactor *= 0.5f;
			bunkerDefense.setX(10);
			bunkerDefense.animate(300, false);
			attachChild(bunkerDefense);
			Client.getInstance().getChannel().write(new Packet(0)
				.putString(Action.SUPPORT + ";" +
						0));
			break;
		case REPAIR:
			bunkerRepair.setX(10);
			playerBunker.repair();
			// Plays 5 loops at 100 ms per frame. The sprite detaches itself on the update thread
			// once the animation ends.
			bunkerRepair.animate(100, 5, new AnimatedSprite.IAnimationListener()
			{
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount)
				{
				}

				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount, int pInitialLoopCount)
				{
				}

				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
						int pOldFrameIndex, int pNewFrameIndex)
				{
				}

				public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
				{
					MA.runOnUpdateThread(new Runnable()
					{

						public void run()
						{
							bunkerRepair.detachSelf();
						}
					});
				}
			});
			attachChild(bunkerRepair);
			Client.getInstance().getChannel().write(new Packet(0)
					.putString(Action.SUPPORT + ";"
							+ 1));
			break;
		case AIR:
			plane.attack();
			Client.getInstance().getChannel().write(new Packet(0)
					.putString(Action.SUPPORT + ";"
							+ 3));
			break;
		case NUCLEAR:
			Client.getInstance().getChannel().write(new Packet(0)
					.putString(Action.SUPPORT + ";"
							+ 4));
			break;
		}
	}

	/**
	 * Converts the ints with SelectType.getChoice; a unit value of -1 means no support unit. Mines
	 * are resolved first, then the attacking units are revealed, then the result depends on
	 * whether the player defended the attacked lane. Every path ends in a fire or listener chain
	 * that reaches endTurnListener.
	 */
	public void enemyAttack(int select, int unit)
	{
		enemySelect = SelectType.getChoice(select);
		setDay();

		// A mine is used up either way. On the attacked lane it multiplies that unit's damage
		// factor by 0.7 and explodes at once; elsewhere it explodes after a random delay of 0 to 2
		// seconds with no effect on damage.
		if (mined != SelectType.NOTHING)
		{
			if (mined == enemySelect)
			{
				switch (mined)
				{
				case TOP:
					sGroup.multDmgFactor(0.7f);
					break;
				case MIDDLE:
					tank.dmgFactor *= 0.7f;
					break;
				case BOTTOM:
					cannon.dmgFactor *= 0.7f;
					break;
				}
				boomMines();
			}
			else
			{
				registerUpdateHandler(new TimerHandler(rand.nextFloat() * 2, new ITimerCallback()
				{
					public void onTimePassed(TimerHandler pTimerHandler) 
					{
						boomMines();
					}
				}));	
			}
			mined = SelectType.NOTHING;
		}

		// The second mine works the same way with a factor of 0.5. If both mines hit the attacked
		// lane, the factors stack: 0.7 * 0.5 = 0.35.
		if (mined2 != SelectType.NOTHING)
		{
			if (mined2 == enemySelect)
			{
				switch (mined2)
				{
				case TOP:
					sGroup.multDmgFactor(0.5f);
					break;
				case MIDDLE:
					tank.dmgFactor *= 0.5f;
					break;
				case BOTTOM:
					cannon.dmgFactor *= 0.5f;
					break;
				}
				boomMines2();
			}
			else
			{
				registerUpdateHandler(new TimerHandler(rand.nextFloat() * 2, new ITimerCallback()
				{
					public void onTimePassed(TimerHandler pTimerHandler) 
					{
						boomMines2();
					}
				}));
			}
			mined2 = SelectType.NOTHING;
		}
		
		switch (enemySelect)
		{
		case TOP:
			sGroup.show();
			break;
		case MIDDLE:
			tank.show();
			break;
		case BOTTOM:
			cannon.show();
			break;
		}
		supportUnit = SelectType.getChoice(unit);
		if (unit != -1)
		{
			switch (supportUnit)
			{
			case TOP:
				sGroup.show();
				break;
			case MIDDLE:
				tank.show();
				break;
			case BOTTOM:
				cannon.show();
				break;
			}
		}
		
		// The player defended the attacked lane. isProtected2 takes precedence with a factor of
		// 0.5, and otherwise isProtected applies 0.3.
		if (selected == enemySelect)
		{
			switch (selected)
			{
			case TOP:
				if (sGroup.isProtected2) sGroup.multDmgFactor(0.5f);
				else if (sGroup.isProtected) sGroup.multDmgFactor(0.3f);
				break;
			case MIDDLE:
				if (tank.isProtected2) tank.dmgFactor *= 0.5f;
				else if (tank.isProtected) tank.dmgFactor *= 0.3f;
				break;
			case BOTTOM:
				if (cannon.isProtected2) cannon.dmgFactor *= 0.5f;
				else if (cannon.isProtected) cannon.dmgFactor *= 0.3f;
				break;
			}
			// With any protection, the player fires and the enemy still attacks through
			// enemyAttackListener. Without protection or support, the turn ends straight after the
			// player fires. With a support unit, the two lanes are swapped. For example, enemy
			// TOP, support MIDDLE and defended TOP give enemySelect MIDDLE and supportUnit TOP, so
			// enemyAttackListener makes sGroup die.
			if (sGroup.isProtected || sGroup.isProtected2
					|| tank.isProtected || tank.isProtected2
					|| cannon.isProtected || cannon.isProtected2)
			{
				playerBunker.fire(selected, enemyAttackListener);
			}
			else if (unit == -1)
			{
				playerBunker.fire(selected, endTurnListener);
			}

			else
			{
				SelectType tmp = enemySelect;
				enemySelect = supportUnit;
				supportUnit = tmp;
				playerBunker.fire(selected, enemyAttackListener);
			}
		}
		else
		{
			// When the support lane was not defended, the pair is reordered so the upper of the
			// two lanes becomes enemySelect. TOP support is always swapped, and MIDDLE support
			// only against a BOTTOM attack. For example, an attack from BOTTOM with support from
			// TOP becomes enemySelect TOP and supportUnit BOTTOM.
			if (unit != -1 && selected != supportUnit)
			{
				switch (supportUnit)
				{
				case TOP:
					SelectType tmp = enemySelect;
					enemySelect = supportUnit;
					supportUnit = tmp;
					break;

				case MIDDLE:
					if (enemySelect == SelectType.BOTTOM)
					{
						tmp = enemySelect;
						enemySelect = supportUnit;
						supportUnit = tmp;
					}
					break;
				}
			}
			
			// selected is NOTHING after timerFinish forces an empty defense. In that case the
			// player does not fire and the enemy attack runs at once.
			if (selected == SelectType.NOTHING) enemyAttackListener.run();
			else playerBunker.fire(selected, enemyAttackListener);
		}
	}
	
	/**
	 * Choosing the selected tool again cancels it and restores the attack or defense lane visuals
	 * with the matching prompt. Any other choice sets selectedTool. Mines and scout switch the
	 * lanes into their placement views, while smoke is used at once: it is removed from tools, its
	 * particles start and its TOOL message is sent.
	 */
	@Override
	public void selectTool(ToolType type)
	{
		if (selectedTool == type) 
		{
			if (type.isAttackTool())
			{
				top.setVisibleAttack();
				mid.setVisibleAttack();
				bot.setVisibleAttack();
				showSelectAreaText();
			}
			else
			{
				top.setVisibleDefense();
				mid.setVisibleDefense();
				bot.setVisibleDefense();
				showSelectBunkerText();
			}
			unselectTools();
		}
		else
		{
			switch (type)
			{
			case MINE_1:
			case MINE_2:
				top.setVisibleMine();
				mid.setVisibleMine();
				bot.setVisibleMine();
				hideSelectAreaText();
				hideSelectBunkerText();
				break;

			case SMOKE:
				tools.remove(ToolType.SMOKE);
				smoke.setParticlesSpawnEnabled(true);
				Client.getInstance().getChannel().write(new Packet(0)
				.putString(Action.TOOL + ";"
						+ ToolType.SMOKE.ordinal()));
				break;
			case SCOUT:
				top.setVisibleScout();
				mid.setVisibleScout();
				bot.setVisibleScout();
				hideSelectAreaText();
				hideSelectBunkerText();
				break;
			}
			selectedTool = type;
		}
	}

	/**
	 * Removes both overlays before the superclass hides the scene, so none is still attached when
	 * the scene is shown again.
	 */
	@Override
	public void hide()
	{
		findScreenHide();
		opponentQuitScreenHide();
		super.hide();
	}

	/**
	 * Recomputes only the two experience bars and their labels with the same fraction as
	 * setWinText, leaving the reward lines as they are.
	 */
	public void updateWinLoseExp()
	{
		loseExp.setScaleX((Settings.exp * 1F - Settings.prevLevel) / (Settings.nextLevel * 1F - Settings.prevLevel));
		lexpText.setText(Settings.exp + "/" + Settings.nextLevel);
		lexpText.setX((loseExpBackground.getWidth() - lexpText.getWidth()) / 2);

		winExp.setScaleX((Settings.exp * 1F - Settings.prevLevel) / (Settings.nextLevel * 1F - Settings.prevLevel));
		wexpText.setText(Settings.exp + "/" + Settings.nextLevel);
		wexpText.setX((winExpBackground.getWidth() - wexpText.getWidth()) / 2);
	}
	
	/**
	 * When time runs out on the player's turn, the turn passes and the client is told through
	 * sendTimer. On the other turn, no lane is chosen and selectOk runs, so whatever tool is
	 * selected, or DEFENSE, is sent with NOTHING's ordinal.
	 */
	@Override
	public void timerFinish() 
	{
		if (turn == TurnType.PLAYER) 
		{
			switchTurn();
			Client.getInstance().sendTimer();
		}
		else
		{
			selected = SelectType.NOTHING;
			selectOk();
		}
	}
	
	// Leave dialog
	public void leaveDialog()
	{
		MA.runOnUpdateThread(new Runnable()
		{
			public void run()
			{
				if (leaveBackground.hasParent())
				{
					unregisterTouchArea(leaveYes);
					unregisterTouchArea(leaveNo);
					leaveBackground.detachSelf();
				}
				else
				{
					attachChild(leaveBackground);
					registerTouchArea(leaveYes);
					registerTouchArea(leaveNo);
				}
			}
		});
	}
	
	/**
	 * While searching, after the opponent quits, or with a result shown, Back goes straight to the
	 * menu. QUIT is sent only if no result panel is up, and no rating is taken, unlike the Yes
	 * button. Otherwise Back toggles the leave dialog.
	 */
	public void backPressed()
	{
		if (connectingBackground.hasParent() || opponentQuitBackground.hasParent()
				|| winBackground.hasParent() || loseBackground.hasParent())
		{
			if (!winBackground.hasParent() && !loseBackground.hasParent())
			{
				Client.getInstance().getChannel().write(new Packet(0)
						.putString(String.valueOf(Action.QUIT)));
			}
			MainState.showMainMenuScene();
		}
		else
		{
			leaveDialog();
		}
	}
	
	/**
	 * The main unit's attack ends the turn through endTurnListener, while a support unit attacks
	 * with attackWithoutEndListener so only one completion ends the turn. A support unit whose
	 * lane equals enemySelect dies instead of attacking.
	 */
	public SimpleListener attackListener = new SimpleListener()
	{
		public void run()
		{
			switch (selected)
			{
			case TOP:
				sGroup.attack(endTurnListener);
				break;
			case MIDDLE:
				tank.attack(endTurnListener);
				break;
			case BOTTOM:
				cannon.attack(endTurnListener);
				break;
			}
			
			if (selectedSupport == SupportType.UNIT)
			{
				switch (supportUnit)
				{
				case TOP:
					if (enemySelect == SelectType.TOP) sGroup.die();
					else sGroup.attack(attackWithoutEndListener);
					break;
				case MIDDLE:
					if (enemySelect == SelectType.MIDDLE) tank.die();
					else tank.attack(attackWithoutEndListener);
					break;
				case BOTTOM:
					if (enemySelect == SelectType.BOTTOM) cannon.die();
					else cannon.attack(attackWithoutEndListener);
					break;
				}
			}
		}
	};

	/**
	 * Runs when the selected unit finishes moving to the center. Only then is the ATTACK message
	 * with the lane ordinal sent and the waiting prompt shown.
	 */
	IEntityModifier.IEntityModifierListener selectListener = new IEntityModifier.IEntityModifierListener()
	{

		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem)
		{
		}

		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem)
		{
			showWaitEnemyTurnText();
			Client.getInstance().getChannel().write(new Packet(0)
					.putString(Action.ATTACK
							+ ";" + selected.ordinal()));
		}
	};

	/**
	 * Mirrors attackListener for the opponent. enemySelect attacks the player and ends the turn,
	 * and the support unit dies if its lane equals the player's defended lane; otherwise it
	 * attacks without ending the turn.
	 */
	SimpleListener enemyAttackListener = new SimpleListener()
	{
		public void run()
		{
			switch (enemySelect)
			{
			case TOP:
				sGroup.attackPlayer(endTurnListener);
				break;
			case MIDDLE:
				tank.attackPlayer(endTurnListener);
				break;
			case BOTTOM:
				cannon.attackPlayer(endTurnListener);
				break;
			}
			switch (supportUnit)
			{
			case TOP:
				if (selected == SelectType.TOP) sGroup.die();
				else sGroup.attackPlayer(attackWithoutEndListener);
				break;
			case MIDDLE:
				if (selected == SelectType.MIDDLE) tank.die();
				else tank.attackPlayer(attackWithoutEndListener);
				break;
			case BOTTOM:
				if (selected == SelectType.BOTTOM) cannon.die();
				else cannon.attackPlayer(attackWithoutEndListener);
				break;
			}
		}
	};

	/**
	 * Read by setWinText and setLoseText to show the level line, and cleared in init at the start
	 * of each match.
	 */
	public boolean levelUp;
	boolean connected;

	public Rectangle enemyInfoBackground;
	public Text enemyInfoText;

	public Sprite connectingBackground;
	Text connectingText;
	public Sprite opponentQuitBackground;
	Text opponentQuitText;

	public Sprite info;

	public Text winRatingText;
	public Text winExpText;
	public Text winMoneyText;
	/**
	 * Attached to winBackground only after the experience bar is built. setWinText shows it, or
	 * keeps it hidden when levelUp is false.
	 */
	public Text winLevelText; //Level up 
	public Rectangle winExpBackground;
	public Rectangle winExp;
	public Text wexpText;

	public Text loseRatingText;
	public Text loseExpText;
	public Text loseMoneyText;
	public Text loseLevelText; //Level up 

	public Rectangle loseExpBackground;
	/**
	 * Fill rectangle whose X scale shows progress from prevLevel to nextLevel.
	 */
	public Rectangle loseExp;
	public Text lexpText;
	
	public Rectangle leaveBackground;
	public Rectangle leaveColorRect;
	public Rectangle leaveYes;
	public Text leaveYesText;
	public Rectangle leaveNo;
	public Text leaveNoText;
	public Text leaveText;
}
