// Stand-in for AndEngine's MusicFactory: only what this game calls; the asset must exist, but it is not decoded.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static Music createMusicFromAsset(MusicManager musicManager, Context context, String path) throws IOException {
		context.getAssets().open(assetBasePath + path).close();
		return new Music();
	}
}
