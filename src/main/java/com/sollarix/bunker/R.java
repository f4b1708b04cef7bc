package com.sollarix.bunker;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int menu_settings=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class raw {
        public static final int logo=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int buy=0x7f050006;
        public static final int damage=0x7f050005;
        public static final int defeat=0x7f05000e;
        public static final int durability=0x7f050004;
        public static final int equip=0x7f05000b;
        public static final int experience=0x7f05000f;
        public static final int hall_of_fame=0x7f050008;
        public static final int leave=0x7f050025;
        public static final int level=0x7f050007;
        public static final int medal_battle_100_description=0x7f05002a;
        public static final int medal_first_win_description=0x7f050028;
        public static final int medal_five_in_row_description=0x7f050029;
        public static final int money=0x7f050010;
        public static final int nickname=0x7f050009;
        public static final int no=0x7f050027;
        public static final int opponent_find=0x7f050012;
        public static final int opponent_quit=0x7f050011;
        public static final int rating=0x7f050024;
        public static final int start=0x7f05000a;
        public static final int title_activity_main=0x7f050001;
        public static final int tool_mine1_description=0x7f050020;
        public static final int tool_mine2_description=0x7f050021;
        public static final int tool_protect1_description=0x7f05001e;
        public static final int tool_protect2_description=0x7f05001f;
        public static final int tool_scout_description=0x7f050023;
        public static final int tool_smoke_description=0x7f050022;
        public static final int tools=0x7f050002;
        public static final int tuition=0x7f050013;
        public static final int tut1=0x7f050014;
        public static final int tut10=0x7f05001d;
        public static final int tut2=0x7f050015;
        public static final int tut3=0x7f050016;
        public static final int tut4=0x7f050017;
        public static final int tut5=0x7f050018;
        public static final int tut6=0x7f050019;
        public static final int tut7=0x7f05001a;
        public static final int tut8=0x7f05001b;
        public static final int tut9=0x7f05001c;
        public static final int unequip=0x7f05000c;
        public static final int upgrade=0x7f050003;
        public static final int victory=0x7f05000d;
        public static final int yes=0x7f050026;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
