/*
 * Keeps the player's profile on the device and drives the online match from messages exchanged
 * with a server. Requests go out through the send methods. Each first calls update() to connect
 * and log in when there is no live channel, then writes a Packet whose text is an action code
 * followed by semicolon-separated fields. Replies come back as text to writeMessage, which splits
 * on the separator and switches on the first field. It then updates the profile fields, mirrors
 * them into Settings and saves, and refreshes scenes held in MainState. setID should run before
 * update, since the login request sends ID as it stands.
 */
package com.sollarix.ironlogic.multiplayer.client;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sollarix.bunker.MainActivity;
import com.sollarix.bunker.MainState;
import com.sollarix.bunker.R;
import com.sollarix.bunker.SelectType;
import com.sollarix.bunker.Settings;
import com.sollarix.bunker.SupportType;
import com.sollarix.bunker.ToolType;
import com.sollarix.bunker.TurnType;
import com.sollarix.ironlogic.multiplayer.Action;
import com.sollarix.ironlogic.multiplayer.client.net.ClientConnection;
import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;

import java.util.UUID;

import org.andengine.entity.sprite.AnimatedSprite;
import org.jboss.netty.channel.Channel;

public class Client {

	/**
	 * The one shared instance, created when the class loads; the channel and profile state used by
	 * every message live on it.
	 */
	private static final Client instance = new Client();
	/**
	 * Field delimiter for incoming messages; the outgoing requests hardcode ";", which matches it.
	 */
	public final String separator = ";";
	/**
	 * Stored through setChannel; update() reads it right after constructing a ClientConnection.
	 */
	private Channel channel;
	/**
	 * Profile fields are filled in by the LOGIN reply and changed by later replies, usually
	 * mirrored into Settings and saved in the same step.
	 */
	public String  nickname;
	public int     level;
	public int     win;
	public int     lose;
	public String  ID;
	public int     exp;
	public int     bunkerLevel;
	public int     soldierLevel;
	public int     tankLevel;
	public int     cannonLevel;
	public int     rare;
	public int     money;
	public int     bunkerHealth;
	public int     soldierDamage;
	public int     tankDamage;
	public int     cannonDamage;
	public int     nextLevel;
	public int     airDamage;
	public int     repair;
	/**
	 * Kept at zero or above after a loss, because the LOSE case clamps it.
	 */
	public int rating;
	
	/**
	 * Builds the device ID as a UUID. Its high half is the hash of ANDROID_ID, and its low half
	 * combines the device-ID hash shifted left by 32 with the SIM serial hash. The same device
	 * values give the same ID on every run.
	 */
	public void setID() {
		
		final TelephonyManager tm = (TelephonyManager) MainActivity.main.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null result into the text "null", so the hashCode calls below never
		// see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(MainActivity.main.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		ID = deviceId;
	}
	
	/**
	 * Does no setup; ID and channel are filled in later by setID and setChannel.
	 */
	public Client() {

	}

	public void setChannel( Channel channel ) {
		this.channel = channel;
	}

	public Channel getChannel() {
		return channel;
	}

	public static Client getInstance() {
		return instance;
	}

	/**
	 * Handles one server message. cmd[0] is the action code and the other fields are positional
	 * per action. A non-numeric field throws NumberFormatException, and a short message throws
	 * ArrayIndexOutOfBoundsException out of this method. An unknown code matches no case and
	 * changes nothing.
	 */
	public void writeMessage( final String string ) {
		String[] cmd = string.split( separator );
		switch ( Integer.parseInt( cmd[0] ) ) {
		case Action.SET_NICK: // new nickname
			// Any reply other than OK leaves the nickname unchanged. On OK, the scene update is
			// queued for the update thread while nickname and Settings change at once; both take
			// the name from settingsScene.newNick, not from the message.
			if ( Integer.parseInt( cmd[1] ) == Action.OK ) {
				MainActivity.main.runOnUpdateThread( new Runnable() {
					@Override
					public void run() {
						MainState.settingsScene.setNewNick();
					}
				} );

				nickname = MainState.settingsScene.newNick;
				Settings.nick = MainState.settingsScene.newNick;
				Settings.save();
			}
			break;

		case Action.START: // begin game
			// cmd[1] names the player who moves first, compared without case against our nickname.
			// switchTurn runs only when the current turn disagrees, so the turn is flipped at most
			// once.
			if ( cmd[1].equalsIgnoreCase( nickname ) ) {
				if ( MainState.gameSceneMultiplayer.turn != TurnType.PLAYER )
					MainState.gameSceneMultiplayer.switchTurn();
			} else {
				if ( MainState.gameSceneMultiplayer.turn == TurnType.PLAYER )
					MainState.gameSceneMultiplayer.switchTurn();
			}
			MainState.gameSceneMultiplayer.init();
			MainState.gameSceneMultiplayer.unselect();
			MainState.gameSceneMultiplayer.findScreenHide();
			break;

		// cmd[1] is either Action.OK, meaning the enemy now takes its turn, or the index of our
		// unit that was hit: 0 soldiers, 1 tank, 2 cannon.
		case Action.ATTACK:
			int attack = Integer.parseInt( cmd[1] );

			if ( attack == Action.OK ) {
				MainState.gameSceneMultiplayer.makeEnemyTurn();
			} else {

				MainState.gameSceneMultiplayer.hideWaitEnemyTurnText();
				// cmd[2] is the protection level on that unit. 1 sets isProtected and 2 sets
				// isProtected2; any other value sets neither. defense() later reads these flags.
				if ( Integer.parseInt( cmd[2] ) == 1 )
					switch ( attack ) {
					case 0:
						MainState.gameSceneMultiplayer.sGroup.isProtected = true;
						break;

					case 1:
						MainState.gameSceneMultiplayer.tank.isProtected = true;
						break;

					case 2:
						MainState.gameSceneMultiplayer.cannon.isProtected = true;
						break;
					}
				if ( Integer.parseInt( cmd[2] ) == 2 )
					switch ( attack ) {
					case 0:
						MainState.gameSceneMultiplayer.sGroup.isProtected2 = true;
						break;

					case 1:
						MainState.gameSceneMultiplayer.tank.isProtected2 = true;
						break;

					case 2:
						MainState.gameSceneMultiplayer.cannon.isProtected2 = true;
						break;
					}

				// cmd[4] is read only when cmd[3] is non-zero, so a four-field message is valid
				// when cmd[3] is 0, and -1 is then passed instead.
				if ( Integer.parseInt( cmd[3] ) == 0 )
					MainState.gameSceneMultiplayer.enemyAttack( attack, -1 );
				else
					MainState.gameSceneMultiplayer.enemyAttack(
							attack, Integer.parseInt( cmd[4] ) );
			}
			break;

		case Action.DEFENSE:
			// cmd[1] is the enemy's chosen target, turned into a SelectType before defense()
			// resolves the shot against our selection.
			MainState.gameSceneMultiplayer.enemySelect = SelectType.getChoice( Integer.parseInt( cmd[1] ) );
			MainState.gameSceneMultiplayer.hideWaitEnemyTurnText();
			defense();
			break;

		case Action.QUIT:
			MainState.gameSceneMultiplayer.winScreenShow();
			break;

		case Action.ENEMY_INFO:

			// Expects 15 fields: the nickname, seven numbers passed to setInfo, then six more
			// stored straight into enemyInfo from cmd[9] to cmd[14].
			MainState.gameSceneMultiplayer.enemyInfo.setInfo(
					cmd[1],
					Integer.parseInt( cmd[2] ),
					Integer.parseInt( cmd[3] ),
					Integer.parseInt( cmd[4] ),
					Integer.parseInt( cmd[5] ),
					Integer.parseInt( cmd[6] ),
					Integer.parseInt( cmd[7] ),
					Integer.parseInt( cmd[8] ) );
			MainState.gameSceneMultiplayer.enemyInfo.bunker = Integer.parseInt( cmd[9] );
			MainState.gameSceneMultiplayer.enemyInfo.soldier = Integer.parseInt( cmd[10] );
			MainState.gameSceneMultiplayer.enemyInfo.tank = Integer.parseInt( cmd[11] );
			MainState.gameSceneMultiplayer.enemyInfo.cannon = Integer.parseInt( cmd[12] );
			MainState.gameSceneMultiplayer.enemyInfo.airDamage = Integer.parseInt( cmd[13] );
			MainState.gameSceneMultiplayer.enemyInfo.rare = Integer.parseInt( cmd[14] );
			MainState.gameSceneMultiplayer.updateEnemyInfo();
			break;

		case Action.LOGIN:
			// Expects 20 fields, cmd[1] to cmd[19]. win and lose are read here but only the WIN
			// and LOSE cases copy them into Settings.
			nickname = cmd[1];
			level = Integer.parseInt( cmd[2] );
			win = Integer.parseInt( cmd[3] );
			lose = Integer.parseInt( cmd[4] );
			exp = Integer.parseInt( cmd[5] );
			bunkerLevel = Integer.parseInt( cmd[6] );
			soldierLevel = Integer.parseInt( cmd[7] );
			tankLevel = Integer.parseInt( cmd[8] );
			cannonLevel = Integer.parseInt( cmd[9] );

			money = Integer.parseInt( cmd[10] );
			bunkerHealth = Integer.parseInt( cmd[11] );
			soldierDamage = Integer.parseInt( cmd[12] );
			tankDamage = Integer.parseInt( cmd[13] );
			cannonDamage = Integer.parseInt( cmd[14] );
			nextLevel = Integer.parseInt( cmd[15] );
			airDamage = Integer.parseInt( cmd[16] );
			rare = Integer.parseInt( cmd[17] );
			repair = Integer.parseInt( cmd[18] );

			rating = Integer.parseInt( cmd[19] );
			
			MainState.settingsScene.nick.setText( nickname );
			Settings.nick = nickname;

			Settings.level = level;
			Settings.money = money;
			Settings.bunkerLevel = bunkerLevel;
			Settings.bunkerHealth = bunkerHealth;
			Settings.soldierLevel = soldierLevel;
			Settings.soldierDamage = soldierDamage;
			Settings.tankLevel = tankLevel;
			Settings.tankDamage = tankDamage;
			Settings.cannonLevel = cannonLevel;
			Settings.cannonDamage = cannonDamage;
			Settings.exp = exp;
			Settings.nextLevel = nextLevel;
			Settings.airDamage = airDamage;
			Settings.rare = rare;
			Settings.repair = repair;
			Settings.rating = rating;
			
			Settings.save();

			MainState.hallOfFameScene.updateExp();
			MainState.shopScene.updateShop();
			MainState.shopScene.updateInfo();
			break;

		case Action.WIN:

			// The three fields are deltas added to the profile, while the win count is incremented
			// locally. Example: exp 100 and "…;20;50;5" gives exp 120, money +50, rating +5.
			int winExp = Integer.parseInt( cmd[1] );
			int winMoney = Integer.parseInt( cmd[2] );
			int winRating = Integer.parseInt( cmd[3] );

			exp += winExp;
			money += winMoney;
			rating += winRating;

			win++;

			Settings.victory = win;
			Settings.exp = exp;
			Settings.money = money;
			Settings.rating = rating;
			Settings.save();

			MainState.gameSceneMultiplayer.setWinText( winExp, winMoney, winRating );

			break;

		case Action.LOSE:

			int loseExp = Integer.parseInt( cmd[1] );
			int loseMoney = Integer.parseInt( cmd[2] );
			int loseRating = Integer.parseInt( cmd[3] );
			
			// A loss still adds exp and money, but subtracts rating and clamps it at zero.
			// Example: rating 3 and loseRating 5 gives -2, which becomes 0. setLoseText still
			// receives the server's 5.
			exp += loseExp;
			money += loseMoney;
			rating -= loseRating;
			if (rating < 0)
				rating = 0;
			lose++;
			
			Settings.defeat = lose;
			Settings.exp = exp;
			Settings.money = money;
			Settings.rating = rating;
			Settings.save();

			MainState.gameSceneMultiplayer.setLoseText( loseExp, loseMoney, loseRating );

			break;

		case Action.TOP:

			// Fields come in triples of position, nickname and wins, so cmd.length - 1 must be a
			// multiple of three. Example: 7 fields give 2 rows, cmd[1..3] and cmd[4..6].
			final String[] nicks = new String[( cmd.length - 1 ) / 3];
			final String[] wins = new String[( cmd.length - 1 ) / 3];
			final String[] positions = new String[( cmd.length - 1 ) / 3];

			for ( int i = 1; i < cmd.length; i += 3 ) {

				positions[( i - 1 ) / 3] = cmd[i];
				nicks[( i - 1 ) / 3] = cmd[i + 1];
				wins[( i - 1 ) / 3] = cmd[i + 2];

			}

			MainState.hallOfFameScene.setTop( positions, nicks, wins );

			break;

		case Action.SUPPORT:
			// cmd[1] picks the enemy's support action. 0 halves the enemy bunker's damage factor,
			// 1 repairs it, 3 launches the plane, and any other value does nothing.
			switch ( Integer.parseInt( cmd[1] ) ) {
			case 0: // enemy bunker defense
				MainState.gameSceneMultiplayer.enemyBunker.dmgFactor *= 0.5f;
				// Places the sprite 10 pixels in from the right edge of the camera; the repair
				// sprite below uses the same placement.
				MainState.gameSceneMultiplayer.bunkerDefense.setX( MainActivity.CAMERA_WIDTH
						- MainState.gameSceneMultiplayer.bunkerDefense.getWidth()
						- 10 );
				// 300 ms per frame with no looping, so it plays once; nothing here detaches it.
				MainState.gameSceneMultiplayer.bunkerDefense.animate( 300, false );
				MainState.gameSceneMultiplayer.attachChild( MainState.gameSceneMultiplayer.bunkerDefense );

				break;

			case 1: // enemy bunker repair

				MainState.gameSceneMultiplayer.enemyBunker.repair();
				MainState.gameSceneMultiplayer.bunkerRepair.setX( MainActivity.CAMERA_WIDTH
						- MainState.gameSceneMultiplayer.bunkerRepair.getWidth()
						- 10 );
				// 100 ms per frame for 5 loops; on finish, the detach is queued on the update
				// thread rather than run inside the animation callback.
				MainState.gameSceneMultiplayer.bunkerRepair.animate( 100, 5,
						new AnimatedSprite.IAnimationListener() {

							@Override
							public void onAnimationStarted( AnimatedSprite pAnimatedSprite, int pInitialLoopCount ) {

							}

							@Override
							public void onAnimationLoopFinished( AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount ) {

							}

							@Override
							public void onAnimationFrameChanged( AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex ) {

							}

							@Override
							public void onAnimationFinished( AnimatedSprite pAnimatedSprite ) {
								MainActivity.main.runOnUpdateThread( new Runnable() {

									@Override
									public void run() {
										MainState.gameSceneMultiplayer.bunkerRepair.detachSelf();
									}
								} );

							}
						} );
				MainState.gameSceneMultiplayer.attachChild( MainState.gameSceneMultiplayer.bunkerRepair );

				break;

			case 3: // enemy plane attack
				MainState.gameSceneMultiplayer.plane.attackPlayer();

				break;
			}

			break;

		case Action.TOOL:
			// cmd[1] is used as an ordinal into ToolType.values(), so the server's numbering must
			// match the enum order; an index out of range throws.
			switch ( ToolType.values()[Integer.parseInt( cmd[1] )] ) {

			case MINE_1: // minirovanie

				// cmd[2] is the mined lane: 0 soldiers, 1 tank, 2 cannon. The matching unit's
				// damage factor is scaled. MINE_1 uses 0.7 and MINE_2 uses 0.5, and they stack: a
				// tank at 1.0 hit by both ends at 0.35.
				switch ( Integer.parseInt( cmd[2] ) ) {
				case 0:
					MainState.gameSceneMultiplayer.mined = SelectType.TOP;
					MainState.gameSceneMultiplayer.sGroup.multDmgFactor( 0.7f );
					break;

				case 1:
					MainState.gameSceneMultiplayer.mined = SelectType.MIDDLE;
					MainState.gameSceneMultiplayer.tank.dmgFactor *= 0.7f;
					break;

				case 2:
					MainState.gameSceneMultiplayer.mined = SelectType.BOTTOM;
					MainState.gameSceneMultiplayer.cannon.dmgFactor *= 0.7f;
					break;
				}
				break;

			case MINE_2: // minirovanie

				switch ( Integer.parseInt( cmd[2] ) ) {
				case 0:
					MainState.gameSceneMultiplayer.mined2 = SelectType.TOP;
					MainState.gameSceneMultiplayer.sGroup.multDmgFactor( 0.5f );
					break;

				case 1:
					MainState.gameSceneMultiplayer.mined2 = SelectType.MIDDLE;
					MainState.gameSceneMultiplayer.tank.dmgFactor *= 0.5f;
					break;

				case 2:
					MainState.gameSceneMultiplayer.mined2 = SelectType.BOTTOM;
					MainState.gameSceneMultiplayer.cannon.dmgFactor *= 0.5f;
					break;
				}
				break;

			case SCOUT:
				// Reveals using our current selection together with the value from cmd[2].
				MainState.gameSceneMultiplayer.jeep.revealEnemy( MainState.gameSceneMultiplayer.selected, Integer.parseInt( cmd[2] ) );
				break;
			}
			break;

		case Action.UPGRADE_INFO:
			// Cost and value of the upgrade the shop asked about through sendUpgradeInfo.
			MainState.shopScene.selectedCost = Integer.parseInt( cmd[1] );
			MainState.shopScene.selectedValue = Integer.parseInt( cmd[2] );
			MainState.shopScene.updateDescriptionText();
			break;

		case Action.LEVEL: // levelUP
			// Level is incremented locally; the old threshold is saved as Settings.prevLevel
			// before cmd[1] replaces nextLevel.
			level++;
			Settings.prevLevel = nextLevel;
			nextLevel = Integer.parseInt( cmd[1] );
			MainState.gameSceneMultiplayer.levelUp = true;

			Settings.level = level;
			Settings.nextLevel = nextLevel;
			Settings.save();

			MainState.gameSceneMultiplayer.updateWinLoseExp();
			MainState.shopScene.updateShop();
			break;

		case Action.BUY_UPGRADE: // buy
			// cmd[2] picks the upgrade (0 bunker, 1 soldier, 2 tank, 3 cannon) and cmd[3] is its
			// new stat. The money deducted is shopScene.buyMoney, not a server value, and it is
			// taken even when cmd[2] matches no case.
			if ( Integer.parseInt( cmd[1] ) == Action.OK ) {
				int value = Integer.parseInt( cmd[3] );
				switch ( Integer.parseInt( cmd[2] ) ) {
				case 0:
					bunkerLevel++;
					bunkerHealth = value;

					Settings.bunkerLevel = bunkerLevel;
					Settings.bunkerHealth = bunkerHealth;
					break;

				case 1:
					soldierLevel++;
					soldierDamage = value;

					Settings.soldierLevel = soldierLevel;
					Settings.soldierDamage = soldierDamage;
					break;

				case 2:
					tankLevel++;
					tankDamage = value;

					Settings.tankLevel = tankLevel;
					Settings.tankDamage = tankDamage;
					break;

				case 3:
					cannonLevel++;
					cannonDamage = value;

					Settings.cannonLevel = cannonLevel;
					Settings.cannonDamage = cannonDamage;
					break;
				}

				money -= MainState.shopScene.buyMoney;
				Settings.money = money;

				Settings.save();

				MainState.shopScene.updateInfo();
				MainState.shopScene.updateCur();
				MainState.shopScene.updateShop();
			}
			break;

		case Action.TOOL_INFO: // toolCost
			// The cost goes to whichever of the shop and equip scenes is visible, or to both if
			// both are.
			if ( MainState.shopScene.isVisible() ) {
				MainState.shopScene.selectedCost = Integer.parseInt( cmd[1] );

				MainState.shopScene.updateDescriptionText();
			}

			if ( MainState.equipScene.isVisible() ) {
				MainState.equipScene.selectedCost = Integer.parseInt( cmd[1] );

				MainState.equipScene.updateDescriptionText();
			}
			break;

		case Action.BUY_TOOL: // buyEquip
			if ( Integer.parseInt( cmd[1] ) == Action.OK ) {

				int type = Integer.parseInt( cmd[2] );
				// The tool is marked owned even if neither scene is visible; money is then left
				// unchanged, since the price is read from the visible scene.
				Settings.tools[type] = 1;
				if ( MainState.shopScene.isVisible() )
					money -= MainState.shopScene.buyMoney;
				else if ( MainState.equipScene.isVisible() )
					money -= MainState.equipScene.buyMoney;

				Settings.money = money;

				Settings.save();

				MainState.shopScene.updateInfo();
				MainState.shopScene.updateTools();
				MainState.equipScene.updateInfo();
				MainState.equipScene.updateTools();
			}
			break;

		case Action.CURRENT_TOOLS:
			// A full replace: every tool is cleared, then the listed indices are set, so a message
			// with no fields leaves no tools owned.
			for ( int i = 0; i < Settings.tools.length; i++ )
				Settings.tools[i] = 0;
			for ( int i = 1; i < cmd.length; i++ )
				Settings.tools[Integer.parseInt( cmd[i] )] = 1;
			Settings.save();
			break;
		case Action.VERSION: // version check

			// Any reply other than FAIL counts as an accepted version.
			if ( Integer.parseInt( cmd[1] ) == Action.FAIL ) {
				MainActivity.versionOk = false;
			} else {
				MainActivity.versionOk = true;
			}
			break;
		case Action.TIMER:
			// The turn timed out. On the enemy's turn the turn passes to us. On ours, enemySelect
			// becomes NOTHING and defense() resolves as if the enemy chose no target.
			if ( MainState.gameSceneMultiplayer.turn == TurnType.ENEMY ) {
				MainState.gameSceneMultiplayer.switchTurn();
			} else {
				MainState.gameSceneMultiplayer.enemySelect = SelectType.NOTHING;
				defense();
			}
			break;

		case Action.BUY_MONEY: // updateMoney
			// The field is the new absolute balance, not a delta; the next case treats its reply
			// the same way.
			money = Integer.parseInt( cmd[1] );
			Settings.money = money;

			Settings.save();

			MainState.shopScene.updateInfo();
			MainState.moneyShopScene.updateInfo();
			MainState.equipScene.updateInfo();
			break;

		case Action.TAPJOY: // updateMoneyTapjoy
			money = Integer.parseInt( cmd[1] );
			Settings.money = money;

			Settings.save();

			MainState.shopScene.updateInfo();
			MainState.moneyShopScene.updateInfo();
			MainState.equipScene.updateInfo();
			break;

		case Action.MEDAL: // add medal

			// cmd[1] is the medal index and cmd[2] the money reward, shown as raw text and added
			// to the balance.
			int medalType = Integer.parseInt( cmd[1] );
			MainState.mainMenuScene.newMedal = true;
			MainState.mainMenuScene.newMedalType = medalType;
			MainState.mainMenuScene.medalMoney.setText( MainActivity.main.getString( R.string.money ) + ": +" + cmd[2] );

			money += Integer.parseInt( cmd[2] );
			Settings.money = money;
			Settings.medals[medalType] = 1;
			Settings.save();

			MainState.hallOfFameScene.updateMedals();

			break;

		case Action.GET_MEDALS:
			// Same full-replace rule as CURRENT_TOOLS: all medals are cleared, then the listed
			// ones are set.
			for ( int i = 0; i < Settings.medals.length; i++ )
				Settings.medals[i] = 0;
			for ( int i = 1; i < cmd.length; i++ )
				Settings.medals[Integer.parseInt( cmd[i] )] = 1;
			Settings.save();

			MainState.hallOfFameScene.updateMedals();

			break;
		}
	}

	/**
	 * Sends the requested name. The SET_NICK reply then takes the name from settingsScene.newNick,
	 * so that must hold newNick by then. Exceptions are printed and dropped, like in every send
	 * method below.
	 */
	public void setNick( String newNick ) {
		try {
			this.update();
			channel.write( new Packet( 0 ).putString( Action.SET_NICK + separator + newNick ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void writeChatMessage( String string ) {

	}

	/**
	 * Runs only when there is no channel or it has disconnected. It connects, then sends the app
	 * version, a login with ID, and a medals request, in that order. Their replies reach
	 * writeMessage as VERSION, LOGIN and GET_MEDALS.
	 */
	public void update() throws Exception {
		if ( channel == null || !channel.isConnected() ) {
			// The channel field is read right after this, so it must be set through setChannel by
			// the time the constructor returns; otherwise channel.write throws and callers print
			// it.
			new ClientConnection();
			// getPackageInfo can throw a checked exception, which is one reason update() declares
			// throws Exception.
			int version = MainActivity.main.getPackageManager().getPackageInfo( MainActivity.main.getPackageName(), 0 ).versionCode;
			channel.write( new Packet( 0 ).putString( Action.VERSION + ";" + version ) );
			channel.write( new Packet( 0 ).putString( Action.LOGIN + ";" + ID ) );
			channel.write( new Packet( 0 ).putString( Action.GET_MEDALS + "" ) );
		}
	}

	public void sendUpgradeInfo( int item, int id ) {
		try {
			this.update();
			// The reply arrives as UPGRADE_INFO and fills the shop's cost and value.
			channel.write( new Packet( 0 ).putString( Action.UPGRADE_INFO + ";" + item + ";" + id ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void sendToolInfo( int type ) {
		try {
			this.update();
			// The reply arrives as TOOL_INFO and goes to whichever scene is visible.
			channel.write( new Packet( 0 ).putString( Action.TOOL_INFO + ";" + type ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void sendTapjoy( int offerID ) {
		try {
			this.update();
			// The reply carries the new absolute balance under the same action code.
			channel.write( new Packet( 0 ).putString( Action.TAPJOY + ";" + offerID ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void buy( int item ) {
		try {
			this.update();
			// The BUY_UPGRADE reply deducts shopScene.buyMoney, so that must hold the price before
			// the reply comes back.
			channel.write( new Packet( 0 ).putString( Action.BUY_UPGRADE + ";" + item ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void buyTool( int type ) {
		try {
			this.update();
			// The BUY_TOOL reply deducts buyMoney from the shop or the equip scene, whichever is
			// visible then.
			channel.write( new Packet( 0 ).putString( Action.BUY_TOOL + ";" + type ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void sendTimer() {
		try {
			this.update();
			// Carries no fields; the TIMER reply decides whether the turn passes or the enemy's
			// shot resolves.
			channel.write( new Packet( 0 ).putString( Action.TIMER + "" ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void sendBuyMoney( String itemID ) {
		try {
			this.update();
			// The reply sets the balance to the absolute value the server sends.
			channel.write( new Packet( 0 ).putString( Action.BUY_MONEY + ";" + itemID ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void sendBuyBunker( int rare ) {
		try {
			this.update();
			// Sends rare as the only field after the action code.
			channel.write( new Packet( 0 ).putString( Action.BUY_BUNKER + ";" + rare ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the enemy's shot on our side. If the enemy guessed our selected lane, protection
	 * there scales the unit's damage factor, and a support unit may swap lanes. The shot is then
	 * fired with a follow-up listener. Mines laid through TOOL are shown, set off and cleared at
	 * the end, whichever path ran.
	 */
	private void defense() {

		MainState.gameSceneMultiplayer.setDay();

		if ( MainState.gameSceneMultiplayer.enemySelect == MainState.gameSceneMultiplayer.selected ) {

			switch ( MainState.gameSceneMultiplayer.selected ) {
			case TOP:
				// Level 2 takes priority over level 1. With both flags set, only the 0.5 factor
				// applies, not 0.5 times 0.3.
				if ( MainState.gameSceneMultiplayer.sGroup.isProtected2 )
					MainState.gameSceneMultiplayer.sGroup.multDmgFactor( 0.5f );
				else if ( MainState.gameSceneMultiplayer.sGroup.isProtected )
					MainState.gameSceneMultiplayer.sGroup.multDmgFactor( 0.3f );
				break;

			case MIDDLE:
				if ( MainState.gameSceneMultiplayer.tank.isProtected2 )
					MainState.gameSceneMultiplayer.tank.dmgFactor *= 0.5f;
				else if ( MainState.gameSceneMultiplayer.tank.isProtected )
					MainState.gameSceneMultiplayer.tank.dmgFactor *= 0.3f;
				break;

			case BOTTOM:
				if ( MainState.gameSceneMultiplayer.cannon.isProtected2 )
					MainState.gameSceneMultiplayer.cannon.dmgFactor *= 0.5f;
				else if ( MainState.gameSceneMultiplayer.cannon.isProtected )
					MainState.gameSceneMultiplayer.cannon.dmgFactor *= 0.3f;
				break;

			default:
				break;
			}

			if ( MainState.gameSceneMultiplayer.selectedSupport == SupportType.UNIT ) {
				if ( !MainState.gameSceneMultiplayer.sGroup.isProtected &&
						!MainState.gameSceneMultiplayer.sGroup.isProtected2 &&
						!MainState.gameSceneMultiplayer.tank.isProtected &&
						!MainState.gameSceneMultiplayer.tank.isProtected2 &&
						!MainState.gameSceneMultiplayer.cannon.isProtected &&
						!MainState.gameSceneMultiplayer.cannon.isProtected2 ) {

					// Swaps selected and supportUnit, moving the support unit into the lane the
					// enemy hit.
					SelectType support = MainState.gameSceneMultiplayer.selected;
					MainState.gameSceneMultiplayer.selected = MainState.gameSceneMultiplayer.supportUnit;
					MainState.gameSceneMultiplayer.supportUnit = support;
				}
			}

			// With no protection anywhere and no support unit, the shot ends the turn. Otherwise it
			// goes through attackListener.
			if ( !MainState.gameSceneMultiplayer.sGroup.isProtected &&
					!MainState.gameSceneMultiplayer.sGroup.isProtected2 &&
					!MainState.gameSceneMultiplayer.tank.isProtected &&
					!MainState.gameSceneMultiplayer.tank.isProtected2 &&
					!MainState.gameSceneMultiplayer.cannon.isProtected &&
					!MainState.gameSceneMultiplayer.cannon.isProtected2 ) {

				MainState.gameSceneMultiplayer.enemyBunker.fire( MainState.gameSceneMultiplayer.enemySelect,
						MainState.gameSceneMultiplayer.selectedSupport == SupportType.UNIT
								? MainState.gameSceneMultiplayer.attackListener : MainState.gameSceneMultiplayer.endTurnListener );

			} else {
				MainState.gameSceneMultiplayer.enemyBunker.fire( MainState.gameSceneMultiplayer.enemySelect,
						MainState.gameSceneMultiplayer.attackListener );
			}

		} else {

			// On a miss, a support unit the enemy did not target may still swap. At TOP it always
			// swaps; at MIDDLE it swaps only when BOTTOM is selected. Example: BOTTOM selected,
			// support MIDDLE, enemy TOP gives selected MIDDLE and support BOTTOM.
			if ( MainState.gameSceneMultiplayer.selectedSupport == SupportType.UNIT
					&& MainState.gameSceneMultiplayer.enemySelect != MainState.gameSceneMultiplayer.supportUnit ) {
				switch ( MainState.gameSceneMultiplayer.supportUnit ) {
				case TOP:

					SelectType support = MainState.gameSceneMultiplayer.selected;
					MainState.gameSceneMultiplayer.selected = MainState.gameSceneMultiplayer.supportUnit;
					MainState.gameSceneMultiplayer.supportUnit = support;

					break;

				case MIDDLE:

					if ( MainState.gameSceneMultiplayer.selected == SelectType.BOTTOM ) {

						support = MainState.gameSceneMultiplayer.selected;
						MainState.gameSceneMultiplayer.selected = MainState.gameSceneMultiplayer.supportUnit;
						MainState.gameSceneMultiplayer.supportUnit = support;

					}

					break;

				case BOTTOM:
					break;

				case NOTHING:
					break;

				default:
					break;
				}

			}
			// With no target, such as after a timeout, nothing is fired and attackListener runs
			// directly.
			if ( MainState.gameSceneMultiplayer.enemySelect != SelectType.NOTHING )
				MainState.gameSceneMultiplayer.enemyBunker.fire( MainState.gameSceneMultiplayer.enemySelect,
						MainState.gameSceneMultiplayer.attackListener );
			else
				MainState.gameSceneMultiplayer.attackListener.run();
		}

		// Each mine set is shown and detonated once, then reset to NOTHING; MINE_1 and MINE_2 are
		// handled independently.
		if ( MainState.gameSceneMultiplayer.mined != SelectType.NOTHING ) {
			MainState.gameSceneMultiplayer.showMines( MainState.gameSceneMultiplayer.mined );
			MainState.gameSceneMultiplayer.boomMines();
			MainState.gameSceneMultiplayer.mined = SelectType.NOTHING;
		}

		if ( MainState.gameSceneMultiplayer.mined2 != SelectType.NOTHING ) {
			MainState.gameSceneMultiplayer.showMines2( MainState.gameSceneMultiplayer.mined2 );
			MainState.gameSceneMultiplayer.boomMines2();
			MainState.gameSceneMultiplayer.mined2 = SelectType.NOTHING;
		}

	}
}
