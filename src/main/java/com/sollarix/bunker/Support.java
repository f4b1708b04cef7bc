/*
 * A touchable support button for one SupportType, whose type fixes the turns it needs and its
 * texture. update compares needTurns with the scene's turn counter and shows a countdown until the
 * support is ready. Once it is ready, its touch area is enabled only on the side's turn that
 * matches its type. Touch down enlarges the sprite; touch up reports the type to the scene.
 * register and unregister use a flag so that the touch area is added or removed at most once.
 */
package com.sollarix.bunker;

import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;

public class Support {
	MainActivity	MA	= MainActivity.main;
	public GameScene	scene;
	public SupportType type;
	public boolean registered;
	public TSprite	sprite;
	public Text		turns;
	public int		needTurns;

	public Support(GameScene scene, float x, float y, SupportType type) {
		this.scene = scene;
		this.type = type;
		TextureRegion tr = null;
		// NOTHING leaves needTurns at 0 and the texture null.
		switch (type) {
		case DEFENSE:
			needTurns = 2;
			tr = Assets.supportDefense;
			break;
		case REPAIR:
			needTurns = 4;
			tr = Assets.supportRepair;
			break;
		case UNIT:
			needTurns = 6;
			tr = Assets.supportUnit;
			break;
		case AIR:
			needTurns = 8;
			tr = Assets.supportAir;
			break;
		case NUCLEAR:
			needTurns = 16;
			tr = Assets.supportNuclear;
			break;
		default:
			break;
		}
		sprite = new TSprite(x, y, tr, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Returning false for moves and other actions leaves those events unhandled here.
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					touchDown();
					setScale(1.1f);
					break;
				case TouchEvent.ACTION_UP:
					if (isTouched()) {
						Support.this.scene.selectSupport(Support.this.type);
						touchUp();
					}
					break;
				default:
					return false;
				}
				return true;
			}
		};
		// "99" sizes the Text buffer for two characters, which is enough for the largest
		// countdown, 16.
		turns = new Text(0, 0, Assets.font, "99", MA.getVertexBufferObjectManager());
		turns.setPosition(sprite.getWidth() / 2 - turns.getWidth() / 2, sprite.getHeight() / 2 - turns.getHeight() / 2);
		sprite.attachChild(turns);
		scene.attachChild(sprite);
	}

	public void update() {
		// Turns still needed, e.g. NUCLEAR at turnsCount 10 shows 6; DEFENSE is ready from
		// turnsCount 2.
		int t = needTurns - scene.turnsCount;
		if (t <= 0) {
			turns.setVisible(false);
			// && binds tighter than ||: AIR, UNIT and NUCLEAR are usable on the player's turn,
			// DEFENSE and REPAIR on the enemy's.
			if (scene.turn == TurnType.PLAYER
					&& (type == SupportType.AIR || type == SupportType.UNIT || type == SupportType.NUCLEAR)
					|| scene.turn == TurnType.ENEMY
					&& (type == SupportType.DEFENSE || type == SupportType.REPAIR)) {
				sprite.setColor(Color.WHITE);
				register();
			} else {
				sprite.setColor(0.3f, 0.3f, 0.3f);
				unregister();
			}
		} else {
			// While counting down, the sprite stays white but cannot be touched.
			unregister();
			sprite.setColor(Color.WHITE);
			turns.setText(String.valueOf(t));
			turns.setPosition(sprite.getWidth() / 2 - turns.getWidth() / 2, sprite.getHeight() / 2 - turns.getHeight() / 2);
			turns.setVisible(true);
		}
	}

	/**
	 * Greys out only a ready support and always removes the touch area until the next update
	 * restores it.
	 */
	public void block() {
		int t = needTurns - scene.turnsCount;
		if (t <= 0)
			sprite.setColor(0.3f, 0.3f, 0.3f);
		unregister();
	}

	public void register() {
		if (!registered) {
			scene.registerTouchArea(sprite);
			registered = true;
		}
	}

	public void unregister() {
		if (registered) {
			scene.unregisterTouchArea(sprite);
			registered = false;
		}
	}
}
