// Stand-in for AndEngine's SoundFactory: only what this game calls; the asset must exist, but it is not decoded.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static Sound createSoundFromAsset(SoundManager soundManager, Context context, String path) throws IOException {
		context.getAssets().open(assetBasePath + path).close();
		return new Sound();
	}
}
