/*
 * Runs a singleplayer match against the computer on top of GameScene, chaining timers and
 * listeners to play each turn. On the player's turn, selectOk sends the chosen unit (and maybe a
 * random support unit) to the centre, selectListener has the computer guess a lane and fire, and
 * attackListener then runs the player's attacks. On the enemy turn, makeEnemyTurn secretly picks a
 * lane; the player may lay mines or scout, then confirms a guess through selectOk, which sets off
 * the mines and hands off to enemyAttackListener. The turn fields inherited from GameScene carry
 * each choice between these callbacks, and block/unblock stop input while they run. When the
 * tutorial is not complete, startTuition shows timed hint texts before the turn timer starts.
 */
package com.sollarix.ironlogic.singleplayer;

import com.sollarix.bunker.Assets;
import com.sollarix.bunker.GameScene;
import com.sollarix.bunker.MainActivity;
import com.sollarix.bunker.R;
import com.sollarix.bunker.SelectType;
import com.sollarix.bunker.Settings;
import com.sollarix.bunker.SimpleListener;
import com.sollarix.bunker.SupportType;
import com.sollarix.bunker.Tool;
import com.sollarix.bunker.ToolType;
import com.sollarix.bunker.TurnType;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class GameSceneSingleplayer extends GameScene {
	/**
	 * Index of the next tutorial text to show; startTuition's timer callback advances it.
	 */
	int curTut;
	/**
	 * Set by startTuition and cleared on every switchTurn, so it is true only until the first turn
	 * change after the tutorial starts.
	 */
	public boolean firstTuitionTurn;
	
	Text[] tutTexts;
	
	public GameSceneSingleplayer() {
		super();

		playerNick = new Text(0f, 0f, Assets.fontMedium, "Player", VBOM);
		// Centres the label on the bar, then moves it 25 px right and 5 px up; the enemy label
		// below moves 25 px left instead.
		playerNick.setPosition(25f + playerBunker.playerBar.getWidth() / 2f - playerNick.getWidth() / 2f, -5f + playerBunker.playerBar.getHeight() / 2f - playerNick.getHeight() / 2f);
		playerBunker.playerBar.attachChild(playerNick);
		
		// The 40 is the label's character capacity, which leaves room for a longer opponent name
		// than the "Player" label's own text.
		enemyNick = new Text(0f, 0f, Assets.fontMedium, "Computer", 40, VBOM);
		enemyNick.setPosition(-25f + enemyBunker.playerBar.getWidth() / 2f - enemyNick.getWidth() / 2f, -5f + enemyBunker.playerBar.getHeight() / 2f - enemyNick.getHeight() / 2f);
		enemyBunker.playerBar.attachChild(enemyNick);
		
		sortChildren();
	}
	
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// On release, every area and tool sprite drops back to normal scale, undoing any press
		// feedback; on press, each gets touchUp first, so a press left hanging from an earlier
		// gesture is cleared.
		if (pSceneTouchEvent.isActionUp()) {
			bot.sprite.setScale(1f);
			mid.sprite.setScale(1f);
			top.sprite.setScale(1f);
			for (Tool tool : tools.tools) {
				tool.sprite.setScale(1f);
			}
		}
		if (pSceneTouchEvent.isActionDown()) {
			top.sprite.touchUp();
			mid.sprite.touchUp();
			bot.sprite.touchUp();
			for (Tool tool : tools.tools) {
				tool.sprite.touchUp();
			}
		}

		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	/**
	 * Starts the enemy's hidden move: after a random 2 to 5 second wait (nextInt(4) + 2), the
	 * computer picks its lane uniformly from choices 0 to 2. The player is then unblocked and
	 * asked to pick a lane.
	 */
	void makeEnemyTurn() {
		showWaitEnemyTurnText();
		registerUpdateHandler(new TimerHandler(rand.nextInt(4) + 2, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				hideWaitEnemyTurnText();
				enemySelect = SelectType.getChoice(rand.nextInt(3));
				unblock();
				showSelectBunkerText();
			}
		}));
	}
	
	@Override
	public void switchTurn() {
		// Once either bunker is destroyed the turn never changes again, so a finished match stays
		// finished.
		if (playerBunker.hp <= 0 || enemyBunker.hp <= 0) return;
		super.switchTurn();
		
		firstTuitionTurn = false;
		
		// Each turn starts clean: no selected tool, damage factors reset and no support active.
		unselectTools();
		resetDmgFactor();
		selectedSupport = SupportType.NOTHING;

		if (turn == TurnType.PLAYER) {
			turn = TurnType.ENEMY;
			makeEnemyTurn();
			updateSupport();
			updateTools();

			// Input is blocked for the whole computer move; unblock in makeEnemyTurn's timer gives
			// it back.
			block();
		} else { //Enemy
			turn = TurnType.PLAYER;
			unblock();
			showSelectAreaText();
		}

		updateDamage();
	}

	public void show() {
		super.show();
		updateEnemyInfo();
		
		init();
		
		if (!Settings.tuitionComplete) {
			startTuition();
		}
	}
	
	@Override
	public void init() {
		super.init();
		
		// In the tutorial the player always moves first. Otherwise a coin flip decides. switchTurn
		// flips the turn, so it is only called when the current turn is the wrong one; when the
		// enemy already has the turn, its move is started directly.
		if (!Settings.tuitionComplete) {
			if (turn != TurnType.PLAYER) {
				switchTurn();
			}
			unblock();
		} else {
			if (rand.nextInt(2) == 0) {
				if (turn != TurnType.PLAYER) {
					switchTurn();
				}
				unblock();
				showSelectAreaText();
			} else {
				if (turn != TurnType.ENEMY) {
					switchTurn();
				} else {
					makeEnemyTurn();
				}

				showWaitEnemyTurnText();
			}
		}

		turnsCount = 0;
		updateSupport();

		cannon.setUpgrade(Settings.cannonLevel);
		sGroup.setUpgrade(Settings.soldierLevel);
		tank.setUpgrade(Settings.tankLevel);
		
		playerBunker.setRare(Settings.rare);
		// The computer never gets the rarity bonus, but it uses the player's bunker upgrade and
		// rank, so both sides start evenly matched.
		enemyBunker.setRare(0);
		playerBunker.setUpgrade(Settings.bunkerLevel);
		enemyBunker.setUpgrade(Settings.bunkerLevel);
		
		playerBunker.setRank(Settings.level);
		enemyBunker.setRank(Settings.level);
	}
	
	public void updateEnemyInfo() {
		// Builds the computer's info panel from the player's own Settings values, so the opponent
		// mirrors the player's strength.
		enemyInfo.setInfo("Computer", 1, 0, 0, Settings.bunkerHealth, Settings.soldierDamage, Settings.tankDamage, Settings.cannonDamage);
		enemyInfo.bunker = Settings.bunkerLevel;
		enemyInfo.soldier = Settings.soldierLevel;
		enemyInfo.tank = Settings.tankLevel;
		enemyInfo.cannon = Settings.cannonLevel;
		enemyInfo.airDamage = Settings.airDamage;
	}

	/**
	 * Runs once the player's selected unit has finished moving to the centre; after a random 3 to
	 * 6 second pause the computer guesses the player's lane and fires.
	 */
	IEntityModifier.IEntityModifierListener selectListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			showWaitEnemyTurnText();
			registerUpdateHandler(new TimerHandler(rand.nextInt(4) + 3, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					hideWaitEnemyTurnText();
					
					setDay();

					// Skews the guess toward later choices: r in 1..6 becomes floor(log2 r), so 1
					// gives 0, 2 and 3 give 1, and 4, 5 and 6 give 2. That is a 1/6, 2/6 and 3/6
					// chance for choices 0, 1 and 2.
					int r = rand.nextInt(6) + 1;
					r = (int) (Math.log(r) / Math.log(2d));
					enemySelect = SelectType.getChoice(r);
					// A wrong guess still fires, and the player's attack then runs in full.
					if (enemySelect != selected) {
						enemyBunker.fire(enemySelect, attackListener);
					} else {
						// On a correct guess the hit unit's damage factor shrinks: PROTECT_2 is
						// checked first and multiplies it by 0.5, and PROTECT_1 by 0.3.
						switch (selected) {
						case TOP:
							if (sGroup.isProtected2) {
								sGroup.multDmgFactor(0.5f);
							} else if (sGroup.isProtected){
								sGroup.multDmgFactor(0.3f);
							}
							break;
						case MIDDLE:
							if (tank.isProtected2) {
								tank.dmgFactor *= 0.5f;
							} else if (tank.isProtected){
								tank.dmgFactor *= 0.3f;
							}
							break;
						case BOTTOM:
							if (cannon.isProtected2) {
								cannon.dmgFactor *= 0.5f;
							} else if (cannon.isProtected){
								cannon.dmgFactor *= 0.3f;
							}
							break;
						default:
							break;
						}

						// With a support unit the two lanes swap, so attackListener sends the
						// support unit as the main attacker. The hit unit is left in supportUnit,
						// where it dies because enemySelect matches its lane.
						if (selectedSupport == SupportType.UNIT) {
							SelectType tmp = selected;
							selected = supportUnit;
							supportUnit = tmp;
						}
						
						// With no protection on any unit and no support unit the fire ends the turn
						// at once; otherwise attackListener runs the unit attacks.
						if (!sGroup.isProtected && !sGroup.isProtected2 && !tank.isProtected && !tank.isProtected2 && !cannon.isProtected && !cannon.isProtected2) {
							enemyBunker.fire(enemySelect, selectedSupport == SupportType.UNIT ? attackListener : endTurnListener);
						} else {
							enemyBunker.fire(enemySelect, attackListener);
						}
					}
				}
			}));
		}
	};
	
	/**
	 * Enemy turn follow-up: the computer's unit in the lane it picked attacks the player, and that
	 * attack ends the turn.
	 */
	SimpleListener enemyAttackListener = new SimpleListener() {

		@Override
		public void run() {
			switch (enemySelect) {
			case TOP:
				sGroup.attackPlayer(endTurnListener);
				break;
			case MIDDLE:
				tank.attackPlayer(endTurnListener);
				break;
			case BOTTOM:
				cannon.attackPlayer(endTurnListener);					
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only the main unit's attack carries endTurnListener. The support unit uses
	 * attackWithoutEndListener, so the turn ends only once.
	 */
	SimpleListener attackListener = new SimpleListener() {

		@Override
		public void run() {
			switch (selected) {
			case TOP:
				sGroup.attack(endTurnListener);
				break;
			case MIDDLE:
				tank.attack(endTurnListener);
				break;
			case BOTTOM:
				cannon.attack(endTurnListener);					
				break;
			default:
				break;
			}
			
			if (selectedSupport == SupportType.UNIT) {
				switch (supportUnit) {
				case TOP:
					// A support unit standing in the lane the computer hit is destroyed instead of
					// attacking.
					if (enemySelect == SelectType.TOP) {
						sGroup.die();
					} else {
						sGroup.attack(attackWithoutEndListener);
					}
					break;
				case MIDDLE:
					if (enemySelect == SelectType.MIDDLE) {
						tank.die();
					} else {
						tank.attack(attackWithoutEndListener);
					}
					break;
				case BOTTOM:
					if (enemySelect == SelectType.BOTTOM) {
						cannon.die();
					} else {
						cannon.attack(attackWithoutEndListener);					
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	public void selectOk() {
		// Input stays blocked while the move resolves; only the mine branches unblock it again.
		block();
		
		hideSelectBunkerText();
		hideSelectAreaText();
		
		if (turn == TurnType.PLAYER) {
			// Protection tools are used up as soon as the selection is confirmed, whichever unit
			// gets them.
			if (selectedTool == ToolType.PROTECT_1) {
				tools.remove(ToolType.PROTECT_1);
			}
			if (selectedTool == ToolType.PROTECT_2) {
				tools.remove(ToolType.PROTECT_2);
			}
			
			switch (selected) {
			case TOP:
				if (selectedSupport == SupportType.UNIT) {
					// The support partner is one of the two other units, picked 50/50. For TOP it
					// is MIDDLE or BOTTOM, and supportUnit records which one for attackListener.
					if (rand.nextInt(2) == 0) {
						tank.moveToCenter(supportListener);
						supportUnit = SelectType.MIDDLE;
					} else {
						cannon.moveToCenter(supportListener);
						supportUnit = SelectType.BOTTOM;
					}
				}
				if (selectedTool == ToolType.PROTECT_1) {
					sGroup.isProtected = true;
				}
				if (selectedTool == ToolType.PROTECT_2) {
					sGroup.isProtected2 = true;
				}
				sGroup.moveToCenter(selectListener);
				break;
			case MIDDLE:
				if (selectedSupport == SupportType.UNIT) {
					if (rand.nextInt(2) == 0) {
						sGroup.moveToCenter(supportListener);
						supportUnit = SelectType.TOP;
					} else {
						cannon.moveToCenter(supportListener);
						supportUnit = SelectType.BOTTOM;
					}
				}
				if (selectedTool == ToolType.PROTECT_1) {
					tank.isProtected = true;
				}
				if (selectedTool == ToolType.PROTECT_2) {
					tank.isProtected2 = true;
				}
				tank.moveToCenter(selectListener);
				break;
			case BOTTOM:
				if (selectedSupport == SupportType.UNIT) {
					if (rand.nextInt(2) == 0) {
						tank.moveToCenter(supportListener);
						supportUnit = SelectType.MIDDLE;
					} else {
						sGroup.moveToCenter(supportListener);
						supportUnit = SelectType.TOP;
					}
				}
				if (selectedTool == ToolType.PROTECT_1) {
					cannon.isProtected = true;
				}
				if (selectedTool == ToolType.PROTECT_2) {
					cannon.isProtected2 = true;
				}
				cannon.moveToCenter(selectListener);
				break;
			default:
				break;
			}
		} else { //Enemy
			switch (selectedTool) {
			// Mines go down without ending the guessing phase: the lane is stored for later, the
			// tool is used up, and input comes back after 0.3 s so the player can still confirm a
			// lane.
			case MINE_1:
				showMines(selected);
				selectedTool = ToolType.NOTHING;
				tools.remove(ToolType.MINE_1);

				registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						unblock();					
					}
				}));

				mined = selected;
				break;
			case MINE_2:
				showMines2(selected);
				selectedTool = ToolType.NOTHING;
				tools.remove(ToolType.MINE_2);

				registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						unblock();					
					}
				}));

				mined2 = selected;
				break;
			case SCOUT:
				// what is 1 when the scouted lane is the one the computer picked and 0 otherwise;
				// jeep.revealEnemy shows that answer.
				int what = 0;
				if (selected == enemySelect) {
					what = 1;
				}
				jeep.revealEnemy(selected, what);
				tools.remove(ToolType.SCOUT);
				selectedTool = ToolType.NOTHING;
				
				break;
			// Any other tool, or none, means the player's final guess: mines are settled, the
			// enemy unit is shown, and fire is exchanged.
			default:
				
				setDay();
				
				if (mined != SelectType.NOTHING) {
					// A mine in the enemy's lane cuts that unit's damage factor (x0.7 for MINE_1,
					// x0.5 for MINE_2) and goes off at once; a missed mine still goes off after a
					// random delay of up to 2 s. The placement is cleared either way.
					if (mined == enemySelect) {
						switch (mined) {
						case BOTTOM:
							cannon.dmgFactor *= 0.7f;
							break;
						case MIDDLE:
							tank.dmgFactor *= 0.7f;
							break;
						case TOP:
							sGroup.multDmgFactor(0.7f);
							break;
						default:
							break;
						}
						boomMines();
					} else {
						registerUpdateHandler(new TimerHandler(rand.nextFloat() * 2f, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								boomMines();								
							}
						}));
					}
					mined = SelectType.NOTHING;
				}
				if (mined2 != SelectType.NOTHING) {
					if (mined2 == enemySelect) {
						switch (mined2) {
						case BOTTOM:
							cannon.dmgFactor *= 0.5f;
							break;
						case MIDDLE:
							tank.dmgFactor *= 0.5f;
							break;
						case TOP:
							sGroup.multDmgFactor(0.5f);
							break;
						default:
							break;
						}
						boomMines2();
					} else {
						registerUpdateHandler(new TimerHandler(rand.nextFloat() * 2f, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								boomMines2();								
							}
						}));
					}
					mined2 = SelectType.NOTHING;
				}
			
				switch (enemySelect) {
				case TOP:
					sGroup.show();
					break;
				case MIDDLE:
					tank.show();
					break;
				case BOTTOM:
					cannon.show();
					break;
				default:
					break;
				}
				
				// NOTHING (the timer ran out) skips the player's shot, and the enemy attacks
				// unopposed. A correct guess ends the turn after the bunker fires; a wrong one
				// lets the enemy attack afterwards.
				if (selected == SelectType.NOTHING) {
					enemyAttackListener.run();
				} else {
					if (selected == enemySelect) {
						playerBunker.fire(selected, endTurnListener);
					} else {
						playerBunker.fire(selected, enemyAttackListener);
					}
				}
				break;
			}
			
		}
		
		// Runs after every branch, including the mine and scout ones, so the next confirm needs a
		// fresh lane choice.
		unselect();
	}

	//Player
	public void selectSupport(SupportType type) {
		// Using any support sets turnsCount back to 0, so its recharge starts over from this turn.
		turnsCount = 0;
		updateSupport();
		selectedSupport = type;
		
		switch (type) {
		case AIR:
			plane.attack();
			break;
		case DEFENSE:
			// Halves damage to the player's bunker; switchTurn's resetDmgFactor call at the next
			// turn change clears it.
			playerBunker.dmgFactor *= 0.5f;
			bunkerDefense.animate(300, false);
			this.attachChild(bunkerDefense);
			break;
		case REPAIR:
			playerBunker.repair();
			bunkerRepair.setX(10);
			// Plays five loops at 100 ms per frame. When it finishes, the sprite is detached on
			// the update thread, as AndEngine needs when changing the scene graph from outside an
			// update pass.
			bunkerRepair.animate(100, 5, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationStarted(
						AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount) {
				}
				@Override
				public void onAnimationLoopFinished(
						AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount,
						int pInitialLoopCount) {						
				}
				@Override
				public void onAnimationFrameChanged(
						AnimatedSprite pAnimatedSprite,
						int pOldFrameIndex, int pNewFrameIndex) {						
				}
				@Override
				public void onAnimationFinished(
						AnimatedSprite pAnimatedSprite) {
						MA.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								bunkerRepair.detachSelf();									
							}
						});
				}
			});

			this.attachChild(bunkerRepair);
			break;
		default:
			break;
		}
	}
	
	//Player
	public void selectTool(ToolType type) {
		// Choosing the active tool again cancels it: the lane markers go back to attack or defense
		// mode, depending on the tool type, and the matching prompt comes back.
		if (selectedTool == type) {
			if (type.isAttackTool()) {
				top.setVisibleAttack();
				mid.setVisibleAttack();
				bot.setVisibleAttack();
				
				showSelectAreaText();
			} else {
				top.setVisibleDefense();
				mid.setVisibleDefense();
				bot.setVisibleDefense();
				
				showSelectBunkerText();
			}
			unselectTools();
		} else {
			switch (type) {
			case SCOUT:
				top.setVisibleScout();
				mid.setVisibleScout();
				bot.setVisibleScout();
				
				hideSelectAreaText();
				hideSelectBunkerText();
				break;
			case MINE_1:
			case MINE_2:
				top.setVisibleMine();
				mid.setVisibleMine();
				bot.setVisibleMine();
				
				hideSelectAreaText();
				hideSelectBunkerText();
				break;
			// Smoke is used up and starts at once, but it is still stored as selectedTool like the
			// other tools.
			case SMOKE:
				tools.remove(ToolType.SMOKE);
				smoke.setParticlesSpawnEnabled(true);
				break;
			default:
				break;
			}
			
			selectedTool = type;
		}		
	}

	@Override
	public void timerFinish() {
		// When time runs out on the player's turn, the turn is forfeited. On the enemy turn, the
		// guess is confirmed as NOTHING.
		if (turn == TurnType.PLAYER) {
			switchTurn();
		} else {
			selected = SelectType.NOTHING;
			selectOk();
		}
	}
	
	public void startTuition() {
		// The turn timer is stopped while the hints play and is restarted by the callback after
		// the last text.
		timerRun = false;
		firstTuitionTurn = true;
		updateTimer();

		// All seven hints start fully transparent at fixed screen positions, and each is attached
		// only when its turn in the sequence comes.
		tutTexts = new Text[7];

		tutTexts[0] = new Text(20, 200, Assets.fontMedium, MA.getString(R.string.tut1), MA.getVertexBufferObjectManager());
		tutTexts[0].setAlpha(0);
		tutTexts[1] = new Text(370, 70, Assets.fontMedium, MA.getString(R.string.tut2), MA.getVertexBufferObjectManager());
		tutTexts[1].setAlpha(0);
		tutTexts[2] = new Text(500, 100, Assets.fontMedium, MA.getString(R.string.tut3), MA.getVertexBufferObjectManager());
		tutTexts[2].setAlpha(0);
		tutTexts[3] = new Text(400, 250, Assets.fontMedium, MA.getString(R.string.tut4), MA.getVertexBufferObjectManager());
		tutTexts[3].setAlpha(0);
		tutTexts[4] = new Text(400, 400, Assets.fontMedium, MA.getString(R.string.tut5), MA.getVertexBufferObjectManager());
		tutTexts[4].setAlpha(0);
		tutTexts[5] = new Text(200, 100, Assets.fontMedium, MA.getString(R.string.tut6), MA.getVertexBufferObjectManager());
		tutTexts[5].setAlpha(0);
		tutTexts[6] = new Text(500, 70, Assets.fontMedium, MA.getString(R.string.tut7), MA.getVertexBufferObjectManager());
		tutTexts[6].setAlpha(0);
		
		curTut = 0;

		// The first hint appears after 2 s and each next one 4 s later. Each fades in for 1 s,
		// holds for 3 s and fades out for 1 s, so each lasts 5 s and overlaps the next by 1 s. It
		// is then detached on the update thread.
		registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Leaving the tutorial by setting Settings.tuitionComplete stops any further hints
				// from appearing.
				if (curTut < tutTexts.length && !Settings.tuitionComplete) {
					tutTexts[curTut].registerEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(1, 0, 1),
							new AlphaModifier(3, 1, 1),
							new AlphaModifier(1, 1, 0, new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
									
								}
								
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity item) {
									if (item != null && item.hasParent()) {
										MA.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												item.detachSelf();
											}
										});
									}
								}
							})
					));
					attachChild(tutTexts[curTut]);
				
					curTut++;

					if (curTut == tutTexts.length) {
						// After the seventh hint, the player gets a full turn's time and the
						// countdown resumes.
						timer = Settings.TIME_PER_TURN;
						timerRun = true;
						updateTimer();
					}
				
					// Re-arming keeps the handler going; once curTut reaches the length, or the
					// tutorial has been left, it is not reset and stops firing.
					pTimerHandler.setTimerSeconds(4f);
					pTimerHandler.reset();
				}
			}
		}));
	}
	
	/**
	 * Shows the confirm-selection hint centred horizontally, with the same 1 s fade-in, 3 s hold
	 * and 1 s fade-out as the tutorial texts. It is then detached on the update thread.
	 */
	public void showConfirmSelectText() {
		Text tutText = new Text(300, 100, Assets.fontMedium, MA.getString(R.string.tut8), MA.getVertexBufferObjectManager());
		tutText.setX((MainActivity.CAMERA_WIDTH - tutText.getWidth()) / 2f);
		tutText.setAlpha(0);

		attachChild(tutText);

		tutText.registerEntityModifier(new SequenceEntityModifier(
				new AlphaModifier(1, 0, 1),
				new AlphaModifier(3, 1, 1),
				new AlphaModifier(1, 1, 0, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity item) {
						if (item != null && item.hasParent()) {
							MA.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									item.detachSelf();
								}
							});
						}
					}
				})
		));
	}
}
