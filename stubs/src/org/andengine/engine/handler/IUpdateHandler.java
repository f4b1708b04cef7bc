// Stand-in for AndEngine's IUpdateHandler: something the engine or an entity advances on every update.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float secondsElapsed);
}
