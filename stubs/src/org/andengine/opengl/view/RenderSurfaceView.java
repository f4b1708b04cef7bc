// Stand-in for AndEngine's RenderSurfaceView: a plain View that renders nothing and hands its touches to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class RenderSurfaceView extends View {
	private Engine engine;

	public RenderSurfaceView(Context context) {
		super(context);
	}

	public void setRenderer(Engine engine, SimpleBaseGameActivity activity) {
		this.engine = engine;
	}

	// Always true, so that the rest of a gesture comes to this view.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (engine != null)
			engine.onTouch(this, event);
		return true;
	}
}
