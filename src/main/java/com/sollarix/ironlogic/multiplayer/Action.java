package com.sollarix.ironlogic.multiplayer;

/**
 * Message codes, the first ';'-separated field of every message in both directions; a server
 * message carries the code of the request it answers or of the event it reports. Request codes run
 * consecutively from 0x00 to 0x1B. Changing a value changes what goes over the wire.
 */
public class Action {
    public static final int FIND          = 0x00000000;
    public static final int SET_NICK      = 0x00000001;
    public static final int START         = 0x00000002;
    public static final int ATTACK        = 0x00000003;
    public static final int DEFENSE       = 0x00000004;
    public static final int QUIT          = 0x00000005;
    public static final int ENEMY_INFO    = 0x00000006;
    public static final int LOGIN         = 0x00000007;
    public static final int WIN           = 0x00000008;
    public static final int LOSE          = 0x00000009;
    public static final int TOP           = 0x0000000A;
    public static final int SUPPORT       = 0x0000000B;
    public static final int TOOL          = 0x0000000C;
    public static final int NEXT_LEVEL    = 0x0000000D;
    public static final int UPGRADE_INFO  = 0x0000000E;
    public static final int LEVEL         = 0x0000000F;
    public static final int BUY_UPGRADE   = 0x00000010;
    public static final int TOOL_INFO     = 0x00000011;
    public static final int BUY_TOOL      = 0x00000012;
    public static final int CURRENT_TOOLS = 0x00000013;
    public static final int VERSION       = 0x00000014;
    public static final int TIMER         = 0x00000015;
    public static final int BUY_RARE      = 0x00000016;
    public static final int BUY_MONEY     = 0x00000017;
    public static final int BUY_BUNKER    = 0x00000018;
    public static final int TAPJOY        = 0x00000019;
    public static final int MEDAL         = 0x0000001A;
    public static final int GET_MEDALS    = 0x0000001B;
    
    /**
     * Result codes sit apart at 100 and 101, clear of the request codes.
     */
    public static final int OK            = 0x00000064;
    public static final int FAIL          = 0x00000065;
}
