// Stand-in for AndEngine's SpriteBackground: only what this game calls; it draws nothing.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground {
	public SpriteBackground(Sprite sprite) {
	}
}
