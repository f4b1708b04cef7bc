// Stand-in for AndEngine's Sound: only what this game calls; it plays no audio.
package org.andengine.audio.sound;

public class Sound {
	public void play() {
	}

	public void setVolume(float volume) {
	}
}
