// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: only what this game calls; regions are sized from their images in the app's assets.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context, String path, int x, int y) {
		return createFromAsset(atlas, context.getAssets(), path, x, y);
	}

	/**
	 * The atlas and the x and y position are ignored, so the region takes only the image's size,
	 * whereas AndEngine puts the image into the atlas at that position.
	 */
	public static TextureRegion createFromAsset(BitmapTextureAtlas atlas, AssetManager assets, String path, int x, int y) {
		BitmapFactory.Options size = readSize(assets, path);
		return new TextureRegion(size.outWidth, size.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas atlas, Context context, String path, int x, int y, int columns, int rows) {
		BitmapFactory.Options size = readSize(context.getAssets(), path);
		return new TiledTextureRegion(size.outWidth, size.outHeight, columns, rows);
	}

	private static BitmapFactory.Options readSize(AssetManager assets, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = assets.open(assetBasePath + path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot open asset " + assetBasePath + path, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IllegalArgumentException("Not an image: " + assetBasePath + path);
		return options;
	}
}
