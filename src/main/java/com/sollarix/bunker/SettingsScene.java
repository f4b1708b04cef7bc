/*
 * Builds a settings screen with a touchable nickname label and two toggle sprites for music and
 * sound. Touching the label opens a nickname dialog on the UI thread; a non-empty, valid entry is
 * sent to the multiplayer client on a background thread, while the label itself changes only
 * through setNewNick(). Each toggle flips its Settings flag, swaps its tile and persists at once
 * through Settings.save(). Showing the scene refreshes client data on a background thread.
 */
package com.sollarix.bunker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.sollarix.ironlogic.multiplayer.client.Client;

import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class SettingsScene extends MyScene {

	/**
	 * Declared before the initializer blocks below, which run in textual order and need MA already
	 * assigned.
	 */
	MainActivity MA=MainActivity.main;
	
	public Text nick,nickDescription;
	public TiledSprite music,sound;
	public String newNick;
	
	EditText nickEdit;
	
	/**
	 * Makes a new EditText for every opening, so nickEdit always points at the field inside the
	 * dialog shown last, which the OK handler reads.
	 */
	public void createDialog(){
		nickEdit=new EditText(MA);
		nickEdit.setSingleLine();
		nickEdit.setFilters(filter);
		ad.setView(nickEdit);
	}
	
	public void setNewNick(){
		nick.setText(newNick);
	}
	
	AlertDialog.Builder ad;
	{
		ad=new AlertDialog.Builder(MA);
		ad.setTitle(MA.getString(R.string.nickname));
		ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty entry is ignored without any message.
				newNick=nickEdit.getText().toString();
				if(!newNick.equals("")){
					if(checkNickname(newNick)){
						// The client call runs on its own thread so the dialog's UI-thread
						// callback is not blocked by it.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Client.getInstance().setNick(newNick);
							}
						}).start();
					} else MA.toast("A-Z,a-z,0-9,_,\" \" only");
				}
			}
		});
		ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		ad.setCancelable(true);
	}
	
	InputFilter[] filter=new InputFilter[1];
	{
		// Limits typed nicknames to 36 characters, the same capacity the nick Text is created
		// with, so any accepted name fits the label.
		filter[0]=new InputFilter.LengthFilter(36);
	}
	
	public SettingsScene(){
		super(MainActivity.camera);
		setBackground(new SpriteBackground(new Sprite(0,0,Assets.mainMenuBackground,
				MA.getVertexBufferObjectManager())));
		nickDescription=new Text(50,50,Assets.font,MA.getString(R.string.nickname),
				MA.getVertexBufferObjectManager());
		nickDescription.setColor(Color.BLACK);
		nickDescription.setAlpha(0.8f);
		attachChild(nickDescription);
		
		// The label starts from the client's nickname, not from Settings.nick.
		nick=new Text(50,100,Assets.font,Client.getInstance().nickname,36,
				MA.getVertexBufferObjectManager()){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()){
				case TouchEvent.ACTION_DOWN:
					// the dialog has to be built and shown on the UI thread
					MA.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							createDialog();
							// Preloads the editor with the nickname currently displayed.
							nickEdit.setText(SettingsScene.this.nick.getText());
							ad.show();
						}
					});
					// Returning true consumes the press; every other touch action falls through to
					// the default handling.
					return true;
				default:
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		registerTouchArea(nick);
		nick.setColor(Color.BLACK);
		nick.setAlpha(0.8f);
		attachChild(nick);

		music=new TiledSprite(900, 50, Assets.buttonMusic, MA.getVertexBufferObjectManager()){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()){
				case TouchEvent.ACTION_DOWN:
					// Tile 0 means on and tile 1 off; the melody starts or stops immediately, and
					// then the new flag is saved.
					if(Settings.music){
						Settings.music=false;
						setCurrentTileIndex(1);
						Assets.stopMelody();
					} else {
						Settings.music=true;
						setCurrentTileIndex(0);
						Assets.playMelody();
					}
					Settings.save();
					return true;
				default:
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		// A TiledSprite starts at tile 0, so only the off state needs setting here to match the
		// stored flag.
		if(!Settings.music) music.setCurrentTileIndex(1); 
		registerTouchArea(music);
		attachChild(music);
		
		sound=new TiledSprite(1100,50,Assets.buttonSound,MA.getVertexBufferObjectManager()){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()){
				case TouchEvent.ACTION_DOWN:
					// Unlike music, this toggle only changes the flag and tile; nothing is played
					// or stopped here.
					if(Settings.sound){
						Settings.sound=false;
						setCurrentTileIndex(1);
					} else {
						Settings.sound=true;
						setCurrentTileIndex(0);
					}
					Settings.save();
					return true;
				default:
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		if(!Settings.sound) sound.setCurrentTileIndex(1);
		registerTouchArea(sound);
		attachChild(sound);
	}

	@Override
	public void show() {
		super.show();
		// Any exception from the update is only printed, and the scene stays shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Client.getInstance().update();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public boolean checkNickname(String s){
		// matches() must cover the whole string, so "Tom 2" passes while "Tom-2" fails and brings
		// up the toast.
		return s.matches("[A-Za-z0-9 ]+");
	}
	
}
