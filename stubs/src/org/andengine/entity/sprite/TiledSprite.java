// Stand-in for AndEngine's TiledSprite: only what this game calls; it is sized from one tile and draws nothing.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
	private final TiledTextureRegion tiledTextureRegion;
	private int currentTileIndex;

	public TiledSprite(float x, float y, TiledTextureRegion tiledTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, tiledTextureRegion, vertexBufferObjectManager);
		this.tiledTextureRegion = tiledTextureRegion;
	}

	public int getCurrentTileIndex() {
		return currentTileIndex;
	}

	public void setCurrentTileIndex(int currentTileIndex) {
		this.currentTileIndex = currentTileIndex;
	}

	public int getTileCount() {
		return tiledTextureRegion.getTileCount();
	}
}
