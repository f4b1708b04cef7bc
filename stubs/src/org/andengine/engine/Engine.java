// Stand-in for AndEngine's Engine: an update loop on the main looper's clock and the touch entry; it draws nothing.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;

public class Engine {
	private static final long TICK_MILLIS = 16;

	private final Camera camera;
	private final TextureManager textureManager = new TextureManager();
	private final Queue<Runnable> updateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
	private final List<IUpdateHandler> updateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile Scene scene;
	private boolean running;
	private long lastTickMillis;

	// Re-posts itself every tick; the elapsed time comes from the looper's clock, so idling a paused looper advances the game.
	private final Runnable tick = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float seconds = (now - lastTickMillis) / 1000f;
			lastTickMillis = now;
			handler.postDelayed(this, TICK_MILLIS);
			onUpdate(seconds);
		}
	};

	public Engine(EngineOptions engineOptions) {
		camera = engineOptions.getCamera();
	}

	public void start() {
		if (running)
			return;
		running = true;
		lastTickMillis = SystemClock.uptimeMillis();
		handler.postDelayed(tick, TICK_MILLIS);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public void registerUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.add(updateHandler);
	}

	public void unregisterUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.remove(updateHandler);
	}

	// Runs at the start of the next update; runnables queued while those run wait for the update after.
	public void runOnUpdateThread(Runnable runnable) {
		updateThreadRunnables.add(runnable);
	}

	private void onUpdate(float seconds) {
		for (int n = updateThreadRunnables.size(); n > 0; n--)
			updateThreadRunnables.poll().run();
		for (IUpdateHandler updateHandler : updateHandlers)
			updateHandler.onUpdate(seconds);
		Scene s = scene;
		if (s != null)
			s.onUpdate(seconds);
	}

	// View coordinates are scaled to the camera's when the view has a size.
	public boolean onTouch(View view, MotionEvent event) {
		Scene s = scene;
		if (s == null)
			return false;
		float x = event.getX(), y = event.getY();
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			x = x * camera.getWidth() / view.getWidth();
			y = y * camera.getHeight() / view.getHeight();
		}
		return s.onSceneTouchEvent(new TouchEvent(x, y, event.getActionMasked()));
	}
}
