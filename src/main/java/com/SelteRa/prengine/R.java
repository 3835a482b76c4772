package com.SelteRa.prengine;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020028;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f07001a;
        public static final int hello_world=0x7f07001b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090002;
        public static final int AppTheme=0x7f090003;
    }
}
