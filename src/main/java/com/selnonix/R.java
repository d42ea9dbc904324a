package com.selnonix;

public final class R {
    public static final class anim {
        public static final int cycle_7=0x7f01000f;
        public static final int shake=0x7f01001f;

        private anim() {}
    }
    public static final class drawable {
        public static final int circle_error=0x7f080073;
        public static final int gusture_icon_center=0x7f0800b5;
        public static final int gusture_icon_default=0x7f0800b6;
        public static final int gusture_icon_left=0x7f0800b7;
        public static final int gusture_icon_right=0x7f0800b8;
        public static final int ic_launcher_background=0x7f0800c8;
        public static final int indicator_selected=0x7f0800e5;
        public static final int indicator_unselected=0x7f0800e6;

        private drawable() {}
    }
    public static final class attr {
        public static final int indicator_selected=0x7f040112;
        public static final int indicator_unselected=0x7f040113;
        public static final int lock_selected1=0x7f040179;
        public static final int lock_selected2=0x7f04017a;
        public static final int lock_selected3=0x7f04017b;
        public static final int lock_selected_error=0x7f04017c;
        public static final int lock_trackColor=0x7f04017d;
        public static final int lock_unselected=0x7f04017e;
        public static final int title_reset_password_again=0x7f040270;
        public static final int title_reset_password_error=0x7f040271;
        public static final int title_reset_password_new=0x7f040272;
        public static final int title_set_password_again=0x7f040273;
        public static final int title_set_password_error=0x7f040274;
        public static final int title_unlock_password_error=0x7f040275;
        public static final int title_unlock_password_overtime=0x7f040276;
        public static final int title_unlock_password_right=0x7f040277;

        private attr() {}
    }
    public static final class styleable {
        public static final int[] ExpandLockView={
                0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f04017c,
                0x7f04017d, 0x7f04017e, 0x7f040270, 0x7f040271,
                0x7f040272, 0x7f040273, 0x7f040274, 0x7f040275,
                0x7f040276, 0x7f040277
        };
        public static final int ExpandLockView_lock_selected1=0x00000000;
        public static final int ExpandLockView_lock_selected2=0x00000001;
        public static final int ExpandLockView_lock_selected3=0x00000002;
        public static final int ExpandLockView_lock_selected_error=0x00000003;
        public static final int ExpandLockView_lock_trackColor=0x00000004;
        public static final int ExpandLockView_lock_unselected=0x00000005;
        public static final int ExpandLockView_title_reset_password_again=0x00000006;
        public static final int ExpandLockView_title_reset_password_error=0x00000007;
        public static final int ExpandLockView_title_reset_password_new=0x00000008;
        public static final int ExpandLockView_title_set_password_again=0x00000009;
        public static final int ExpandLockView_title_set_password_error=0x0000000a;
        public static final int ExpandLockView_title_unlock_password_error=0x0000000b;
        public static final int ExpandLockView_title_unlock_password_overtime=0x0000000c;
        public static final int ExpandLockView_title_unlock_password_right=0x0000000d;
        public static final int[] IndicatorLockView={
                0x7f040112, 0x7f040113
        };
        public static final int IndicatorLockView_indicator_selected=0x00000000;
        public static final int IndicatorLockView_indicator_unselected=0x00000001;

        private styleable() {}
    }
}
