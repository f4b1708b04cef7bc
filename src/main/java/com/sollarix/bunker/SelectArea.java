/*
 * Builds one touchable selection tile on a GameScene whose centred overlay shows attack, defense,
 * mine or scout mode. A two-tap protocol first selects it and then confirms it to the scene. The
 * constructor creates every overlay as a child of the tile, hidden, and registers the tile for
 * touch. The setVisible* methods choose the mode by hiding everything and then showing one base
 * overlay. select shows the matching active variant. block and unblock take the tile out of touch
 * handling and put it back, re-picking the mode from whose turn it is.
 */
package com.sollarix.bunker;

import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SelectArea {
	
	private static VertexBufferObjectManager VBOM = MainActivity.main.getVertexBufferObjectManager();
	
	public TAnimatedSprite sprite;
	public Sprite innerSprite;
	public Sprite defSprite;
	public Sprite mineSprite;
	public Sprite scoutSprite;
	public AnimatedSprite defSpriteActive;
	public Sprite mineSpriteActive;
	public Sprite scoutSpriteActive;
	
	public GameScene scene;
	float x,y;
	private boolean selected;
	SelectType selectType;
	
	public SelectArea(GameScene _scene, float x, float y, SelectType type){
		this.x = x;
		this.y = y;
		scene = _scene;
		selectType = type;
		// The attack icon depends on the type: MIDDLE uses the tank icon, BOTTOM the cannon icon,
		// and TOP or NOTHING fall back to the soldier icon.
		TextureRegion tr = Assets.selectSoldier;
		switch (selectType) {
		case MIDDLE:
			tr = Assets.selectTank;
			break;
		case BOTTOM:
			tr = Assets.selectCannon;
			break;
		default:
			break;
		}
		sprite = new TAnimatedSprite(x, y, Assets.selectArea, VBOM){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only down and up are consumed. Other actions return false and pass on to other
				// handlers.
				switch(pSceneTouchEvent.getAction()){
				case TouchEvent.ACTION_DOWN:
					touchDown();
					this.setScale(1.1f);
					return true;
				case TouchEvent.ACTION_UP:
					// The first tap clears the scene's current selection and selects this tile. A
					// second tap on the already selected tile confirms: it records the type on the
					// scene and calls selectOk.
					if(isTouched()){
						if(!SelectArea.this.isSelected()){
							scene.unselect();
							SelectArea.this.select();
						}else{
							SelectArea.this.unselect();
							scene.selected = selectType;
							scene.selectOk();
						}
						touchUp();
					}
					return true;
				}
				return false;
			}
		};
		innerSprite = new Sprite(0, 0, tr, VBOM);
		// Centres each overlay inside the tile: half the tile size minus half the overlay size.
		innerSprite.setPosition(sprite.getWidth()/2 - innerSprite.getWidth()/2, sprite.getHeight()/2 - innerSprite.getHeight()/2);
		sprite.attachChild(innerSprite);
		defSprite = new Sprite(0, 0, Assets.selectBunker, VBOM);
		defSprite.setPosition(sprite.getWidth()/2 - defSprite.getWidth()/2, sprite.getHeight()/2 - defSprite.getHeight()/2);
		defSprite.setVisible(false);
		sprite.attachChild(defSprite);
		defSpriteActive = new AnimatedSprite(0, 0, Assets.selectBunkerActive, VBOM);
		defSpriteActive.setVisible(false);
		sprite.attachChild(defSpriteActive);
		mineSprite = new Sprite(sprite.getWidth()/2 - Assets.selectMine.getWidth()/2, sprite.getHeight()/2 - Assets.selectMine.getHeight()/2, Assets.selectMine, VBOM);
		mineSprite.setVisible(false);
		sprite.attachChild(mineSprite);
		mineSpriteActive = new Sprite(sprite.getWidth()/2 - Assets.selectMineActive.getWidth()/2, sprite.getHeight()/2 - Assets.selectMineActive.getHeight()/2, Assets.selectMineActive, VBOM);
		mineSpriteActive.setVisible(false);
		sprite.attachChild(mineSpriteActive);
		scoutSprite = new Sprite(sprite.getWidth()/2 - Assets.selectScout.getWidth()/2, sprite.getHeight()/2 - Assets.selectScout.getHeight()/2, Assets.selectScout, VBOM);
		scoutSprite.setVisible(false);
		sprite.attachChild(scoutSprite);
		scoutSpriteActive = new Sprite(sprite.getWidth()/2 - Assets.selectScoutActive.getWidth()/2, sprite.getHeight()/2 - Assets.selectScoutActive.getHeight()/2, Assets.selectScoutActive, VBOM);
		scoutSpriteActive.setVisible(false);
		sprite.attachChild(scoutSpriteActive);
		scene.attachChild(sprite);
		scene.registerTouchArea(sprite);
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	/**
	 * In singleplayer, during the first tutorial turn, it also prompts the player to confirm. The
	 * arrow is shown only in attack mode, and each active variant appears only if its base overlay
	 * is showing.
	 */
	public void select(){
		if(scene instanceof GameSceneSingleplayer && !Settings.tuitionComplete && MainState.gameSceneSingleplayer.firstTuitionTurn)
			MainState.gameSceneSingleplayer.showConfirmSelectText();
		selected = true;
		if(innerSprite.isVisible())
			scene.showArrow(selectType);
		if(defSprite.isVisible())
			defSpriteActive.setVisible(true);
		if(mineSprite.isVisible())
			mineSpriteActive.setVisible(true);
		if(scoutSprite.isVisible())
			scoutSpriteActive.setVisible(true);
	}
	
	public void unselect(){
		selected = false;
		defSpriteActive.setVisible(false);
		mineSpriteActive.setVisible(false);
		scoutSpriteActive.setVisible(false);
	}
	
	public void setVisibleDefense(){
		hideAll();
		defSprite.setVisible(true);
	}
	
	public void setVisibleAttack(){
		hideAll();
		innerSprite.setVisible(true);
	}
	
	public void setVisibleMine(){
		hideAll();
		mineSprite.setVisible(true);
	}
	
	public void setVisibleScout(){
		hideAll();
		scoutSprite.setVisible(true);
	}
	
	/**
	 * Also clears the selected flag, so switching modes always leaves the tile unselected.
	 */
	public void hideAll(){
		unselect();
		innerSprite.setVisible(false);
		defSprite.setVisible(false);
		defSpriteActive.setVisible(false);
		mineSprite.setVisible(false);
		mineSpriteActive.setVisible(false);
		scoutSprite.setVisible(false);
		scoutSpriteActive.setVisible(false);
	}
	
	/**
	 * The touch area is re-registered only when the tile was hidden, which keeps repeated unblock
	 * calls from registering it twice.
	 */
	public void unblock(){
		if(!sprite.isVisible()){
			sprite.setVisible(true);
			scene.registerTouchArea(sprite);
		}
		if(scene.turn == TurnType.PLAYER)
			setVisibleAttack();
		else
			setVisibleDefense();
	}
	
	public void block(){
		scene.unregisterTouchArea(sprite);
		sprite.setVisible(false);
		hideAll();
	}
}
