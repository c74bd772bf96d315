package cc.calridex.app.android;

public final class R {
    private R() {}

    public static final class array {
        public static final int background_interval_items = 0x7f030000;
        public static final int background_interval_items_values = 0x7f030001;
        public static final int controller_options = 0x7f030002;
        public static final int interval_items = 0x7f030003;
        public static final int interval_items_values = 0x7f030004;
        public static final int toogle_option_items = 0x7f030005;
        public static final int toogle_option_items_values = 0x7f030006;

        private array() {}
    }

    public static final class color {
        public static final int black = 0x7f060021;
        public static final int purple_200 = 0x7f06023b;
        public static final int purple_500 = 0x7f06023c;
        public static final int purple_700 = 0x7f06023d;
        public static final int teal_200 = 0x7f06024b;
        public static final int teal_700 = 0x7f06024c;
        public static final int white = 0x7f060252;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;

        private dimen() {}
    }

    public static final class drawable {
        public static final int add_icon = 0x7f080056;
        public static final int add_icon_old = 0x7f080057;
        public static final int add_icon_white = 0x7f080058;
        public static final int checktoggle = 0x7f080063;
        public static final int connected = 0x7f080064;
        public static final int controller_status_online = 0x7f080065;
        public static final int disconnected = 0x7f08006b;
        public static final int ic_launcher = 0x7f08006e;
        public static final int ic_launcher_background = 0x7f08006f;
        public static final int ic_launcher_foreground = 0x7f080070;
        public static final int pulse_icon = 0x7f0800a1;
        public static final int pulseoff = 0x7f0800a2;
        public static final int pulseoffpressed = 0x7f0800a3;
        public static final int pulseon = 0x7f0800a4;
        public static final int pulseonpressed = 0x7f0800a5;
        public static final int refresh_icon = 0x7f0800a6;
        public static final int refresh_icon_old = 0x7f0800a7;
        public static final int refresh_icon_white = 0x7f0800a8;
        public static final int relay_icon = 0x7f0800a9;
        public static final int save_icon = 0x7f0800aa;
        public static final int save_icon_white = 0x7f0800ab;
        public static final int sensor_icon = 0x7f0800ac;
        public static final int settings_icon = 0x7f0800ad;
        public static final int settings_icon_old = 0x7f0800ae;
        public static final int settings_icon_white = 0x7f0800af;
        public static final int temperature_icon = 0x7f0800b0;
        public static final int toggleoff = 0x7f0800b3;
        public static final int toggleoffoff = 0x7f0800b4;
        public static final int toggleoffon = 0x7f0800b5;
        public static final int toggleoffpressed = 0x7f0800b6;
        public static final int toggleon = 0x7f0800b7;
        public static final int toggleonoff = 0x7f0800b8;
        public static final int toggleonon = 0x7f0800b9;
        public static final int toggleonpressed = 0x7f0800ba;
        public static final int toggleonscaled = 0x7f0800bb;

        private drawable() {}
    }

    public static final class id {
        public static final int action_add = 0x7f090030;
        public static final int action_madd = 0x7f09003c;
        public static final int action_mrefresh = 0x7f090042;
        public static final int action_msave = 0x7f090043;
        public static final int action_msettings = 0x7f090044;
        public static final int action_refresh = 0x7f090045;
        public static final int action_save = 0x7f090046;
        public static final int action_settings = 0x7f090047;
        public static final int authLabel = 0x7f090055;
        public static final int control = 0x7f09007c;
        public static final int controllerDescription = 0x7f09007d;
        public static final int controllerIcon = 0x7f09007e;
        public static final int controllerTitle = 0x7f09007f;
        public static final int demoCheckBox = 0x7f09008c;
        public static final int demoLabel = 0x7f09008d;
        public static final int descriptionEdit = 0x7f09008e;
        public static final int descriptionLabel = 0x7f09008f;
        public static final int headerText = 0x7f0900c2;
        public static final int hostEdit = 0x7f0900c8;
        public static final int hostLabel = 0x7f0900c9;
        public static final int locationEdit = 0x7f0900e0;
        public static final int locationLabel = 0x7f0900e1;
        public static final int passEdit = 0x7f090130;
        public static final int passLabel = 0x7f090131;
        public static final int password = 0x7f090132;
        public static final int portEdit = 0x7f090139;
        public static final int portLabel = 0x7f09013a;
        public static final int pulse = 0x7f09013f;
        public static final int sensorDescription = 0x7f090161;
        public static final int sensorTitle = 0x7f090162;
        public static final int sensorUnit1 = 0x7f090163;
        public static final int sensorUnit2 = 0x7f090164;
        public static final int sensorValue1 = 0x7f090165;
        public static final int sensorValue2 = 0x7f090166;
        public static final int settingCheckbox = 0x7f090167;
        public static final int settingDescription = 0x7f090168;
        public static final int settingTitle = 0x7f090169;
        public static final int titleDivider = 0x7f0901ae;
        public static final int toggle = 0x7f0901b1;
        public static final int toggle2 = 0x7f0901b2;
        public static final int units = 0x7f0901c0;
        public static final int userEdit = 0x7f0901c4;
        public static final int userLabel = 0x7f0901c5;
        public static final int username = 0x7f0901c6;
        public static final int valueEdit = 0x7f0901c7;
        public static final int valueLabel = 0x7f0901c8;
        public static final int values = 0x7f0901c9;
        public static final int visibleCheckBox = 0x7f0901d0;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c001c;
        public static final int activity_sensors = 0x7f0c001d;
        public static final int activity_settings = 0x7f0c001e;
        public static final int dialog_add = 0x7f0c002f;
        public static final int dialog_auth = 0x7f0c0030;
        public static final int dialog_edit_controller = 0x7f0c0031;
        public static final int dialog_edit_sensor = 0x7f0c0032;
        public static final int row_controller = 0x7f0c0067;
        public static final int row_group_header = 0x7f0c0068;
        public static final int row_sensor = 0x7f0c0069;
        public static final int row_sensor2 = 0x7f0c006a;
        public static final int row_setting = 0x7f0c006b;

        private layout() {}
    }

    public static final class menu {
        public static final int main = 0x7f0d0000;
        public static final int main_white = 0x7f0d0001;
        public static final int sensors = 0x7f0d0002;
        public static final int sensors_white = 0x7f0d0003;
        public static final int settings = 0x7f0d0004;
        public static final int settings_white = 0x7f0d0005;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;

        private mipmap() {}
    }

    public static final class string {
        public static final int action_add = 0x7f11001b;
        public static final int action_refresh = 0x7f11001c;
        public static final int action_save = 0x7f11001d;
        public static final int action_settings = 0x7f11001e;
        public static final int add_activity_name = 0x7f11001f;
        public static final int app_name = 0x7f110021;
        public static final int application_preferences_title = 0x7f110023;
        public static final int background_refresh_period = 0x7f110024;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f11002c;
        public static final int controller_edit_title = 0x7f11002e;
        public static final int controller_field_label = 0x7f11002f;
        public static final int demo_host = 0x7f110030;
        public static final int demo_location = 0x7f110031;
        public static final int demo_pass = 0x7f110032;
        public static final int demo_port = 0x7f110033;
        public static final int demo_user = 0x7f110034;
        public static final int gcm_defaultSenderId = 0x7f110039;
        public static final int google_api_key = 0x7f11003a;
        public static final int google_app_id = 0x7f11003b;
        public static final int google_crash_reporting_api_key = 0x7f11003c;
        public static final int google_storage_bucket = 0x7f11003d;
        public static final int hint_host = 0x7f11003f;
        public static final int hint_location = 0x7f110040;
        public static final int hint_pass = 0x7f110041;
        public static final int hint_port = 0x7f110042;
        public static final int hint_user = 0x7f110043;
        public static final int main_activity_name = 0x7f11005f;
        public static final int project_id = 0x7f11009d;
        public static final int refres_status_period = 0x7f11009e;
        public static final int row_controller_1 = 0x7f11009f;
        public static final int row_controller_2 = 0x7f1100a0;
        public static final int row_controller_description = 0x7f1100a1;
        public static final int row_sensor_1 = 0x7f1100a2;
        public static final int row_sensor_2 = 0x7f1100a3;
        public static final int sensor_description = 0x7f1100a5;
        public static final int sensor_description_hint = 0x7f1100a6;
        public static final int sensor_description_label = 0x7f1100a7;
        public static final int sensor_edit_title = 0x7f1100a8;
        public static final int sensor_visible = 0x7f1100a9;
        public static final int sensors_activity_name = 0x7f1100aa;
        public static final int toggle_mode = 0x7f1100ac;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f120008;
        public static final int MyAppCompatDialogTheme = 0x7f120129;
        public static final int TextAppearance_Large = 0x7f1201b4;
        public static final int Theme_Calridex = 0x7f120240;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;
        public static final int main_preferences = 0x7f140002;

        private xml() {}
    }
}
