/*
 * Shows one tool icon on the game scene and lets the player toggle its selection by tapping it.
 * The constructor picks a texture by tool type, builds a touchable sprite and attaches it at
 * z-index 10. The scene later calls update() to clear the selection and, depending on whose turn
 * it is, either enable the tool or grey it out. register() and unregister() keep the registered
 * flag in step with the scene's touch areas, so the sprite is added or removed at most once.
 */
package com.sollarix.bunker;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class Tool {
	private static VertexBufferObjectManager VBOM = MainActivity.main.getVertexBufferObjectManager();
	public GameScene scene;
	public TSprite sprite;
	public boolean selected;
	public boolean registered;
	public ToolType type;
	
	public Tool(GameScene scene, float x, float y, ToolType type) {
		this.scene = scene;
		this.type = type;
		
		TextureRegion tr = null;
		
		switch (type) {
		case MINE_1:
			tr = Assets.toolMine1;
			break;
		case MINE_2:
			tr = Assets.toolMine2;
			break;
		case PROTECT_1:
			tr = Assets.toolDefense1;
			break;
		case PROTECT_2:
			tr = Assets.toolDefense2;
			break;
		case SMOKE:
			tr = Assets.toolSmoke;
			break;
		case SCOUT:
			tr = Assets.toolScout;
			break;
		}
		
		// A tap counts only if, on release, isTouched() still holds after the touchDown() call
		// made on press. Selecting first calls scene.updateTools(), then tints the sprite green;
		// deselecting restores white. Both branches report the type to scene.selectTool. Any
		// action other than down or up returns false, so the event is not consumed.
		sprite = new TSprite(x, y, tr, VBOM) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					touchDown();
					setScale(1.1f);
					break;
				case TouchEvent.ACTION_UP:
					if (isTouched()) {
						Tool.this.selected = !Tool.this.selected;
						if (Tool.this.selected) {
							scene.updateTools();
							this.setColor(0.5f, 1f, 0.5f);
							scene.selectTool(Tool.this.type);
						}
						else {
							this.setColor(1f, 1f, 1f);
							scene.selectTool(Tool.this.type);
						}
						touchUp();
					}
					break;
				default:
					return false;
				}
				return true;
			}
		};
		
		sprite.setZIndex(10);
		scene.attachChild(sprite);
	}
	
	public void update() {
		selected = false;
		
		// On the player's turn attack tools are enabled, and on the enemy's turn defense tools
		// are. For example, SCOUT counts as a defense tool, so it is greyed and untouchable on the
		// player's turn.
		if ((scene.turn == TurnType.PLAYER && type.isAttackTool()) || 
			(scene.turn == TurnType.ENEMY && type.isDefenseTool())) {
				this.sprite.setColor(Color.WHITE);
				register();
		}
		else block();
	}
	
	public void block() {
		sprite.setColor(0.3f, 0.3f, 0.3f);
		unregister();
	}
	
	public void register() {
		// The flag guard lets update() run every turn without registering the same sprite twice.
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
