/*
 * Gold shop screen. Five pack tiles and a Tapjoy tile set selectedPack, which drives the preview
 * in the right panel and decides what the bottom button does: start an in-app billing purchase, or
 * open Tapjoy offers. Showing the screen refreshes player data from Client and queries Tapjoy
 * points on a background thread. The Tapjoy callbacks forward any positive total to the server and
 * then spend those points. The back button returns to the shop or the equip screen according to
 * fromShop.
 */
package com.sollarix.bunker;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.sollarix.ironlogic.multiplayer.client.Client;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class MoneyShopScene extends MyScene implements TapjoyNotifier, TapjoySpendPointsNotifier
{
	MainActivity MA = MainActivity.main;
	Rectangle bigRect, topRect, rightRect;
	TRectangle bottomRect;
	Sprite coin, packPreviewBackground, tapjoyPreview;
	/**
	 * The last tile tapped. It keeps a red tint until another tile is chosen, which resets it to
	 * white.
	 */
	TSprite tapjoy, selected;
	TSprite[] packs;
	TSprite back;
	Text moneyText, levelText, lvl, buyText, description;
	TiledSprite rank, packPreview;
	/**
	 * 0 means the Tapjoy tile, which is also the starting value. Values 1–5 mean the pack with
	 * that number.
	 */
	int selectedPack;
	
	/**
	 * Chooses where back goes: true goes to the shop screen, false to the equip screen.
	 */
	public boolean fromShop;

	public MoneyShopScene()
	{
		super(MainActivity.camera);
		setBackground(new SpriteBackground(new Sprite(0, 0, Assets.mainMenuBackground, MA.getVertexBufferObjectManager())));
		
		bigRect = new Rectangle(60, 100, 880, 580, MA.getVertexBufferObjectManager());
		bigRect.setAlpha(0.62f);
		setLightGreen(bigRect);
		attachChild(bigRect);
		
		topRect = new Rectangle(990, 20, 230, 125, MA.getVertexBufferObjectManager());
		topRect.setAlpha(0.62f);
		setDarkGreen(topRect);
		attachChild(topRect);
		//rank
		if (Settings.level < 29) {
			rank = new TiledSprite(10, 10, Assets.ranks, MA.getVertexBufferObjectManager());
			rank.setCurrentTileIndex(Settings.level-1);
		}
		else {
			rank = new TiledSprite(10, 20, Assets.ranks2, MA.getVertexBufferObjectManager());
			rank.setCurrentTileIndex(Settings.level - 29);
		}
		rank.setScale(0.5f);
		topRect.attachChild(rank);
		//level
		levelText = new Text(15, 25, Assets.fontMedium, "1", 10, MA.getVertexBufferObjectManager());
		topRect.attachChild(levelText);
		//money
		moneyText = new Text(5, 75, Assets.fontMedium, "0", 10, MA.getVertexBufferObjectManager());
		topRect.attachChild(moneyText);
		//coin
		coin = new Sprite(10, 77, Assets.coin, MA.getVertexBufferObjectManager());
		topRect.attachChild(coin);
		// lvl
		lvl = new Text(50, 25, Assets.fontMedium, MA.getString(R.string.level), MA.getVertexBufferObjectManager());
		topRect.attachChild(lvl);
		
		rightRect = new Rectangle(990, 180, 230, 380, MA.getVertexBufferObjectManager());
		rightRect.setAlpha(0.62f);
		setDarkGreen(rightRect);
		attachChild(rightRect);
		
		// TAPJOY
		tapjoy = new TSprite(150, 435, Assets.buttonTapjoy, MA.getVertexBufferObjectManager()) 
		{
			@Override
		  	public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
		  	boolean handled = true;
		  	switch (pSceneTouchEvent.getAction()) 
		  	{
			  	case TouchEvent.ACTION_DOWN:
				  	touchDown();
				  	setColor(0.8f, 0.8f, 0.8f);
				  	break;
			  	case TouchEvent.ACTION_UP:
				  	// The up event only acts if the down event also landed here. onSceneTouchEvent
				  	// clears every touched flag on each down, so a press that starts elsewhere
				  	// does nothing.
				  	if (isTouched()) 
				  	{
				  		if (selected != null) selected.setColor(Color.WHITE);
				  		selectedPack = 0;
				  		setColor(1f, 0.6f, 0.6f);
				  		selected = this;
				  		showPackPreview();
				  		touchUp();
				  	}
				  	break;
			  	default:
				  	handled = false;
				  	break;
		  		}
		  		return handled;
			}
		};
		registerTouchArea(tapjoy);
		attachChild(tapjoy);
		
		// PACKS
		packs = new TSprite[5];
		for (int i=0; i<packs.length; i++) {
			final int n=i;
			packs[i] = new TSprite(150 + i % 6 * 145, 300 + i / 6 * 145, Assets.frame, MA.getVertexBufferObjectManager()) 
			{
				@Override
			  	public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
				{
			  		boolean handled = true;
			  		switch (pSceneTouchEvent.getAction()) 
			  		{
				  		case TouchEvent.ACTION_DOWN:
				  			touchDown();
				  			setColor(0.8f, 0.8f, 0.8f);
				  			break;
				  		case TouchEvent.ACTION_UP:
				  			if (isTouched()) 
				  			{
				  				if (selected != null) selected.setColor(Color.WHITE);
				  				// Tile n maps to pack n+1 (tile 0 → pack 1). This keeps 0 free for
				  				// Tapjoy.
				  				selectedPack = n+1;
				  				setColor(1f, 0.6f, 0.6f);
				  				selected = this;
				  				showPackPreview();
				  				touchUp();
				  			}
				  			break;
				  		default:
				  			handled = false;
				  			break;
			  		}
			  		return handled;
				}
			};
			TiledSprite coins = new TiledSprite(0, 0, Assets.coins, MA.getVertexBufferObjectManager());
			// The coin tile index i equals selectedPack−1, which is the same tile showPackPreview
			// displays.
			coins.setCurrentTileIndex(i);
			packs[i].attachChild(coins);
			registerTouchArea(packs[i]);
			attachChild(packs[i]);
		}
		bottomRect = new TRectangle(990, 595, 230, 85, MA.getVertexBufferObjectManager())
		{
			@Override
		  	public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
		  		boolean handled = true;
		  		switch (pSceneTouchEvent.getAction()) 
		  		{
			  		case TouchEvent.ACTION_DOWN:
			  			touchDown();
			  			buyText.setColor(0.8f, 0.8f, 0.8f);
			  			break;
			  		case TouchEvent.ACTION_UP:
			  			if (isTouched()) 
			  			{
			  				// With no pack selected, including the starting state, the button
			  				// opens Tapjoy offers instead of buying.
			  				if (selectedPack > 0) buyItem();
			  				else {
			  					// TAPJOY
			  					TapjoyConnect.getTapjoyConnectInstance().showOffers();
			  				}
			  				touchUp();
			  			}
			  			break;
			  		default:
			  			handled = false;
			  			break;
		  		}
		  		return handled;
			}
		};
			buyText = new Text(0, 0, Assets.font, MA.getString(R.string.buy), MA.getVertexBufferObjectManager());
			// Centred inside bottomRect: (rect size − text size) / 2 on each axis.
			buyText.setPosition(bottomRect.getWidth()/2-buyText.getWidth()/2, bottomRect.getHeight()/2-buyText.getHeight()/2);
			bottomRect.attachChild(buyText);
		bottomRect.setAlpha(0.62f);
		setDarkGreen(bottomRect);
		registerTouchArea(bottomRect);
		attachChild(bottomRect);
	
		// BACK
		back = new TSprite(60, 32, Assets.buttonBack, MA.getVertexBufferObjectManager()) 
		{
			@Override
		  	public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
		  		boolean handled = true;
		  		switch (pSceneTouchEvent.getAction()) 
		  		{
			  		case TouchEvent.ACTION_DOWN:
			  			touchDown();
			  			setColor(0.8f, 0.8f, 0.8f);
			  			break;
			  		case TouchEvent.ACTION_UP:
			  			if (isTouched()) 
			  			{
			  				if (fromShop) MainState.showShopScene();
			  				else  MainState.showEquipScene();
			  				touchUp();
			  			}
			  			break;
			  		default:
			  			handled = false;
			  			break;
		  		}
		  		return handled;
			}
		};
		registerTouchArea(back);
		attachChild(back);	
		// Runs before the preview is built. It only touches the rank, level and money elements,
		// which already exist at this point.
		updateInfo();
		
		// PREVIEW
		packPreviewBackground = new Sprite(0, 10, Assets.frame, MA.getVertexBufferObjectManager());
		// Centred horizontally in rightRect. The frame holds both previews, and showPackPreview
		// keeps exactly one of them visible. The frame stays hidden until the first selection.
		packPreviewBackground.setX((rightRect.getWidth()-packPreviewBackground.getWidth())/2);
		rightRect.attachChild(packPreviewBackground);
		
		packPreview = new TiledSprite(0, 0, Assets.coins, MA.getVertexBufferObjectManager());
		packPreview.setVisible(false);
		
		tapjoyPreview = new Sprite(0, 10, Assets.tapjoy, MA.getVertexBufferObjectManager());
		tapjoyPreview.setVisible(false);
		
		packPreviewBackground.attachChild(tapjoyPreview);
		packPreviewBackground.attachChild(packPreview);
		packPreviewBackground.setVisible(false);
		
		// Placed 10 px below the preview frame, with room for 30 characters.
		description = new Text(10, packPreviewBackground.getY() + packPreviewBackground.getHeight() + 10, Assets.font18, "", 30, MA.getVertexBufferObjectManager());
		description.setVisible(false);
		rightRect.attachChild(description);
	}
	
	private void setLightGreen(Rectangle rect) {
		rect.setColor(0.42353f, 0.40392f, 0.07451f);
	}

	private void setDarkGreen(Rectangle rect) {
		rect.setColor(0.19216f, 0.18039f, 0.00784f);
	}
	
	@Override
	public void show() {
		super.show();
		// The server refresh and the Tapjoy query run off the UI thread, and the texts are updated
		// on the update thread. If the refresh fails it is only logged, and Tapjoy is still queried.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					Client.getInstance().update();
					MA.runOnUpdateThread(new Runnable() {
						public void run() {
							updateInfo();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The result arrives later through getUpdatePoints or getUpdatePointsFailed on
				// this scene.
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(MoneyShopScene.this);			
			}
		}).start();		
	}

	/**
	 * The rank swap is posted to the update thread because it detaches and attaches entities.
	 * Level and money are set on the calling thread and right-aligned 50 px from topRect's right
	 * edge. For example, a text 40 px wide in the 230 px rect gets x = 140.
	 */
	public void updateInfo()
	{
		// RANK
		MA.runOnUpdateThread(new Runnable() {			
			public void run() {
				// The old sprite is removed first so that repeated calls do not stack rank
				// sprites.
				if (rank != null && rank.hasParent()) rank.detachSelf();
				if (Settings.level < 29) {
					rank = new TiledSprite(15, 10, Assets.ranks, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(Settings.level-1);
					// A scale centre of (0, 0) keeps the shrunken sprite anchored at its given
					// top-left corner.
					rank.setScaleCenter(0, 0);
					rank.setScale(0.5f);
				}
				else {
					rank = new TiledSprite(10, 28, Assets.ranks2, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(Settings.level - 29);
					rank.setScaleCenter(0, 0);
					rank.setScale(0.35f);
				}
				topRect.attachChild(rank);
			}
		});
		// LEVEL
		levelText.setText(String.valueOf(Settings.level));
		levelText.setX(topRect.getWidth() - levelText.getWidth() - 50);

		// MONEY
		moneyText.setText(String.valueOf(Settings.money));
		moneyText.setX(topRect.getWidth() - moneyText.getWidth() - 50);
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) 
	{
		// This runs before super dispatches to the touch areas. On up, the tints are reset, and
		// the Tapjoy tile's handler can then reapply its red selection tint. Pack tiles are not
		// reset here, so their selection tint persists.
		if (pSceneTouchEvent.isActionUp())
		{
			back.setColor(Color.WHITE);
			buyText.setColor(Color.WHITE);
			tapjoy.setColor(Color.WHITE);
		}
		if (pSceneTouchEvent.isActionDown())
		{
			// All touched flags are cleared, and the touch area that receives this down then sets
			// its own flag.
			bottomRect.touchUp();
			back.touchUp();
			tapjoy.touchUp();
			for (int i=0; i<packs.length; i++) packs[i].touchUp();
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
	
	public void buyItem() 
	{
		if (selectedPack > 0)
		{
			// The product id is "money_pack" plus the pack number, for example pack 3 →
			// "money_pack3".
			String item = "money_pack" + selectedPack;
			try {
				// The purchase goes through billing API version 3 on MA.mService. The returned
				// intent is launched with request code 1001, so the result arrives in MA's
				// activity result. Errors are shown as a toast.
				Bundle buyIntentBundle = MA.mService
						.getBuyIntent(
								3,
								MA.getPackageName(),
								item,
								"inapp",
								"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
				PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
						.getParcelable("BUY_INTENT");
				MA.startIntentSenderForResult(
						pendingIntent.getIntentSender(), 1001,
						new Intent(), Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));
			} catch (RemoteException e) {	
				MA.toast(e.getMessage());
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				MA.toast(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void showPackPreview() 
	{
		if (selectedPack > 0)
		{
			tapjoyPreview.setVisible(false);
			// The tile index is selectedPack−1, matching the coins tile on the selected pack.
			packPreview.setCurrentTileIndex(selectedPack - 1);
			packPreview.setVisible(true);
		} else {
			packPreview.setVisible(false);
			tapjoyPreview.setVisible(true);
		}
		packPreviewBackground.setVisible(true);
		String s = "";
		switch (selectedPack)
		{
		case 0:
			s = "Tapjoy Gold FREE";
			break;
		case 1:
			s = "0.99$ = 50 Gold";
			break;
		case 2:
			s = "4.99$ = 270 Gold";
			break;
		case 3:
			s = "9.99$ = 570 Gold";
			break;
		case 4:
			s = "14.99$ = 900 Gold";
			break;
		case 5:
			s = "24.99$ = 1700 Gold";
			break;
		}
		description.setText(s);
		description.setVisible(true);
	}

	@Override
	public void getUpdatePoints(String currencyName, int amountTotal) 
	{
		// Only a positive total is sent to the server. The same total is then spent on Tapjoy, and
		// the outcome is reported to the getSpendPoints callbacks.
		if (amountTotal > 0) {
			Client.getInstance().sendTapjoy(amountTotal);
		}
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amountTotal, this);
	}

	@Override
	public void getUpdatePointsFailed(String error) 
	{
		// A failed query is only logged, and the displayed data is left unchanged.
		Log.d("tapjoy fail", error);
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointsSpent) 
	{
		//spendTapPoints is successful
	}

	@Override
	public void getSpendPointsResponseFailed(String error) 
	{
		//spendTapPoints has failed with error
	}
}
