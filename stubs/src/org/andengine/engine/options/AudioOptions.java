// Stand-in for AndEngine's AudioOptions: only what this game calls; no audio is played, so nothing is kept.
package org.andengine.engine.options;

public class AudioOptions {
	public AudioOptions setNeedsMusic(boolean needsMusic) {
		return this;
	}

	public AudioOptions setNeedsSound(boolean needsSound) {
		return this;
	}
}
