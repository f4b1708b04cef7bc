/*
 * CameraScene whose hide and show toggle visibility and updates together, which MainState uses to
 * switch screens.
 */
package com.sollarix.bunker;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;

public class MyScene extends CameraScene {

	public MyScene() {
		super();
	}
	
	public MyScene(Camera camera) {
		super(camera);
	}
	
	public void hide() {
		setIgnoreUpdate(true);
		setVisible(false);
	}

	public void show() {
		setVisible(true);
		setIgnoreUpdate(false);
	}
}
