package com.sollarix.bunker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.android.vending.billing.InAppBillingStandIn;
import com.sollarix.ironlogic.multiplayer.client.Client;
import com.sollarix.ironlogic.multiplayer.client.net.ClientConnection;
import com.sollarix.ironlogic.multiplayer.server.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the device's and the user's part around the game under Robolectric: ends the intro video,
 * hands the billing stand-in to the billing intent, lets game time pass by idling the main looper
 * and touches the screen.
 */
public class Game {
	public static InAppBillingStandIn billing;
	public static GameServer server;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	RenderSurfaceView surface;

	/** Starts the game server stand-in in this JVM on a free port and points the client at it. */
	public static GameServer startServer() {
		server = new GameServer(0);
		System.setProperty(ClientConnection.PORT, String.valueOf(server.getPort()));
		return server;
	}

	/** Starts the game and waits until the main menu has slid in. */
	public static Game start() {
		Application app = RuntimeEnvironment.getApplication();
		if (billing == null)
			billing = new InAppBillingStandIn(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(InAppBillingStandIn.BIND).setPackage(InAppBillingStandIn.PACKAGE),
				new ComponentName(InAppBillingStandIn.PACKAGE, "InAppBillingService"), billing);
		Game game = new Game();
		game.controller = Robolectric.buildActivity(MainActivity.class).setup();
		game.activity = game.controller.get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) game.activity.findViewById(android.R.id.content)).getChildAt(0);
		VideoView video = (VideoView) layout.getChildAt(0);
		game.surface = (RenderSurfaceView) layout.getChildAt(1);
		shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
		game.waitFor(() -> MainActivity.gameLoaded);
		game.idle(1.5);
		if (server != null)
			game.waitFor(() -> Client.getInstance().level > 0 && player().nick.equals(Settings.nick) && Settings.money == player().money);
		return game;
	}

	/** The server's record of this device's player. */
	public static GameServer.Player player() {
		return server.players.get(Client.getInstance().ID);
	}

	/** The server drops the game's connection; the game connects again on its next request. */
	public void dropConnection() {
		player().channel.close().awaitUninterruptibly();
		waitFor(() -> !Client.getInstance().getChannel().isConnected());
	}

	public void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Lets game time pass until the condition holds, also waiting for other threads. */
	public void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("Timed out waiting for the game");
			idle(0.05);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle(0.05);
	}

	/** Touches the screen at camera coordinates (1280x720) and lifts the finger. */
	public void touch(float x, float y) {
		event(MotionEvent.ACTION_DOWN, x, y);
		event(MotionEvent.ACTION_UP, x, y);
		idle(0.1);
	}

	void event(int action, float x, float y) {
		float sx = surface.getWidth() > 0 ? surface.getWidth() / 1280f : 1, sy = surface.getHeight() > 0 ? surface.getHeight() / 720f : 1;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * sx, y * sy, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Touches the centre of an entity, wherever it is on the screen. */
	public void touch(RectangularShape shape) {
		float[] origin = shape.convertSceneToLocalCoordinates(0, 0);
		touch(shape.getWidth() / 2 - origin[0], shape.getHeight() / 2 - origin[1]);
	}

	public void back() {
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		idle(0.1);
	}

	/** The store's purchase screen that the game opened answers with the result its intent carries. */
	public void answerPurchase() {
		ShadowActivity.IntentSenderRequest request = shadow().getLastIntentSenderRequest();
		request.send();
		Intent purchase = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadow().callOnActivityResult(request.requestCode,
				purchase.getIntExtra(InAppBillingStandIn.RESULT_CODE, Activity.RESULT_CANCELED), purchase);
		idle(0.1);
	}

	public ShadowActivity shadow() {
		return shadowOf(activity);
	}

	/** The texts that show on the screen, one a line, as the player reads them. */
	public String screen() {
		StringBuilder s = new StringBuilder();
		texts(MainActivity.mainState, s);
		return s.toString();
	}

	static void texts(Entity entity, StringBuilder s) {
		if (!entity.isVisible() || entity.getAlpha() == 0)
			return;
		if (entity instanceof Text)
			s.append(((Text) entity).getText()).append('\n');
		for (int i = 0; i < entity.getChildCount(); i++)
			texts(entity.getChildByIndex(i), s);
	}
}
