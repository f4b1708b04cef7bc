// Stand-in for AndEngine's CameraScene: only what this game calls; the game's camera shows the whole scene, so it adds nothing to Scene.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;

public class CameraScene extends Scene {
	public CameraScene() {
	}

	public CameraScene(Camera camera) {
	}
}
