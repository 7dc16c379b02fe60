package jp.gr.java_conf.siranet.textnotification;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2130968608;
        public static int ic_launcher_background = 2130968629;
        public static int purple_200 = 2130968652;
        public static int purple_500 = 2130968653;
        public static int purple_700 = 2130968654;
        public static int teal_200 = 2130968667;
        public static int teal_700 = 2130968668;
        public static int white = 2130968673;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131099754;
        public static int ic_launcher_foreground = 2131099755;
        public static int notification_icon = 2131099763;

        private drawable() {
        }
    }

    public static final class id {
        public static int applyButton = 2131165246;
        public static int cancelButton = 2131165252;
        public static int editButton = 2131165268;
        public static int edittext = 2131165271;
        public static int inEditButtons = 2131165287;
        public static int textView = 2131165361;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131361820;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_foreground = 2131427329;
        public static int ic_launcher_round = 2131427330;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131492895;
        public static int apply = 2131492896;
        public static int cancel = 2131492906;
        public static int channel_description = 2131492907;
        public static int channel_name = 2131492908;
        public static int close = 2131492909;
        public static int content_title = 2131492912;
        public static int edit = 2131492918;
        public static int need_permission_msg = 2131492982;
        public static int preference_file_key = 2131492986;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_TextNotification = 2131558670;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131689472;
        public static int data_extraction_rules = 2131689473;

        private xml() {
        }
    }
}
