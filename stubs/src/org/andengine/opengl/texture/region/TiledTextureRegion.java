// Stand-in for AndEngine's TiledTextureRegion: only what this game calls; its width and height are those of one tile.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITextureRegion {
	private final float tileWidth, tileHeight;
	private final int tileCount;

	public TiledTextureRegion(float width, float height, int columns, int rows) {
		tileWidth = width / columns;
		tileHeight = height / rows;
		tileCount = columns * rows;
	}

	public float getWidth() {
		return tileWidth;
	}

	public float getHeight() {
		return tileHeight;
	}

	public int getTileCount() {
		return tileCount;
	}
}
