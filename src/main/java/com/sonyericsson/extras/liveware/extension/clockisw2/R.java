package com.sonyericsson.extras.liveware.extension.clockisw2;

public final class R {

    public static final class array {
        public static final int entries_numDays = 2131230730;
        public static final int entries_unitCF = 2131230724;
        public static final int entries_unitPressure = 2131230728;
        public static final int entries_unitWindSpeed = 2131230726;
        public static final int entries_update_intervals = 2131230722;
        public static final int entries_weatherservice = 2131230732;
        public static final int entries_countryes = 2131230734;
        public static final int entriesvalues_unitCF = 2131230725;
        public static final int entriesvalues_unitPressure = 2131230729;
        public static final int entriesvalues_unitWindSpeed = 2131230727;
        public static final int entriesvalues_weatherservice = 2131230733;
        public static final int entryvalues_numDays = 2131230731;
        public static final int entryvalues_update_intervals = 2131230723;
        public static final int pref_accelmode_values = 2131230720;
        public static final int pref_accelmode = 2131230721;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int smart_watch_text_color_white = 2131165186;
        public static final int smart_watch_2_text_color_grey = 2131165187;
        public static final int smart_watch_2_text_color_orange = 2131165188;
        public static final int smart_watch_2_text_color_white = 2131165189;
        public static final int smart_watch_text_color_grey = 2131165184;
        public static final int smart_watch_text_color_orange = 2131165185;
    }

    public static final class dimen {
        public static final int smart_watch_text_size_widget_time = 2131099662;
        public static final int smart_watch_text_size_widget_badge = 2131099664;
        public static final int smart_watch_text_size_widget_name = 2131099661;
        public static final int smart_watch_text_size_widget_text = 2131099663;
        public static final int smart_watch_widget_text_background_width = 2131099657;
        public static final int smart_watch_2_control_height = 2131099666;
        public static final int smart_watch_2_control_width = 2131099665;
        public static final int smart_watch_control_height = 2131099652;
        public static final int smart_watch_control_width = 2131099651;
        public static final int smart_watch_2_widget_width = 2131099668;
        public static final int smart_watch_2_widget_height = 2131099669;
        public static final int smart_watch_2_text_size_large = 2131099670;
        public static final int smart_watch_2_text_size_medium = 2131099671;
        public static final int smart_watch_2_text_size_small = 2131099672;
        public static final int smart_watch_2_statusbar_height = 2131099667;
        public static final int smart_watch_text_size_normal = 2131099659;
        public static final int smart_watch_text_size_small = 2131099660;
        public static final int headset_pro_text_size = 2131099648;
        public static final int headset_pro_control_width = 2131099649;
        public static final int headset_pro_control_height = 2131099650;
        public static final int smart_watch_widget_text_background_height = 2131099658;
        public static final int smart_watch_widget_width_outer = 2131099653;
        public static final int smart_watch_widget_height_outer = 2131099654;
        public static final int smart_watch_widget_width_inner = 2131099655;
        public static final int smart_watch_widget_height_inner = 2131099656;
    }

    public static final class drawable {
        public static final int m10 = 2130837544;
        public static final int m14 = 2130837545;
        public static final int m16 = 2130837546;
        public static final int m17 = 2130837547;
        public static final int m3 = 2130837548;
        public static final int m4 = 2130837549;
        public static final int m5 = 2130837550;
        public static final int m7 = 2130837551;
        public static final int m8 = 2130837552;
        public static final int m9 = 2130837553;
        public static final int text_bg = 2130837554;
        public static final int w00d = 2130837555;
        public static final int w01d = 2130837556;
        public static final int w01n = 2130837557;
        public static final int w02d = 2130837558;
        public static final int w02n = 2130837559;
        public static final int w03d = 2130837560;
        public static final int w03n = 2130837561;
        public static final int w04d = 2130837562;
        public static final int w04n = 2130837563;
        public static final int w09d = 2130837564;
        public static final int w09n = 2130837565;
        public static final int w10d = 2130837566;
        public static final int w10n = 2130837567;
        public static final int w11d = 2130837568;
        public static final int w11n = 2130837569;
        public static final int w13d = 2130837570;
        public static final int w13n = 2130837571;
        public static final int w50d = 2130837572;
        public static final int w50n = 2130837573;
        public static final int widget_frame = 2130837574;
        public static final int badge_counter = 2130837504;
        public static final int c1 = 2130837505;
        public static final int c10 = 2130837506;
        public static final int c11 = 2130837507;
        public static final int c12 = 2130837508;
        public static final int c13 = 2130837509;
        public static final int c14 = 2130837510;
        public static final int c16 = 2130837511;
        public static final int c17 = 2130837512;
        public static final int c2 = 2130837513;
        public static final int c3 = 2130837514;
        public static final int c4 = 2130837515;
        public static final int c5 = 2130837516;
        public static final int c6 = 2130837517;
        public static final int c7 = 2130837518;
        public static final int c8 = 2130837519;
        public static final int c_fill = 2130837520;
        public static final int cd1 = 2130837521;
        public static final int cd2 = 2130837522;
        public static final int cd3 = 2130837523;
        public static final int cd6 = 2130837524;
        public static final int cd7 = 2130837525;
        public static final int cd8 = 2130837526;
        public static final int h1 = 2130837527;
        public static final int h10 = 2130837528;
        public static final int h14 = 2130837529;
        public static final int h16 = 2130837530;
        public static final int h17 = 2130837531;
        public static final int h3 = 2130837532;
        public static final int h4 = 2130837533;
        public static final int h5 = 2130837534;
        public static final int h7 = 2130837535;
        public static final int h8 = 2130837536;
        public static final int h9 = 2130837537;
        public static final int headset_pro_cancel_icn = 2130837538;
        public static final int headset_pro_focus_xs_icn = 2130837539;
        public static final int headset_pro_ok_icn = 2130837540;
        public static final int icon = 2130837541;
        public static final int icon_extension = 2130837542;
        public static final int m1 = 2130837543;
    }

    public static final class id {
        public static final int smart_watch_widget_custom_text_view = 2131296268;
        public static final int smart_watch_widget_event_counter_badge = 2131296270;
        public static final int smart_watch_widget_event_counter_text = 2131296271;
        public static final int smart_watch_notification_widget_background = 2131296262;
        public static final int ckbox = 2131296257;
        public static final int smart_watch_notification_widget_text_name = 2131296266;
        public static final int smart_watch_notification_widget_text_time = 2131296264;
        public static final int smart_watch_notification_widget_text_title = 2131296265;
        public static final int smart_watch_widget_icon = 2131296269;
        public static final int imageclock = 2131296256;
        public static final int smart_watch_notification_widget_text_background = 2131296263;
        public static final int seekBarPrefUnitsRight = 2131296258;
        public static final int seekBarPrefValue = 2131296259;
        public static final int seekBarPrefUnitsLeft = 2131296260;
        public static final int seekBarPrefBarContainer = 2131296261;
        public static final int smart_watch_widget_custom_image = 2131296267;
    }

    public static final class layout {
        public static final int seek_bar_preference = 2130903041;
        public static final int smart_watch_notification_widget = 2130903042;
        public static final int smart_watch_widget = 2130903043;
        public static final int clocks_preference = 2130903040;
    }

    public static final class string {
        public static final int location_not_defined = 2131034156;
        public static final int openweathermap = 2131034158;
        public static final int E = 2131034149;
        public static final int brightness = 2131034117;
        public static final int mbar = 2131034126;
        public static final int backgroundcolor = 2131034121;
        public static final int clockstyle = 2131034118;
        public static final int S = 2131034151;
        public static final int unitCF = 2131034137;
        public static final int clockcolor = 2131034123;
        public static final int Location = 2131034133;
        public static final int usebackgroundcolor = 2131034122;
        public static final int mps = 2131034128;
        public static final int Select_pressure_unit = 2131034146;
        public static final int NW = 2131034154;
        public static final int kmph = 2131034129;
        public static final int countryName = 2131034135;
        public static final int cityName = 2131034134;
        public static final int accelmode = 2131034120;
        public static final int weathersettingsmenuitem = 2131034125;
        public static final int please_turn_on_location = 2131034155;
        public static final int unitPressure = 2131034139;
        public static final int N = 2131034147;
        public static final int Select_update_Interval = 2131034141;
        public static final int preference_activity_title = 2131034113;
        public static final int duration_of_the_screenon = 2131034116;
        public static final int app_name = 2131034112;
        public static final int weatherservice = 2131034157;
        public static final int Select_temperature_unit = 2131034144;
        public static final int unitWindSpeed = 2131034138;
        public static final int configuration_text = 2131034115;
        public static final int mm = 2131034131;
        public static final int W = 2131034153;
        public static final int NE = 2131034148;
        public static final int Units = 2131034136;
        public static final int Enter_city_name = 2131034142;
        public static final int SW = 2131034152;
        public static final int updateInterval = 2131034132;
        public static final int SE = 2131034150;
        public static final int extension_name = 2131034114;
        public static final int openweathermapsummary = 2131034159;
        public static final int Select_wind_speed_unit = 2131034145;
        public static final int mph = 2131034130;
        public static final int autoLocation = 2131034140;
        public static final int Select_country = 2131034143;
        public static final int mmHg = 2131034127;
        public static final int useclockcolor = 2131034124;
        public static final int useautoopen = 2131034119;
    }

    public static final class xml {
        public static final int clocks = 2130968576;
        public static final int preference = 2130968577;
        public static final int preference_weather = 2130968578;
    }
}
