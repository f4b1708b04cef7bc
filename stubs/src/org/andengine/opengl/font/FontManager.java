// Stand-in for AndEngine's FontManager: only handed around by this game.
package org.andengine.opengl.font;

public class FontManager {
}
