package com.zenritor.bahamar;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {

        }

        public static int nothing = 0x7f02002c;
        public static int slide_in_up = 0x7f02002d;
        public static int slide_out_up = 0x7f02002e;
    }

    public static final class color {
        private color() {

        }

        public static int black = 0x7f050022;
        public static int color_club_blu_default = 0x7f050031;
        public static int default_background_color = 0x7f05003d;
        public static int map_callout_text_color = 0x7f050221;
        public static int menu_item_list_background_color = 0x7f0502c6;
        public static int purple_200 = 0x7f050309;
        public static int purple_500 = 0x7f05030a;
        public static int purple_700 = 0x7f05030b;
        public static int teal_200 = 0x7f050318;
        public static int teal_700 = 0x7f050319;
        public static int white = 0x7f05031c;
    }

    public static final class dimen {
        private dimen() {

        }

        public static int circle_size = 0x7f060058;
        public static int close_button_marginTop = 0x7f06005a;
        public static int close_button_padding = 0x7f06005b;
        public static int close_button_size = 0x7f06005c;
        public static int experience_item_height = 0x7f060097;
        public static int map_callout_extra_large_padding = 0x7f060229;
        public static int map_callout_large_padding = 0x7f06022a;
        public static int map_callout_small_padding = 0x7f06022b;
        public static int map_callout_subtitle_text_size = 0x7f06022c;
        public static int map_callout_title_text_size = 0x7f06022d;
        public static int margin_button_experience = 0x7f06022e;
        public static int nav_bar_height = 0x7f06031a;
        public static int splash_screen_margin = 0x7f06032a;
        public static int tab_bar_height = 0x7f06032f;
        public static int tab_bar_height_without_round = 0x7f060330;
    }

    public static final class drawable {
        private drawable() {

        }

        public static int add_to_planner = 0x7f070078;
        public static int added_to_planner = 0x7f070079;
        public static int arrow_left = 0x7f07007a;
        public static int arrow_right = 0x7f07007b;
        public static int button_border = 0x7f070086;
        public static int button_border_cancel_club_blu = 0x7f070087;
        public static int button_border_gray = 0x7f070088;
        public static int button_border_save_club_blu = 0x7f070089;
        public static int chevron = 0x7f07008a;
        public static int chevron_down_fill = 0x7f07008b;
        public static int chevron_up_fill = 0x7f07008c;
        public static int circle = 0x7f07008d;
        public static int close_button = 0x7f07008e;
        public static int default_app_background = 0x7f0700a2;
        public static int default_menu_background = 0x7f0700a3;
        public static int email_icon = 0x7f0700a9;
        public static int favorite = 0x7f0700aa;
        public static int favorited = 0x7f0700ab;
        public static int fork_and_knife_icon = 0x7f0700ac;
        public static int gradient_background = 0x7f0700af;
        public static int gradient_menu_background = 0x7f0700b0;
        public static int ic_launcher_background = 0x7f0700bb;
        public static int ic_launcher_foreground = 0x7f0700bc;
        public static int ic_stat_name = 0x7f0700c5;
        public static int lauch_screen_image = 0x7f0700c7;
        public static int locate_on_map = 0x7f0700c8;
        public static int motion_background = 0x7f0700de;
        public static int motion_background_selected = 0x7f0700df;
        public static int neonflamingos = 0x7f070106;
        public static int new_tab_bar_background = 0x7f070107;
        public static int psw_security = 0x7f070115;
        public static int psw_security_selected = 0x7f070116;
        public static int reserve_icon = 0x7f07011c;
        public static int rounded_background_grid_style = 0x7f07011e;
        public static int rounded_background_style = 0x7f07011f;
        public static int tab_background = 0x7f070120;
        public static int tab_bar_background_image = 0x7f070121;
        public static int tab_bar_camera_icon = 0x7f070122;
        public static int tab_bar_center_button_image = 0x7f070123;
        public static int tab_bar_center_button_image_selected = 0x7f070124;
        public static int tab_bar_hamburger_icon = 0x7f070125;
        public static int tab_bar_hamburger_icon_selected = 0x7f070126;
        public static int tab_bar_map_icon = 0x7f070127;
        public static int tab_bar_map_icon_selected = 0x7f070128;
        public static int tab_bar_planner_icon_selected = 0x7f070129;
        public static int tabbarplannericon = 0x7f07012a;
        public static int telephone_icon = 0x7f07012b;
    }

    public static final class font {
        private font() {

        }

        public static int bauerbodni_bdcn_bt_bold = 0x7f080000;
        public static int bauerbodni_blk_bt_black = 0x7f080001;
        public static int bauerbodni_blk_bt_black_italic = 0x7f080002;
        public static int bauerbodni_blkcn_bt_black = 0x7f080003;
        public static int bauerbodni_bt_bold = 0x7f080004;
        public static int bauerbodni_bt_bold_italic = 0x7f080005;
        public static int bauerbodni_bt_italic = 0x7f080006;
        public static int bauerbodni_bt_roman = 0x7f080007;
        public static int bauerbodni_titl2_bt_titling = 0x7f080008;
        public static int bauerbodni_titl_bt_titling = 0x7f080009;
        public static int futurast_dextrabold = 0x7f08000a;
        public static int futurastd_bold = 0x7f08000b;
        public static int futurastd_boldoblique = 0x7f08000c;
        public static int futurastd_book = 0x7f08000d;
        public static int futurastd_bookoblique = 0x7f08000e;
        public static int futurastd_condensed = 0x7f08000f;
        public static int futurastd_condensedbold = 0x7f080010;
        public static int futurastd_condensedboldobl = 0x7f080011;
        public static int futurastd_condensedextrabd = 0x7f080012;
        public static int futurastd_condensedlight = 0x7f080013;
        public static int futurastd_condensedlightobl = 0x7f080014;
        public static int futurastd_condensedoblique = 0x7f080015;
        public static int futurastd_condextraboldobl = 0x7f080016;
        public static int futurastd_extraboldoblique = 0x7f080017;
        public static int futurastd_heavy = 0x7f080018;
        public static int futurastd_heavyoblique = 0x7f080019;
        public static int futurastd_light = 0x7f08001a;
        public static int futurastd_lightoblique = 0x7f08001b;
        public static int futurastd_medium = 0x7f08001c;
        public static int futurastd_mediumoblique = 0x7f08001d;
    }

    public static final class id {
        private id() {

        }

        public static int account_list_view = 0x7f090031;
        public static int account_settings = 0x7f090032;
        public static int account_settings_view = 0x7f090033;
        public static int addres_one = 0x7f09004c;
        public static int addres_two = 0x7f09004d;
        public static int adults_count_trip_date = 0x7f090050;
        public static int adults_trip_date = 0x7f090051;
        public static int arrive_date_trip_date = 0x7f09005c;
        public static int arrive_trip_date = 0x7f09005d;
        public static int background_image = 0x7f090067;
        public static int bahamar_icon = 0x7f090068;
        public static int birth_date = 0x7f09006f;
        public static int body_content = 0x7f090071;
        public static int buttonContinue = 0x7f090077;
        public static int button_cancel_edit_profile = 0x7f090079;
        public static int button_cancel_user_experience = 0x7f09007a;
        public static int button_done_user_experience = 0x7f09007b;
        public static int button_save = 0x7f09007c;
        public static int button_save_edit_profile = 0x7f09007d;
        public static int cameraView = 0x7f090080;
        public static int cancel = 0x7f090081;
        public static int change_pass_title = 0x7f09008d;
        public static int change_pwd = 0x7f09008e;
        public static int children_count_trip_date = 0x7f090091;
        public static int children_trip_date = 0x7f090092;
        public static int choose_mood = 0x7f090093;
        public static int city = 0x7f090096;
        public static int close = 0x7f09009b;
        public static int close_change_password = 0x7f09009c;
        public static int close_change_password_email = 0x7f09009d;
        public static int close_privacy_terms = 0x7f09009e;
        public static int close_trip_date = 0x7f09009f;
        public static int club_blu_sign_up = 0x7f0900a1;
        public static int confirmPasswordSignUpEditText = 0x7f0900a4;
        public static int content = 0x7f0900a8;
        public static int content_view = 0x7f0900aa;
        public static int continue_change_password = 0x7f0900ac;
        public static int country = 0x7f0900b2;
        public static int dateOfBirthSignUpEditText = 0x7f0900b9;
        public static int day_end_date_user_experience = 0x7f0900bb;
        public static int day_start_date_user_experience = 0x7f0900bc;
        public static int decrement_adults = 0x7f0900c0;
        public static int decrement_children = 0x7f0900c1;
        public static int delete_account = 0x7f0900c3;
        public static int departure_date_trip_date = 0x7f0900c5;
        public static int departure_trip_date = 0x7f0900c6;
        public static int description = 0x7f0900c8;
        public static int description_user_experience = 0x7f0900c9;
        public static int directory_title = 0x7f0900d2;
        public static int done = 0x7f0900d9;
        public static int dropdown_icon = 0x7f0900e2;
        public static int edit_profile = 0x7f0900e9;
        public static int emailSignInEditText = 0x7f0900ed;
        public static int emailSignUpEditText = 0x7f0900ee;
        public static int email_address = 0x7f0900ef;
        public static int email_change_password = 0x7f0900f0;
        public static int empty_view = 0x7f0900f2;
        public static int end_date_user_experience = 0x7f0900f5;
        public static int expandable_list_view = 0x7f0900fc;
        public static int experience_list_view = 0x7f0900fe;
        public static int favorite_big_icon = 0x7f090100;
        public static int favorite_big_view = 0x7f090101;
        public static int favorite_icon = 0x7f090102;
        public static int favorites = 0x7f090103;
        public static int firstNameSignUpEditText = 0x7f090108;
        public static int first_name = 0x7f090109;
        public static int first_name_edit_profile = 0x7f09010a;
        public static int forgot_password_link = 0x7f090114;
        public static int fragment = 0x7f090115;
        public static int gradient = 0x7f090120;
        public static int gradient_description = 0x7f090121;
        public static int gradient_hours = 0x7f090122;
        public static int grid_layout = 0x7f090125;
        public static int hotel_number_pick_trip_date = 0x7f090131;
        public static int hotel_text_trip_date = 0x7f090132;
        public static int hotel_trip_date = 0x7f090133;
        public static int hour_end_date_user_experience = 0x7f090134;
        public static int hours = 0x7f090135;
        public static int hours_label = 0x7f090136;
        public static int hours_user_experience = 0x7f090137;
        public static int image = 0x7f09013e;
        public static int image_view = 0x7f09013f;
        public static int increment_adults = 0x7f090142;
        public static int increment_children = 0x7f090143;
        public static int lastNameSignUpEditText = 0x7f09014e;
        public static int last_name = 0x7f09014f;
        public static int last_name_edit_profile = 0x7f090150;
        public static int line = 0x7f090156;
        public static int list_view = 0x7f09015c;
        public static int list_view_content = 0x7f09015d;
        public static int locate_view = 0x7f09015e;
        public static int map_icon = 0x7f090160;
        public static int map_view = 0x7f090161;
        public static int menu_icon = 0x7f09017c;
        public static int menu_title = 0x7f09017d;
        public static int menu_view = 0x7f09017e;
        public static int minute_end_date_user_experience = 0x7f090182;
        public static int motion_on_off = 0x7f09018b;
        public static int motion_view = 0x7f09018c;
        public static int name = 0x7f0901a5;
        public static int name_user_experience = 0x7f0901a6;
        public static int next_image = 0x7f0901b1;
        public static int number_day_end_date_user_experience = 0x7f0901ba;
        public static int passwordSignInEditText = 0x7f0901d5;
        public static int passwordSignUpEditText = 0x7f0901d6;
        public static int password_change_pass = 0x7f0901d7;
        public static int phoneNumberSignUpEditText = 0x7f0901dd;
        public static int phone_number = 0x7f0901de;
        public static int phone_number_edit_profile = 0x7f0901df;
        public static int planner_icon = 0x7f0901e1;
        public static int preview_height = 0x7f0901e5;
        public static int previous_image = 0x7f0901e6;
        public static int previous_screen = 0x7f0901e7;
        public static int privacy = 0x7f0901e8;
        public static int privacy_and_terms_text_view = 0x7f0901e9;
        public static int recycler_view = 0x7f0901ef;
        public static int reservations = 0x7f0901f1;
        public static int reserve_view = 0x7f0901f2;
        public static int right_button = 0x7f0901f6;
        public static int rwt_password_change_pass = 0x7f0901fb;
        public static int save = 0x7f0901fc;
        public static int scrollView = 0x7f090205;
        public static int short_description = 0x7f090216;
        public static int show_hide_confirm_pwd_sign_up = 0x7f09021b;
        public static int show_hide_pwd = 0x7f09021c;
        public static int show_hide_pwd_sign_up = 0x7f09021d;
        public static int show_hide_rwtPwd = 0x7f09021e;
        public static int signInLink = 0x7f09021f;
        public static int signIntoAccount = 0x7f090220;
        public static int signOut = 0x7f090221;
        public static int signUpLink = 0x7f090222;
        public static int start_date_user_experience = 0x7f09023c;
        public static int start_user_experience = 0x7f09023d;
        public static int state = 0x7f09023e;
        public static int swipe_view_control = 0x7f090247;
        public static int tab_bar_view = 0x7f090249;
        public static int take_shot_camera = 0x7f090257;
        public static int terms_and_conditions = 0x7f090258;
        public static int text1 = 0x7f09025a;
        public static int textView = 0x7f090261;
        public static int text_user_experience = 0x7f090265;
        public static int title = 0x7f09026d;
        public static int trip_date = 0x7f090286;
        public static int tutorial = 0x7f090287;
        public static int version = 0x7f090292;
        public static int view_pager = 0x7f090297;
        public static int vr_view = 0x7f0902a0;
        public static int web_view = 0x7f0902a2;
        public static int your_trip_user_experience = 0x7f0902ad;
        public static int zip_code = 0x7f0902ae;
    }

    public static final class layout {
        private layout() {

        }

        public static int activity_camera = 0x7f0c001c;
        public static int activity_change_password = 0x7f0c001d;
        public static int activity_change_password_email = 0x7f0c001e;
        public static int activity_club_blu_sign_up = 0x7f0c001f;
        public static int activity_edit_profile = 0x7f0c0020;
        public static int activity_experience_view = 0x7f0c0021;
        public static int activity_main = 0x7f0c0022;
        public static int activity_map_view = 0x7f0c0023;
        public static int activity_mood_list = 0x7f0c0024;
        public static int activity_photo360 = 0x7f0c0025;
        public static int activity_privacy_terms = 0x7f0c0026;
        public static int activity_sign_in = 0x7f0c0027;
        public static int activity_sign_up = 0x7f0c0028;
        public static int activity_splash_screen = 0x7f0c0029;
        public static int activity_trip_date = 0x7f0c002a;
        public static int activity_user_experience_trip_date = 0x7f0c002b;
        public static int activity_web_view = 0x7f0c002c;
        public static int alert_progress = 0x7f0c002d;
        public static int category_item = 0x7f0c002f;
        public static int circle = 0x7f0c0030;
        public static int circle_selected = 0x7f0c0031;
        public static int experience_item = 0x7f0c0042;
        public static int fragment_bahamar = 0x7f0c0043;
        public static int fragment_camera = 0x7f0c0044;
        public static int fragment_experience_grid_list = 0x7f0c0045;
        public static int fragment_experience_list = 0x7f0c0046;
        public static int fragment_grid_bahamar = 0x7f0c0047;
        public static int fragment_image_view = 0x7f0c0048;
        public static int fragment_map = 0x7f0c0049;
        public static int fragment_menu = 0x7f0c004a;
        public static int fragment_planner = 0x7f0c004b;
        public static int map_callout = 0x7f0c0053;
        public static int menu_category_item = 0x7f0c0062;
        public static int menu_location_item = 0x7f0c0063;
        public static int mood_item = 0x7f0c0064;
        public static int tab_background = 0x7f0c0099;
    }

    public static final class mipmap {
        private mipmap() {

        }

        public static int art = 0x7f0e0000;
        public static int art_selected = 0x7f0e0001;
        public static int bar_and_lounges = 0x7f0e0002;
        public static int bar_and_lounges_selected = 0x7f0e0003;
        public static int beaches = 0x7f0e0004;
        public static int beaches_selected = 0x7f0e0005;
        public static int bellow_callout = 0x7f0e0006;
        public static int casino_360 = 0x7f0e0007;
        public static int casino_360_selected = 0x7f0e0008;
        public static int dinning = 0x7f0e0009;
        public static int dinning_selected = 0x7f0e000a;
        public static int fountains = 0x7f0e000b;
        public static int fountains_selected = 0x7f0e000c;
        public static int gamming = 0x7f0e000d;
        public static int gamming_selected = 0x7f0e000e;
        public static int hotels = 0x7f0e000f;
        public static int hotels_360 = 0x7f0e0010;
        public static int hotels_360_selected = 0x7f0e0011;
        public static int hotels_selected = 0x7f0e0012;
        public static int ic_launcher = 0x7f0e0013;
        public static int ic_launcher_round = 0x7f0e0014;
        public static int icon_360 = 0x7f0e0015;
        public static int icon_360_selected = 0x7f0e0016;
        public static int map_arrow_icon = 0x7f0e0017;
        public static int map_background = 0x7f0e0018;
        public static int map_callout_anchor = 0x7f0e0019;
        public static int map_callout_background = 0x7f0e001a;
        public static int map_callout_left = 0x7f0e001b;
        public static int map_callout_right = 0x7f0e001c;
        public static int map_marker = 0x7f0e001d;
        public static int meetings = 0x7f0e001e;
        public static int meetings_selected = 0x7f0e001f;
        public static int nature_and_wildlife = 0x7f0e0020;
        public static int nature_and_wildlife_selected = 0x7f0e0021;
        public static int pools = 0x7f0e0022;
        public static int pools_360 = 0x7f0e0023;
        public static int pools_360_selected = 0x7f0e0024;
        public static int pools_selected = 0x7f0e0025;
        public static int residences = 0x7f0e0026;
        public static int residences_selected = 0x7f0e0027;
        public static int shopping = 0x7f0e0028;
        public static int shopping_360 = 0x7f0e0029;
        public static int shopping_360_selected = 0x7f0e002a;
        public static int shopping_selected = 0x7f0e002b;
        public static int spa = 0x7f0e002c;
        public static int spa_selected = 0x7f0e002d;
        public static int sports_and_recreation = 0x7f0e002e;
        public static int sports_and_recreation_selected = 0x7f0e002f;
    }

    public static final class string {
        private string() {

        }

        public static int app_name = 0x7f11001d;
        public static int bahamar_deg = 0x7f110020;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f110033;
        public static int default_color_string = 0x7f110046;
        public static int default_web_client_id = 0x7f110047;
        public static int firebase_database_url = 0x7f110059;
        public static int gcm_defaultSenderId = 0x7f11005a;
        public static int google_api_key = 0x7f11005d;
        public static int google_app_id = 0x7f11005e;
        public static int google_crash_reporting_api_key = 0x7f11005f;
        public static int google_storage_bucket = 0x7f110060;
        public static int hello_blank_fragment = 0x7f110062;
        public static int privacy_and_terms = 0x7f1100d2;
        public static int privacy_and_terms_head = 0x7f1100d3;
        public static int project_id = 0x7f1100d4;
    }

    public static final class style {
        private style() {

        }

        public static int DialogTheme = 0x7f120123;
        public static int EditTextClubBlu = 0x7f120124;
        public static int EditTextSignIn = 0x7f120125;
        public static int ExperienceBodyText = 0x7f120126;
        public static int ExperienceButtonText = 0x7f120127;
        public static int ExperienceHoursText = 0x7f120128;
        public static int MoodTitle = 0x7f12013e;
        public static int MoodTitleTextView = 0x7f12013f;
        public static int MoodTitleTextView2 = 0x7f120140;
        public static int TextViewClubBlu = 0x7f12021c;
        public static int TextViewExperience_ShortDescription = 0x7f12021d;
        public static int TextViewExperience_Title = 0x7f12021e;
        public static int TextViewMenuList_Item = 0x7f12021f;
        public static int TextViewMenu_Head = 0x7f120220;
        public static int TextViewMenu_HeadClubBlu = 0x7f120221;
        public static int TextViewMenu_Item = 0x7f120222;
        public static int TextViewSignIn = 0x7f120223;
        public static int TextView_trip_date_Head = 0x7f120224;
        public static int TextView_user_experience_ShortDescription = 0x7f120225;
        public static int Theme_Bahamar = 0x7f12023c;
        public static int Theme_Transparent = 0x7f120290;
        public static int button_cancel_club_blu = 0x7f120485;
        public static int button_default = 0x7f120486;
        public static int button_save_club_blu = 0x7f120487;
        public static int button_user_experience = 0x7f120488;
    }
}
