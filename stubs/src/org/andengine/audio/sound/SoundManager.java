// Stand-in for AndEngine's SoundManager: only handed around by this game.
package org.andengine.audio.sound;

public class SoundManager {
}
