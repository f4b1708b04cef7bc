// Stand-in for AndEngine's TextureRegion: only what this game calls; it keeps the size of its image.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
	private final float width, height;

	public TextureRegion(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
