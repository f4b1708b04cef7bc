// Stand-in for AndEngine's FontFactory: only what this game calls; colours, antialiasing and textures do not matter to a font that renders nothing.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	// This game's fonts come from Typefaces, not from font assets.
	public static void setAssetBasePath(String assetBasePath) {
	}

	public static Font create(FontManager fontManager, TextureManager textureManager, int textureWidth, int textureHeight, Typeface typeface, float size, boolean antiAlias, int color) {
		return new Font(typeface, size);
	}

	public static StrokeFont createStroke(FontManager fontManager, BitmapTextureAtlas texture, Typeface typeface, float size, boolean antiAlias, int color, float strokeWidth, int strokeColor) {
		return new StrokeFont(typeface, size);
	}
}
