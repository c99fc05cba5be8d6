package com.ralrafen.integration.unsit2;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f080000;
        public static final int orange=0x7f080001;
        public static final int yellow=0x7f080002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class array {
        public static final int gender=0x7f070000;
        public static final int gender_values=0x7f070001;
        public static final int height=0x7f070002;
        public static final int height_values=0x7f070003;
    }
    public static final class drawable {
        public static final int graph_background=0x7f020000;
        public static final int ic_fitbit_app=0x7f020001;
        public static final int ic_health_app=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_left=0x7f020004;
        public static final int ic_menu_logo=0x7f020005;
        public static final int ic_menu_settings=0x7f020006;
        public static final int ic_menu_share=0x7f020007;
        public static final int ic_menu_up=0x7f020008;
        public static final int ic_moon=0x7f020009;
        public static final int ic_right=0x7f02000a;
        public static final int ic_status_disabled=0x7f02000b;
        public static final int ic_status_disconnected=0x7f02000c;
        public static final int ic_status_standing=0x7f02000d;
        public static final int ic_status_walking=0x7f02000e;
        public static final int ic_sun=0x7f02000f;
        public static final int playstore_icon=0x7f020010;
        public static final int progress=0x7f020011;
    }
    public static final class id {
        public static final int action_settings=0x7f0b0019;
        public static final int barChart=0x7f0b000a;
        public static final int caloriesBurned=0x7f0b0014;
        public static final int caloriesInt=0x7f0b0013;
        public static final int connectionSwitch=0x7f0b0003;
        public static final int dateText=0x7f0b0008;
        public static final int linearLayout=0x7f0b0007;
        public static final int linearLayout2=0x7f0b0017;
        public static final int linearLayout3=0x7f0b0018;
        public static final int logo=0x7f0b0000;
        public static final int milesDouble=0x7f0b000f;
        public static final int minStanding=0x7f0b0012;
        public static final int minWalking=0x7f0b000e;
        public static final int progressBar=0x7f0b0004;
        public static final int settings_icon=0x7f0b0001;
        public static final int speedDouble=0x7f0b0005;
        public static final int standingInt=0x7f0b0011;
        public static final int statusIcon=0x7f0b0002;
        public static final int stepsInt=0x7f0b000b;
        public static final int stepsTaken=0x7f0b000c;
        public static final int textView4=0x7f0b0010;
        public static final int textView9=0x7f0b0006;
        public static final int timeInt=0x7f0b000d;
        public static final int totalUnsitTime=0x7f0b0016;
        public static final int totalUnsitTimeTitle=0x7f0b0009;
        public static final int tutInt=0x7f0b0015;
    }
    public static final class layout {
        public static final int activity_main=0x7f040000;
        public static final int fragment_day=0x7f040001;
        public static final int fragment_settings=0x7f040002;
    }
    public static final class menu {
        public static final int menu_main=0x7f0a0000;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
    public static final class string {
        public static final int action_settings=0x7f090000;
        public static final int app_name=0x7f090001;
        public static final int com_crashlytics_android_build_id=0x7f090002;
        public static final int hello_blank_fragment=0x7f090003;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
        public static final int settings=0x7f050001;
    }
}
