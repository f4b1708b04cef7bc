// Stand-in for AndEngine's IEaseFunction: maps the elapsed part of a modifier's duration (0 to 1) to the part of its change.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float percentage);
}
