// Stand-in for AndEngine's MusicManager: only handed around by this game.
package org.andengine.audio.music;

public class MusicManager {
}
