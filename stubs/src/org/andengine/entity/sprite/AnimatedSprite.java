// Stand-in for AndEngine's AnimatedSprite: only what this game calls; frames advance with the update time and nothing is drawn.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = -1;

	private long[] frameDurations;
	private int[] frames;
	private int loopCount;
	private int remainingLoopCount;
	private int frameIndex;
	private float frameSecondsElapsed;
	private IAnimationListener listener;
	private boolean running;
	// Changes whenever an animation starts or stops, so that a listener that does either ends the current update's walk.
	private int animationId;

	public AnimatedSprite(float x, float y, TiledTextureRegion tiledTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, tiledTextureRegion, vertexBufferObjectManager);
	}

	public void animate(long frameDuration) {
		animate(frameDuration, true);
	}

	public void animate(long frameDuration, boolean loop) {
		animate(frameDuration, loop, null);
	}

	public void animate(long frameDuration, boolean loop, IAnimationListener listener) {
		animate(frameDuration, loop ? LOOP_CONTINUOUS : 0, listener);
	}

	// Plays every tile in order, then repeats loopCount more times.
	public void animate(long frameDuration, int loopCount, IAnimationListener listener) {
		long[] durations = new long[getTileCount()];
		Arrays.fill(durations, frameDuration);
		start(durations, null, loopCount, listener);
	}

	/**
	 * The two arrays are not checked against each other here, unlike AndEngine, which throws
	 * IllegalArgumentException when their lengths differ; with fewer frames than durations, tileOf
	 * fails with an index error on reaching the missing frame, and extra frames are never shown.
	 */
	public void animate(long[] frameDurations, int[] frames) {
		start(frameDurations, frames, LOOP_CONTINUOUS, null);
	}

	// Plays tiles 0 to frameDurations.length - 1.
	public void animate(long[] frameDurations, boolean loop, IAnimationListener listener) {
		start(frameDurations, null, loop ? LOOP_CONTINUOUS : 0, listener);
	}

	private void start(long[] frameDurations, int[] frames, int loopCount, IAnimationListener listener) {
		this.frameDurations = frameDurations;
		this.frames = frames;
		this.loopCount = loopCount;
		this.remainingLoopCount = loopCount;
		this.listener = listener;
		frameIndex = 0;
		frameSecondsElapsed = 0;
		running = true;
		animationId++;
		setCurrentTileIndex(tileOf(0));
		if (listener != null)
			listener.onAnimationStarted(this, loopCount);
	}

	private int tileOf(int frameIndex) {
		return frames == null ? frameIndex : frames[frameIndex];
	}

	public void stopAnimation() {
		running = false;
		animationId++;
	}

	public void stopAnimation(int tileIndex) {
		stopAnimation();
		setCurrentTileIndex(tileIndex);
	}

	public boolean isAnimationRunning() {
		return running;
	}

	// Time left over after a frame goes to the next ones, so no frame is skipped and large steps keep exact timing.
	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		super.onManagedUpdate(secondsElapsed);
		if (!running)
			return;
		int id = animationId;
		frameSecondsElapsed += secondsElapsed;
		while (frameSecondsElapsed >= frameDurations[frameIndex] / 1000f) {
			frameSecondsElapsed -= frameDurations[frameIndex] / 1000f;
			int oldFrameIndex = frameIndex;
			if (frameIndex + 1 < frameDurations.length) {
				frameIndex++;
			} else if (remainingLoopCount == 0) {
				running = false;
				if (listener != null)
					listener.onAnimationFinished(this);
				return;
			} else {
				if (remainingLoopCount > 0)
					remainingLoopCount--;
				frameIndex = 0;
				if (listener != null)
					listener.onAnimationLoopFinished(this, remainingLoopCount, loopCount);
				if (id != animationId)
					return;
			}
			setCurrentTileIndex(tileOf(frameIndex));
			if (listener != null)
				listener.onAnimationFrameChanged(this, oldFrameIndex, frameIndex);
			if (id != animationId)
				return;
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite animatedSprite, int initialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite animatedSprite, int oldFrameIndex, int newFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite animatedSprite, int remainingLoopCount, int initialLoopCount);

		void onAnimationFinished(AnimatedSprite animatedSprite);
	}
}
