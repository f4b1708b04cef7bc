/*
 * Runs the game's Android activity on AndEngine: a fixed 1280×720 landscape camera, an intro
 * video, background asset loading behind a splash, then the main scene. The engine calls
 * onCreateEngineOptions, onCreateResources and onCreateScene in turn, and onSetContentView lays
 * the video out beside the render surface. When the video completes, an AsyncTask shows the
 * splash, runs Assets.init off the UI thread and then calls gameLoaded, which installs MainState,
 * binds the billing service and starts the network client loop. Static main, engine and camera let
 * other classes reach the activity; main is set first so it exists before the others need it.
 * Lifecycle handlers pause sounds, send a quit during online matches and end the process.
 */
package com.sollarix.bunker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.vending.billing.IInAppBillingService;
import com.sollarix.ironlogic.multiplayer.Action;
import com.sollarix.ironlogic.multiplayer.client.Client;
import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;
import com.tapjoy.TapjoyConnect;

import java.util.Hashtable;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SimpleBaseGameActivity {
	/**
	 * Set on connect and cleared on disconnect, so it stays null until binding completes and
	 * callers must check it.
	 */
	public IInAppBillingService mService;
	public ServiceConnection mServiceConn;
	
	public static final int CAMERA_WIDTH = 1280;
	public static final int CAMERA_HEIGHT = 720;
	public static MainActivity main;
	public static Engine engine;
	public static Camera camera;
	
	public static MainState mainState;
	/**
	 * Becomes true in gameLoaded; until then Back is swallowed without reaching the game.
	 */
	public static boolean gameLoaded;
	/**
	 * Starts true; checkGame refuses to proceed while it is false.
	 */
	public static boolean versionOk = true;
			
	public EditText editTextNick;
	
	Scene preloaderScene;
	TextureRegion splash;
	BitmapTextureAtlas atlas;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		main = this;
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// RatioResolutionPolicy keeps the 16:9 camera ratio on any screen size.
		EngineOptions options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		options.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
		return options;
	}
	
	@Override
	protected void onCreateResources() {
		engine = mEngine;
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The atlas is exactly camera-sized so it holds the splash at (0,0); gameLoaded unloads
		// it.
		atlas = new BitmapTextureAtlas(getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		splash = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, getAssets(), "splash.jpg", 0, 0);
		getTextureManager().loadTexture(atlas);
	}
	
	@Override
	protected Scene onCreateScene() {
		// The client ID is set and Settings loaded before the stored nickname is copied into the
		// client. The returned preloader scene stays empty until the splash background is set.
		Client.getInstance().setID();
		Settings.load();
		Client.getInstance().nickname = Settings.nick;
		preloaderScene = new Scene();
		return preloaderScene;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; it is passed to the game once it has loaded
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mainState != null && gameLoaded){
				mainState.KeyPressed(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		// Returning true stops the system from finishing the activity on Back.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The billing connection exists only after gameLoaded, hence the null check.
		if(mServiceConn != null) unbindService(mServiceConn);
		// Failures while closing the channel or notifying Tapjoy are ignored, so the process is
		// still killed. Killing it also ends the client update thread.
		try{
			Client.getInstance().getChannel().close();
			TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
		}catch(Exception e){}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void toast(final String msg){
		// Callable from any thread, because the toast is posted to the UI thread.
		main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(main, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	protected void onSetContentView() {
		final RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		final VideoView videoView = new VideoView(this);
		// The intro video is played from res/raw through an android.resource URI.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				rl.removeView(videoView);
				videoView.setVisibility(View.GONE);
				// Releasing the finished player frees its resources before asset loading begins.
				mp.release();
				// The AsyncTask is created and executed on the UI thread, where its onPreExecute
				// and onPostExecute also run.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								// The splash becomes the preloader background while assets load,
								// with dithering enabled each time it is drawn.
								preloaderScene.setBackground(new SpriteBackground(new Sprite(0, 0, splash, getVertexBufferObjectManager()) {
									@Override
									protected void preDraw(GLState pGLState, Camera pCamera) {
										super.preDraw(pGLState, pCamera);
										pGLState.enableDither();
									}
								}));
							}
							@Override
							protected Void doInBackground(Void... arg0) {
								// Asset loading runs on the background thread, so the UI thread is
								// not held up.
								Assets.init();
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								// Runs back on the UI thread once loading finishes.
								gameLoaded();
							}
						}.execute();
					}
				});
			}
		});
	    videoView.setVideoURI(uri);
	    videoView.start();	 
	    // Both views are centered, and the video is added before the render surface.
	    RelativeLayout.LayoutParams bannerViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The activity builds its own RenderSurfaceView here so the video can share the same
		// layout.
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(SimpleBaseGameActivity.createSurfaceViewLayoutParams());
		surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(videoView, bannerViewLayoutParams);
		rl.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		this.setContentView(rl, layoutParams);
	}
	
	@Override
	public void onPause() {
		// Each looping sound is paused only if it is loaded and playing, since the Assets fields
		// are null-checked before use.
		Assets.stopMelody();
		if(Assets.cannonMoveMusic != null && Assets.cannonMoveMusic.isPlaying()) Assets.cannonMoveMusic.pause();
		if(Assets.tankMusic != null && Assets.tankMusic.isPlaying()) Assets.tankMusic.pause();
		if(Assets.night != null && Assets.night.isPlaying()) Assets.night.pause();
		if(Assets.soldierMoveMusic != null && Assets.soldierMoveMusic.isPlaying()) Assets.soldierMoveMusic.pause();
		if(Assets.jeep != null && Assets.jeep.isPlaying()) Assets.jeep.pause();
		if(Assets.machineGun != null && Assets.machineGun.isPlaying()) Assets.machineGun.pause();
		// Leaving during an online match sends a QUIT packet and deducts 50 rating in both the
		// client and saved settings (for example 1000 becomes 950), then shows the main menu.
		if(mainState != null && MainState.state == MainState.STATE_GAME_MULTIPLAYER && Client.getInstance().getChannel() != null){
			Client.getInstance().getChannel().write(new Packet(0).putString(String.valueOf(Action.QUIT)));
			Client.getInstance().rating = Client.getInstance().rating - 50;
			Settings.rating = Settings.rating - 50;
			Settings.save();
			MainState.showMainMenuScene();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public boolean isOnline() {
        // A network that is connected or still connecting counts as online; with no active network
        // the method returns false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
	
	/**
	 * Connectivity is checked before the version flag, so an offline player sees only the
	 * connection toast.
	 */
	public boolean checkGame(){
		if(!isOnline()){
			toast("Check your internet connection");
			return false;
		}
		if(!versionOk){
			toast("Update game in the market, please");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1001 is handled, and only when the result is RESULT_OK.
		if(requestCode == 1001){
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if(resultCode == RESULT_OK){
				try {
					// The productId in the purchase JSON picks the branch: bunker1 is granted
					// locally, and any other id goes to the client as a money purchase.
					JSONObject j = new JSONObject(purchaseData);
					String item = j.getString("productId");
					if(!item.equals("bunker1")){
						Client.getInstance().sendBuyMoney(item);
					}else if(item.equals("bunker1")){
						// bunker1 grants bunker 1, sets rare to 1 and adds 150 money in both
						// client and Settings, then saves and refreshes the shop so the change
						// shows at once.
						Client.getInstance().sendBuyBunker(1);
						Client.getInstance().rare = 1;
						Settings.rare = 1;
						Client.getInstance().money += 150;
						Settings.money += 150;
						Settings.save();
						MainState.shopScene.updateInfo();
					}
					Log.d("item", item);
				} catch (JSONException e) {
					// The parse error message is shown to the player as a toast.
					toast(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
	
	public void gameLoaded(){
		Hashtable<String, String> flags = new Hashtable<String, String>();
		// Tapjoy connects with logging enabled.
		flags.put("enable_logging", "true");
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", flags);
		mainState = new MainState();
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};
        // The bind intent is pinned to the com.android.vending package that hosts the billing
        // service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		// The flag is set before the scene switch, so Back reaches MainState from here on.
		gameLoaded = true;
		engine.setScene(mainState);
		Assets.playMelody();
		// Once MainState is showing, the preloader scene and splash texture are released.
		preloaderScene = null;
		engine.getTextureManager().unloadTexture(atlas);
		atlas = null;
		splash = null;
		// Client.update runs on its own thread; if it throws, the stack trace is printed and the
		// thread ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{ 
					Client.getInstance().update();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
}
