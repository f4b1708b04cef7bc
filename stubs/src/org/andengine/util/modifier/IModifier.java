// Stand-in for AndEngine's IModifier: only what this game and the entity modifiers need.
package org.andengine.util.modifier;

public interface IModifier<T> {
	// Advances the modifier on the item and returns the seconds it used: less than given once it finishes.
	float onUpdate(float secondsElapsed, T item);

	boolean isFinished();

	void reset();

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> modifier, T item);

		void onModifierFinished(IModifier<T> modifier, T item);
	}
}
