/*
 * Screen where the player picks, buys and equips tools before a match. The constructor lays out
 * information panels, a six-column grid of 24 frame slots, and three buttons: back, add money, and
 * a bottom button whose action depends on the selection. Tapping an icon slot selects it, shows
 * its preview, description and cost, and asks the Client for that tool's info. The bottom button
 * then equips or unequips an owned tool, requests a purchase, or, with nothing selected, starts a
 * single- or multiplayer game. Slot positions become tool ids through getToolByNumber, and those
 * ids index Settings.tools. Changes that detach entities are posted to the update thread.
 */
package com.sollarix.bunker;

import android.opengl.GLES20;
import android.util.Log;

import com.sollarix.ironlogic.multiplayer.client.Client;

import java.util.Stack;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class EquipScene extends MyScene {
	MainActivity MA = MainActivity.main;
	Rectangle topRect;
	Rectangle bigRect;
	Rectangle rightRect;
	TRectangle bottomRect;
	Text buyText;
	TSprite[] tools;
	Rectangle curRect;
	Text moneyText;
	TSprite plus;
	Sprite coin;
	TSprite back;
	/**
	 * Grid slot index of the last tapped slot, not a tool id, so convert it with getToolByNumber
	 * before indexing Settings.tools. It keeps its value after the selection is cleared.
	 */
	public int selectedToolNumber;
	public Sprite toolsPreviewBackground;
	public Sprite[] toolsPreview;
	Text lvl;
	Text levelText;
	Text costText;
	Text descriptionText;
	Sprite costSprite;
	/**
	 * Highlighted slot, or null when nothing is selected. While it is null, the bottom button
	 * starts a game instead of buying or equipping.
	 */
	public TSprite selectedTool;
	/**
	 * Slot indices, not tool ids, of equipped tools in the order they were equipped. updateEquip
	 * copies them into slots 18 onward in that order.
	 */
	Stack<Integer> equipped = new Stack<Integer>();
	/**
	 * Price shown by updateDescriptionText and compared with Settings.money on a buy. This class
	 * only reads it.
	 */
	public int selectedCost;
	/**
	 * Records the price at the moment a buy request is sent. This class only writes it.
	 */
	public int buyMoney;
	/**
	 * Chooses which game mode the start button launches. This class only reads it.
	 */
	public boolean single;
	TiledSprite rank;
	
	/**
	 * These tags let block and equip find their overlay sprite on a slot and avoid attaching it
	 * twice.
	 */
	public static final int TAG_BLOCK = 100;
	public static final int TAG_CHECK = 101;
	
	private void setLightGreen(Rectangle rect) {
		rect.setColor(108/255f, 103/255f, 19/255f);
	}
	
	private void setDarkGreen(Rectangle rect) {
		rect.setColor(49/255f, 46/255f, 2/255f);
	}
	
	public EquipScene() {
		super(MainActivity.camera);
		setBackground(new SpriteBackground(new Sprite(0, 0, 
				Assets.mainMenuBackground, MA.getVertexBufferObjectManager())));
		
		//Навесы для информационной области
		bigRect = new Rectangle(60, 100, 880, 430, MA.getVertexBufferObjectManager());
		bigRect.setAlpha(0.62f);
		setLightGreen(bigRect);
		attachChild(bigRect);
		
		curRect = new Rectangle(60, 545, 880, 135, MA.getVertexBufferObjectManager());
		curRect.setAlpha(0.62f);
		setLightGreen(curRect);
		attachChild(curRect);
		
		topRect = new Rectangle(990, 20, 230, 125, MA.getVertexBufferObjectManager());
		topRect.setAlpha(0.62f);
		setDarkGreen(topRect);
		attachChild(topRect);
		
		//Кнопка плюс в бронепоезде
		plus = new TSprite(topRect.getWidth() - Assets.plus.getWidth() - 5, 67, Assets.plus, 
				MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						plus.setColor(0.8f, 0.8f, 0.8f);
						return true;
						
					case TouchEvent.ACTION_MOVE:
						
						break;
						
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							MainState.moneyShopScene.fromShop = false;
							MainState.showMoneyShopScene();
							touchUp();
						}
						return true;
				}
				return false;
			}
		};
		plus.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new ScaleModifier(0.5f, 1, 0.8f), 
						new ScaleModifier(0.5f, 0.8f, 1))));
		registerTouchArea(plus);
		topRect.attachChild(plus);
		
		// Levels 1 to 28 use tiles 0 to 27 of the first rank sheet, and higher levels continue
		// from tile 0 of the second. For example, level 30 shows tile 1 of ranks2.
		if (Settings.level < 29) {
			rank = new TiledSprite(10, 10, Assets.ranks, MA.getVertexBufferObjectManager());
			rank.setCurrentTileIndex(Settings.level - 1);
		} else {
			rank = new TiledSprite(10, 20, Assets.ranks2, MA.getVertexBufferObjectManager());
			rank.setCurrentTileIndex(Settings.level - 29);
		}
		rank.setScale(0.5f);
		topRect.attachChild(rank);
		
		levelText = new Text(15, 25, Assets.fontMedium, "1", 10, MA.getVertexBufferObjectManager());
		topRect.attachChild(levelText);
		
		moneyText = new Text(5, 75, Assets.fontMedium, "0", 10, MA.getVertexBufferObjectManager());
		topRect.attachChild(moneyText);
		
		coin = new Sprite(10, 77, Assets.coin, MA.getVertexBufferObjectManager());
		topRect.attachChild(coin);
		
		lvl = new Text(50, 25, Assets.fontMedium, MA.getResources().getString(R.string.level), 
				MA.getVertexBufferObjectManager());
		topRect.attachChild(lvl);
		
		rightRect = new Rectangle(990, 165, 230, 410, MA.getVertexBufferObjectManager());
		rightRect.setAlpha(0.62f);
		
		costSprite = new Sprite(10, 200, Assets.coin, MA.getVertexBufferObjectManager());
		// Anchors the cost coin 10 px above the panel's bottom edge.
		costSprite.setY(rightRect.getHeight() - costSprite.getHeight() - 10);
		costSprite.setVisible(false);
		rightRect.attachChild(costSprite);
		
		costText = new Text(100, 200, Assets.fontMedium, "0", 10, MA.getVertexBufferObjectManager());
		costText.setY(rightRect.getHeight() - costText.getHeight() - 10);
		costText.setVisible(false);
		rightRect.attachChild(costText);
		
		descriptionText = new Text(10, 140, Assets.font18, "", 200, 
				MA.getVertexBufferObjectManager());
		rightRect.attachChild(descriptionText);
		
		setDarkGreen(rightRect);
		attachChild(rightRect);
		
		bottomRect = new TRectangle(990, 595, 230, 85, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					touchDown();
					buyText.setColor(0.8f, 0.8f, 0.8f);
					return true;
					
				case TouchEvent.ACTION_MOVE:

					break;
				case TouchEvent.ACTION_UP:
					if (isTouched()) {
						if (selectedTool != null) {
							// An owned tool (count above zero) is toggled in or out of the
							// equipped list. An unowned one sends a buy request only when money
							// covers selectedCost. The purchase is only requested here and no
							// money is deducted.
							if (Settings.tools[getToolByNumber(selectedToolNumber)] > 0) {
								equip();
							} else {
								if (Settings.money >= selectedCost) {
									buyMoney = selectedCost;
									int tool = getToolByNumber(selectedToolNumber);
									if (tool >= 0) {
										Client.getInstance().buyTool(tool);
									}
								}
							}
							
							// Each bottom-button action on a selection ends by clearing the
							// highlight and restoring the start label. The next press therefore
							// starts the game unless a slot is picked again.
							selectedTool.setColor(1, 1, 1);
							selectedTool = null;
							setBottomText(MA.getResources().getString(R.string.start));
						} else {
							if (single) {
								MainState.showGameSceneSingleplayer();
							} else {
								MainState.showGameSceneMultiplayer();
							}
							Assets.stopMelody();
						}
						touchUp();
					}
					return true;
				}

				return false;
			}
		};
		
		buyText = new Text(0, 0, Assets.font, 
				MA.getResources().getString(R.string.start), 10, MA.getVertexBufferObjectManager());
		buyText.setPosition(bottomRect.getWidth() / 2 - buyText.getWidth() / 2, 
				bottomRect.getHeight() / 2 - buyText.getHeight() / 2);
		bottomRect.attachChild(buyText);
		bottomRect.setAlpha(0.62f);
		setDarkGreen(bottomRect);
		registerTouchArea(bottomRect);
		attachChild(bottomRect);
		
		toolsPreview = new Sprite[Assets.toolIcons.length];
		toolsPreviewBackground = new Sprite(rightRect.getWidth() / 2 - Assets.frame.getWidth() / 2, 
				10, Assets.frame, MA.getVertexBufferObjectManager());
		rightRect.attachChild(toolsPreviewBackground);
		toolsPreviewBackground.setVisible(false);
		
		tools = new TSprite[24];
		
		for (int i = 0; i < tools.length; i++) {
			final int n = i;
			
			// Slots sit in six columns 145 px apart starting at x 75, with rows 145 px apart from
			// y 113. Slot 7, for example, lands in column 1, row 1, at (30 + 145 + 45, 113 + 145)
			// = (220, 258).
			tools[i] = new TSprite(30 + i % 6 * 145 + 10 + 35, 113 + i / 6 * 145, 
					Assets.frame, MA.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						return true;
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							// Tapping the already selected slot deselects it.
							if (selectedTool == this) {
								this.setColor(1, 1, 1);
								selectedTool = null;
								setBottomText(MA.getResources().getString(R.string.start));
							} else {
								toolsPreviewBackground.setVisible(true);
								selectedToolNumber = n;
								
								// The bottom label tells the player whether the next press will
								// buy, equip or unequip the selected tool.
								if (n < Assets.toolIcons.length) {
									if (Settings.tools[getToolByNumber(selectedToolNumber)] > 0) {
										if (!equipped.contains(n)) {
											setBottomText(MA.getResources().getString(R.string.equip));
										} else {
											setBottomText(MA.getResources().getString(R.string.unequip));
										}
									} else {
										setBottomText(MA.getResources().getString(R.string.buy));
									}

									if (selectedTool != null) {
										selectedTool.setColor(1, 1, 1);
									}
									
									selectedTool = this;
									this.setColor(1, 0.6f, 0.6f);
									
									showPreviewTool();
								}
							}
							
							touchUp();
						}
						
						return true;
					}
					return false;
				}
				
			};
			
			// Only slots that have an icon get a preview sprite and a touch area. The rest stay
			// empty frames unless updateEquip fills them.
			if (i < Assets.toolIcons.length) {
				Sprite s = new Sprite(0, 0, Assets.toolIcons[i], MA.getVertexBufferObjectManager());
				s.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				tools[i].attachChild(s);
				
				toolsPreview[i] = new Sprite(0, 0, Assets.toolIcons[i], MA.getVertexBufferObjectManager());
				toolsPreviewBackground.attachChild(toolsPreview[i]);
				toolsPreview[i].setVisible(false);
				
				registerTouchArea(tools[i]);
			}
			tools[i].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			attachChild(tools[i]);
			
		}
		
		back = new TSprite(60, 32, Assets.buttonBack, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						setColor(0.8f, 0.8f, 0.8f);
						return true;
						
					case TouchEvent.ACTION_MOVE:
						
						break;
						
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
		registerTouchArea(back);
		attachChild(back);
		
		updateInfo();
	}
	
	@Override
	public void show() {
		super.show();
		
		// The client update runs on a separate thread, and the refresh of the shown info on the
		// update thread. If the update fails, the error is only printed and the info is left
		// unchanged.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Client.getInstance().update();
					MA.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							updateInfo();
							updateTools();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * The rank sprite is rebuilt on the update thread because the old one is detached there. The
	 * level and money texts are set immediately and right-aligned 50 px from the panel's right
	 * edge.
	 */
	public void updateInfo() {
		MA.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (rank != null && rank.hasParent()) {
					rank.detachSelf();
				}
				
				if (Settings.level < 29) {
					rank = new TiledSprite(15, 10, Assets.ranks, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(Settings.level - 1);
					// Scaling from the top-left corner keeps the sprite at its set position
					// instead of shrinking it toward its centre.
					rank.setScaleCenter(0, 0);
					rank.setScale(0.5f);
				} else {
					rank = new TiledSprite(10, 28, Assets.ranks2, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(Settings.level - 29);
					rank.setScaleCenter(0, 0);
					rank.setScale(0.350f);
				}
				topRect.attachChild(rank);
			}
		});
		
		levelText.setText(String.valueOf(Settings.level));
		levelText.setX(topRect.getWidth() - levelText.getWidth() - 50);
		
		moneyText.setText(String.valueOf(Settings.money));
		moneyText.setX(topRect.getWidth() - moneyText.getWidth() - 50);
	}
	
	/**
	 * Any release resets the pressed tint of the three buttons, and any new press resets their
	 * touch state through touchUp. Both happen before super dispatches the event to touch areas,
	 * so a button pressed by this same event still records its own touchDown.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionUp()) {
			back.setColor(Color.WHITE);
			buyText.setColor(Color.WHITE);
			plus.setColor(Color.WHITE);
		}
		
		if (pSceneTouchEvent.isActionDown()) {
			bottomRect.touchUp();
			back.touchUp();
			plus.touchUp();
		}
		
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
	
	/**
	 * Hides every preview, shows the selected slot's icon, rewrites the description and cost, and
	 * then asks the server for info on the selected tool id.
	 */
	public void showPreviewTool() {
		hidePreviewTool();
		toolsPreview[selectedToolNumber].setVisible(true);
		
		// Clearing first means a tool id with no matching case leaves the description blank,
		// rather than keeping the previous tool's text.
		setDescriptionText("");
		updateDescriptionText();
		
		Client.getInstance().sendToolInfo(getToolByNumber(selectedToolNumber));
	}
	
	public void updateDescriptionText() {
		// Cases are tool ids, not slot positions.
		switch (getToolByNumber(selectedToolNumber)) {
		case 0:
			setDescriptionText(MA.getResources().getString(R.string.tool_mine1_description));
			break;
		case 1:
			setDescriptionText(MA.getResources().getString(R.string.tool_mine2_description));
			break;
		case 2:
			setDescriptionText(MA.getResources().getString(R.string.tool_protect1_description));
			break;
		case 3:
			setDescriptionText(MA.getResources().getString(R.string.tool_protect2_description));
			break;
		case 4:
			setDescriptionText(MA.getResources().getString(R.string.tool_mine1_description));
			break;
		case 5:
			setDescriptionText(MA.getResources().getString(R.string.tool_smoke_description));
			break;
		case 6:
			setDescriptionText(MA.getResources().getString(R.string.tool_scout_description));
			break;
		}
		costText.setText(selectedCost + "");
		costText.setX(rightRect.getWidth() - costText.getWidth() - 10);
		
		descriptionText.setVisible(true);
		costText.setVisible(true);
		costSprite.setVisible(true);
	}
	
	public void hidePreviewTool() {
		for (int i = 0; i < toolsPreview.length; i++) {
			toolsPreview[i].setVisible(false);
		}
	}
	
	// Maps a slot position on screen to the tool id
	public int getToolByNumber(int number) {
		// Slots 0 to 5 map to tool ids 2, 0, 5, 6, 3 and 1. Any other slot, including the equipped
		// row, gives -1.
		switch (number) {
		case 1:
			return 0;
		case 0:
			return 2;
		case 5:
			return 1;
		case 4:
			return 3;
		case 2:
			return 5;
		case 3:
			return 6;
			
		}
		
		return -1;
	}

	/**
	 * Greedy word wrap at 19 characters; a single word longer than that is never split. For "abc
	 * defgh ijklmnopqrstu", len goes 3, then 9 after the space and "defgh". Adding the 11-letter
	 * word would reach 20, which is over 19, so the result is "abc defgh\nijklmnopqrstu". An empty
	 * description splits into one empty word and yields empty text.
	 */
	public void setDescriptionText(final String description) {
		final String[] words = description.split(" ");                     //разбиваем на слова
		final StringBuilder sb = new StringBuilder(description.length());  //используем для создания нового текста с символом \n (перевод строки)

		sb.append(words[0]);                                   //добавляем первое слово
		int len = words[0].length();                           //длина текста в текущей строке
		for (int i = 1; i < words.length; i++) {               //перебираем остальные слова

		    if (words[i].length() + len > 19) {                //если длина текста в текущей строке + длина добавляемого слова не умещаются в нашу область
		        sb.append('\n');                               //то добавляем перевод строки
		        len = 0;
		    }
		    else {                                             //если умещаются
		        sb.append(' ');                                //то добавляем пробел
		        len++;
		    }

		    sb.append(words[i]);                               //добавляем само слово
		    len += words[i].length();                          //обновляем текущую длину
		}
		descriptionText.setText(sb.toString());
	}
	
	/**
	 * Walks only the icon slots. Slots whose tool count is zero are dimmed and padlocked, and
	 * owned ones are restored.
	 */
	public void updateTools() {
		for (int i = 0; i < toolsPreview.length; i++) {
			if (Settings.tools[getToolByNumber(i)] == 0) {
				block(tools[i]);
			} else {
				unblock(tools[i]);
			}
		}
	}
	
	/**
	 * Acts once per slot, found by tag. The padlock is attached before the loop, so it gets dimmed
	 * too.
	 */
	public void block(final Sprite spr) {
		if (spr.getChildByTag(TAG_BLOCK) == null) {
			Sprite block = new Sprite(105, 95, Assets.block, MA.getVertexBufferObjectManager());
			block.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			block.setTag(TAG_BLOCK);
			spr.attachChild(block);
			spr.setAlpha(0.5f);
			
			for (int i = 0; i < spr.getChildCount(); i++) {
				spr.getChildByIndex(i).setAlpha(0.5f);
			}
		}
	}
	
	/**
	 * The frame's alpha is restored at once. Detaching the padlock and restoring the children's
	 * alpha are posted to the update thread, where the tag is checked again in case the padlock is
	 * already gone.
	 */
	public void unblock(final Sprite spr) {
		spr.setAlpha(1.0f);
		
		if (spr.getChildByTag(TAG_BLOCK) != null) {
			MA.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (spr.getChildByTag(TAG_BLOCK) != null)
						spr.getChildByTag(TAG_BLOCK).detachSelf();
					
					for (int i = 0; i < spr.getChildCount(); i++) {
						spr.getChildByIndex(i).setAlpha(1.0f);
					}
				}
			});
		}
	}
	
	/**
	 * Rebuilds slots 18 onward from scratch on the update thread: their children are cleared, then
	 * equipped entries are placed in order. Equipped [3, 0] shows icon 3 in slot 18 and icon 0 in
	 * slot 19, since icons are indexed by slot number as in the grid.
	 */
	public void updateEquip() {
		MA.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {

				for (int i = 18; i < tools.length; i++) {
					tools[i].detachChildren();
				}
				
				int k = 18;
				
				for (int i : equipped) {
					Log.d("equip", k + " " + i);
					tools[k++].attachChild(new Sprite(0, 0, Assets.toolIcons[i], MA.getVertexBufferObjectManager()));
				}
			}
		});
	}
	
	/**
	 * Toggles the selected slot in the equipped list. Adding attaches a check mark at once, while
	 * removing detaches it on the update thread. Either way the equipped row is rebuilt
	 * afterwards.
	 */
	public void equip() {
		if (!equipped.contains(selectedToolNumber)) {
			equipped.add(selectedToolNumber);
			
			if (tools[selectedToolNumber].getChildByTag(TAG_CHECK) == null) {
				Sprite check = new Sprite(105, 95, Assets.check, MA.getVertexBufferObjectManager());
				check.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				check.setTag(TAG_CHECK);
				tools[selectedToolNumber].attachChild(check);
			}
		} else {
			// The cast to Integer removes that value rather than the element at that index.
			equipped.remove((Integer) selectedToolNumber);
			
			if (tools[selectedToolNumber].getChildByTag(TAG_CHECK) != null) {
				MA.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						if (tools[selectedToolNumber].getChildByTag(TAG_CHECK) != null) {
							tools[selectedToolNumber].getChildByTag(TAG_CHECK).detachSelf();
						}
					}
				});
			}
		}
		
		updateEquip();
	}
	
	/**
	 * Re-centres the label horizontally after each change, because its width follows the text.
	 */
	public void setBottomText(CharSequence str) {
		buyText.setText(str);
		
		buyText.setX((bottomRect.getWidth() - buyText.getWidth()) / 2);
	}
}
