// Stand-in for AndEngine's PathModifier: only the constructors this game calls; the entity moves along the path at an even speed.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class PathModifier extends DurationEntityModifier {
	private final Path path;

	public PathModifier(float duration, Path path) {
		this(duration, path, null, null);
	}

	public PathModifier(float duration, Path path, IEaseFunction easeFunction) {
		this(duration, path, null, easeFunction);
	}

	public PathModifier(float duration, Path path, IEntityModifierListener listener) {
		this(duration, path, listener, null);
	}

	/**
	 * A path with fewer than two points is accepted here, unlike AndEngine, which throws
	 * IllegalArgumentException; with one point, last is 0, the loop below never runs, and the
	 * entity stays on that point.
	 */
	public PathModifier(float duration, Path path, IEntityModifierListener listener, IEaseFunction easeFunction) {
		super(duration, listener, easeFunction);
		this.path = path;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		float[] xs = path.xs, ys = path.ys;
		int last = xs.length - 1;
		if (percentage == 1) {
			item.setPosition(xs[last], ys[last]);
			return;
		}
		// percentage arrives already eased over the whole duration, so one ease shapes the entire
		// trip here; AndEngine instead hands the ease function to each segment's move.
		float distance = percentage * path.length();
		for (int i = 0; i < last; i++) {
			float segment = path.segmentLength(i);
			if (distance <= segment || i == last - 1) {
				float f = segment == 0 ? 1 : distance / segment;
				item.setPosition(xs[i] + (xs[i + 1] - xs[i]) * f, ys[i] + (ys[i + 1] - ys[i]) * f);
				return;
			}
			distance -= segment;
		}
		item.setPosition(xs[0], ys[0]);
	}

	public static class Path {
		private final float[] xs, ys;

		/**
		 * Arrays of different lengths are not rejected here, unlike AndEngine's Path, which throws
		 * IllegalArgumentException; in this stub extra y values are ignored, and extra x values
		 * fail with an index error in the first update.
		 */
		public Path(float[] xs, float[] ys) {
			this.xs = xs;
			this.ys = ys;
		}

		private float segmentLength(int i) {
			return (float) Math.hypot(xs[i + 1] - xs[i], ys[i + 1] - ys[i]);
		}

		private float length() {
			float length = 0;
			for (int i = 0; i < xs.length - 1; i++)
				length += segmentLength(i);
			return length;
		}
	}
}
