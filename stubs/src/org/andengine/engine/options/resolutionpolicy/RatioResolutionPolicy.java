// Stand-in for AndEngine's RatioResolutionPolicy: only what this game calls; the view keeps the size its layout gives it.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float widthRatio, float heightRatio) {
	}
}
