// Stand-in for AndEngine's Music: only what this game calls; it keeps its state and plays no audio.
package org.andengine.audio.music;

public class Music {
	private volatile boolean playing;
	private float volume = 1;

	public void play() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	// Nothing is played, so a track never ends and looping changes nothing.
	public void setLooping(boolean looping) {
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}
}
