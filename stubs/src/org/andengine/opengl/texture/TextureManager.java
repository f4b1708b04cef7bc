// Stand-in for AndEngine's TextureManager: only what this game calls; nothing goes to a GPU, so loading and unloading do nothing.
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	public void loadTexture(BitmapTextureAtlas texture) {
	}

	public void unloadTexture(BitmapTextureAtlas texture) {
	}
}
