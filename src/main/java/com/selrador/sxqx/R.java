package com.selrador.sxqx;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int back_100 = 2131034141;
        public static final int bg_black = 2131034146;
        public static final int bg_gray = 2131034147;
        public static final int bg_topbar = 2131034148;
        public static final int bg_white = 2131034149;
        public static final int black = 2131034150;
        public static final int colorAccent = 2131034164;
        public static final int colorPrimary = 2131034165;
        public static final int colorPrimaryDark = 2131034166;
        public static final int div_white = 2131034209;
        public static final int itemSelected = 2131034216;
        public static final int purple_200 = 2131034693;
        public static final int purple_500 = 2131034694;
        public static final int purple_700 = 2131034695;
        public static final int teal_200 = 2131034709;
        public static final int teal_700 = 2131034710;
        public static final int text_black = 2131034714;
        public static final int text_gray = 2131034715;
        public static final int text_green = 2131034716;
        public static final int text_topbar = 2131034717;
        public static final int text_yellow = 2131034718;
        public static final int toolbar = 2131034719;
        public static final int toolbar_e = 2131034720;
        public static final int toolbar_l = 2131034721;
        public static final int toolbar_r = 2131034722;
        public static final int transparent = 2131034725;
        public static final int white = 2131034726;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165287;
        public static final int ic_launcher_foreground = 2131165288;
        public static final int logo = 2131165296;
        public static final int progress_bar_background = 2131165338;
        public static final int spinkit_layout = 2131165339;
        public static final int status_bar = 2131165340;
        public static final int tab_menu_text = 2131165341;
        public static final int your_background_image = 2131165346;
        public static final int your_background_image_xy = 2131165347;

        private drawable() {
        }
    }

    public static final class id {
        public static final int background_image = 2131230822;
        public static final int number_progress = 2131231047;
        public static final int relativeLayout_main = 2131231073;
        public static final int spin_kit1 = 2131231121;
        public static final int update_tv = 2131231197;
        public static final int update_tv_msg = 2131231198;
        public static final int webView = 2131231208;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int progress_layout = 2131427425;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int desktop_icon = 2131558400;
        public static final int ic_launcher = 2131558401;
        public static final int ic_launcher_round = 2131558402;
        public static final int logo = 2131558403;
        public static final int logo_xy = 2131558404;
        public static final int update_bg = 2131558405;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int config = 2131689472;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int app_name_xy = 2131755037;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131820552;
        public static final int CustomProgressBar = 2131820821;
        public static final int Custom_Progress = 2131820822;
        public static final int Theme_AppStartLoad = 2131821089;
        public static final int Theme_AppStartLoadTranslucent = 2131821090;
        public static final int Theme_sxqx = 2131821170;
        public static final int tab_menu_item = 2131821616;
        public static final int tab_menu_title_img = 2131821617;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int file_paths = 2131951618;

        private xml() {
        }
    }
}
