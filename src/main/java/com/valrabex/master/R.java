package com.valrabex.master;

/**
 * Resource ID constants.
 */
public final class R {

	public static final class styleable {

		public static final int[] BaseImageView = {
			0x7f010003
		};
		public static final int BaseImageView_enable_gray = 0;

		public static final int[] CalendarView = {
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011
			};
		public static final int CalendarView_cv_dateTextAppearance = 12;
		public static final int CalendarView_cv_dividerHorizontal = 13;
		public static final int CalendarView_cv_firstDayOfWeek = 0;
		public static final int CalendarView_cv_focusedMonthDateColor = 6;
		public static final int CalendarView_cv_maxDate = 3;
		public static final int CalendarView_cv_minDate = 2;
		public static final int CalendarView_cv_selectedDateVerticalBar = 10;
		public static final int CalendarView_cv_selectedWeekBackgroundColor = 5;
		public static final int CalendarView_cv_showWeekNumber = 1;
		public static final int CalendarView_cv_shownWeekCount = 4;
		public static final int CalendarView_cv_unfocusedMonthDateColor = 7;
		public static final int CalendarView_cv_weekDayTextAppearance = 11;
		public static final int CalendarView_cv_weekNumberColor = 8;
		public static final int CalendarView_cv_weekSeparatorLineColor = 9;

		public static final int[] DatePicker = {
			0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
			0x7f010016, 0x7f010017, 0x7f010018
			};
		public static final int DatePicker_dp_calendarViewShown = 3;
		public static final int DatePicker_dp_endYear = 1;
		public static final int DatePicker_dp_internalLayout = 6;
		public static final int DatePicker_dp_maxDate = 5;
		public static final int DatePicker_dp_minDate = 4;
		public static final int DatePicker_dp_spinnersShown = 2;
		public static final int DatePicker_dp_startYear = 0;

		public static final int[] NumberPicker = {
			0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
			0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
			0x7f010021, 0x7f010022
			};
		public static final int NumberPicker_internalLayout = 8;
		public static final int NumberPicker_internalMaxHeight = 5;
		public static final int NumberPicker_internalMaxWidth = 7;
		public static final int NumberPicker_internalMinHeight = 4;
		public static final int NumberPicker_internalMinWidth = 6;
		public static final int NumberPicker_selectionDivider = 1;
		public static final int NumberPicker_selectionDividerHeight = 2;
		public static final int NumberPicker_selectionDividersDistance = 3;
		public static final int NumberPicker_solidColor = 0;
		public static final int NumberPicker_virtualButtonPressedDrawable = 9;

		public static final int[] Panel = {
			0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
			0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a
			};
		public static final int Panel_animationDuration = 0;
		public static final int Panel_closedHandle = 7;
		public static final int Panel_content = 3;
		public static final int Panel_handle = 2;
		public static final int Panel_linearFlying = 4;
		public static final int Panel_openedHandle = 6;
		public static final int Panel_position = 1;
		public static final int Panel_weight = 5;

		public static final int[] RippleView = { 
			0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 
			0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 
			0x7f010033, 0x7f010034 
			};
		public static final int RippleView_rv_alpha = 0;
		public static final int RippleView_rv_framerate = 1;
		public static final int RippleView_rv_rippleDuration = 2;
		public static final int RippleView_rv_zoomDuration = 3;
		public static final int RippleView_rv_color = 4;
		public static final int RippleView_rv_centered = 5;
		public static final int RippleView_rv_type = 6;
		public static final int RippleView_rv_ripplePadding = 7;
		public static final int RippleView_rv_zoom = 8;
		public static final int RippleView_rv_zoomScale = 9;
		/**
		 * Holds the Android framework's {@link android.R.attr#textSize} attribute.
		 */
		public static final int[] TextAppearanceCompatStyleable = {
			0x01010095
		};
		public static final int TextAppearanceCompatStyleable_android_textSize = 0;
	};

	public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070002;
        public static final int CalendarCard = 0x7f070003;
        public static final int CalendarCard_Cell = 0x7f070004;
        public static final int CalendarCard_Day = 0x7f070005;
        public static final int CalendarCard_Days = 0x7f070006;
        public static final int CalendarCard_Grid = 0x7f070007;
        public static final int CalendarCard_Root = 0x7f070008;
        public static final int CalendarCard_Title = 0x7f070009;
        
    	public static final int CustomDialog = 0x7f07000a;
	public static final int CustomProgressDialog = 0x7f07000b; 
	public static final int MyTheme_NoTitleBar_CustomBackground = 0x7f07000e; 
	public static final int AnimBottom = 0x7f070001; 
      public static final int NPWidget = 0x7f07000f; 
      public static final int NPWidget_Holo_Light_NumberPicker = 0x7f070010;
     public static final int NPWidget_Holo_NumberPicker = 0x7f070011;
    public static final int NPWidget_NumberPicker = 0x7f070012;
	public static final int Theme_Dialog_Alert = 0x7f07001a;
    public static final int dialog=0x7f070025;
    public static final int chat_text_date_style=0x7f070023;
    public static final int chat_content_date_style=0x7f070022;
    public static final int chat_text_name_style=0x7f070024;
    public static final int settingTextStyle=0x7f070027;
    public static final int mystyle = 0x7f070026;
    public static final int SampleTheme=0x7f070015;
  public static final int SampleTheme_Light = 0x7f070016;
        public static final int MyDialogStyle = 0x7f07000c;
        public static final int MyDialogTopRight = 0x7f07000d;
        public static final int RatingBarCommentStyle = 0x7f070013;
        public static final int RatingBarStyle = 0x7f070014;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView = 0x7f070017;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView = 0x7f070018;
        public static final int TextAppearance_Small_CalendarViewWeekDayView = 0x7f070019;
        public static final int Widget = 0x7f07001b;
        public static final int Widget_CalendarView = 0x7f07001c;
        public static final int Widget_DatePicker = 0x7f07001d;
        public static final int Widget_Holo_CalendarView = 0x7f07001e;
        public static final int Widget_Holo_DatePicker = 0x7f07001f;
        public static final int Widget_Holo_Light_CalendarView = 0x7f070020;
        public static final int Widget_Holo_Light_DatePicker = 0x7f070021;
        
	};

	public static final class string {
        public static final int Add_a_button_was_clicked = 0x7f0b0000;
        public static final int Add_a_friend = 0x7f0b0001;
        public static final int Add_group_members_fail = 0x7f0b0002;
        public static final int Agree_with_failure = 0x7f0b0003;
        public static final int Agreed_to_your_group_chat_application = 0x7f0b0004;
        public static final int Application_and_notify = 0x7f0b0005;
        public static final int Apply_to_the_group_of = 0x7f0b0006;
        public static final int Are_agree_with = 0x7f0b0007;
        public static final int Are_connected_to_each_other = 0x7f0b0008;
        public static final int Are_logged_out = 0x7f0b0009;
        public static final int Are_moving_to_blacklist = 0x7f0b000a;
        public static final int Are_removed = 0x7f0b000b;
        public static final int Cant_chat_with_yourself = 0x7f0b000c;
        public static final int Change_the_group_name = 0x7f0b000d;
        public static final int Confirm_password_cannot_be_empty = 0x7f0b000e;
        public static final int Connection_failure = 0x7f0b000f;
        public static final int Current_version = 0x7f0b0010;
        public static final int Delete_failed = 0x7f0b0011;
        public static final int Delete_the_contact = 0x7f0b0012;
        public static final int Did_not_download = 0x7f0b0013;
        public static final int Dissolve_group_chat_tofail = 0x7f0b0014;
        public static final int Download_the_pictures = 0x7f0b0015;
        public static final int Download_the_pictures_new = 0x7f0b0016;
        public static final int Empty_the_chat_record = 0x7f0b0017;
        public static final int Exit_the_group_chat = 0x7f0b0018;
        public static final int Exit_the_group_chat_failure = 0x7f0b0019;
        public static final int Failed_to_create_groups = 0x7f0b001a;
        public static final int Failed_to_download_file = 0x7f0b001b;
        public static final int Failed_to_get_group_chat_information = 0x7f0b001c;
        public static final int Failed_to_join_the_group_chat = 0x7f0b001d;
        public static final int File_does_not_exist = 0x7f0b001e;
        public static final int Group_chat = 0x7f0b001f;
        public static final int Group_chat_information = 0x7f0b0020;
        public static final int Group_chat_profile = 0x7f0b0021;
        public static final int Group_name_cannot_be_empty = 0x7f0b0022;
        public static final int Group_of_Lord = 0x7f0b0023;
        public static final int Hands_free = 0x7f0b0024;
        public static final int Has_agreed_to = 0x7f0b0025;
        public static final int Has_agreed_to_your_friend_request = 0x7f0b0026;
        public static final int Has_been_cancelled = 0x7f0b0027;
        public static final int Has_refused_to = 0x7f0b0028;
        public static final int Have_downloaded = 0x7f0b0029;
        public static final int In_the_call = 0x7f0b002a;
        public static final int Into_the_blacklist = 0x7f0b002b;
        public static final int Introduction = 0x7f0b002c;
        public static final int Invite_you_to_join_a_group_chat = 0x7f0b002d;
        public static final int Is_download_voice_click_later = 0x7f0b002e;
        public static final int Is_landing = 0x7f0b002f;
        public static final int Is_moved_into_blacklist = 0x7f0b0030;
        public static final int Is_not_yet_connected_to_the_server = 0x7f0b0031;
        public static final int Is_sending_a_request = 0x7f0b0032;
        public static final int Is_the_registered = 0x7f0b0033;
        public static final int Is_to_create_a_group_chat = 0x7f0b0034;
        public static final int Is_unblock = 0x7f0b0035;
        public static final int Join_the_group_chat = 0x7f0b0036;
        public static final int Less_than_chat_server_connection = 0x7f0b0037;
        public static final int Log_Upload_failed = 0x7f0b0038;
        public static final int Log_uploaded_successfully = 0x7f0b0039;
        public static final int Login_failed = 0x7f0b003a;
        public static final int Logoff_notification = 0x7f0b003b;
        public static final int Making_sure_your_location = 0x7f0b003c;
        public static final int Modify_the_group_name_successful = 0x7f0b003d;
        public static final int Move_into_blacklist_failure = 0x7f0b003e;
        public static final int Move_into_blacklist_success = 0x7f0b003f;
        public static final int Move_into_the_blacklist_new = 0x7f0b0040;
        public static final int Network_error = 0x7f0b0041;
        public static final int Not_Set = 0x7f0b0042;
        public static final int Open_group_chat = 0x7f0b0043;
        public static final int Open_group_members_invited = 0x7f0b0044;
        public static final int Open_the_equipment_failure = 0x7f0b0045;
        public static final int Password_cannot_be_empty = 0x7f0b0046;
        public static final int Please_enter_a_username = 0x7f0b0047;
        public static final int Recording_without_permission = 0x7f0b0048;
        public static final int Refused = 0x7f0b0049;
        public static final int Registered_successfully = 0x7f0b004a;
        public static final int Registration_failed = 0x7f0b004b;
        public static final int Remove_the_notification = 0x7f0b004c;
        public static final int Removed_from_the_failure = 0x7f0b004d;
        public static final int Request_add_buddy_failure = 0x7f0b004e;
        public static final int Request_to_add_you_as_a_friend = 0x7f0b004f;
        public static final int Request_to_join = 0x7f0b0050;
        public static final int Select_the_contact = 0x7f0b0051;
        public static final int Send_the_following_pictures = 0x7f0b0052;
        public static final int Send_voice_need_sdcard_support = 0x7f0b0053;
        public static final int Shielding_of_the_message = 0x7f0b0054;
        public static final int The_delete_button_is_clicked = 0x7f0b0055;
        public static final int The_dissolution_of_chatting = 0x7f0b0056;
        public static final int The_dissolution_of_chatting_new = 0x7f0b0057;
        public static final int The_file_is_not_greater_than_10_m = 0x7f0b0058;
        public static final int The_new_group_chat = 0x7f0b0059;
        public static final int The_other_is_hang_up = 0x7f0b005a;
        public static final int The_other_is_not_online = 0x7f0b005b;
        public static final int The_other_is_on_the_phone = 0x7f0b005c;
        public static final int The_other_is_on_the_phone_please = 0x7f0b005d;
        public static final int The_other_party_did_not_answer = 0x7f0b005e;
        public static final int The_other_party_did_not_answer_new = 0x7f0b005f;
        public static final int The_other_party_has_refused_to = 0x7f0b0060;
        public static final int The_other_party_is_not_online = 0x7f0b0061;
        public static final int The_other_party_refused_to_accept = 0x7f0b0062;
        public static final int The_recording_time_is_too_short = 0x7f0b0063;
        public static final int The_video_to_start = 0x7f0b0064;
        public static final int This_user_is_already_your_friend = 0x7f0b0065;
        public static final int To_join_the_chat = 0x7f0b0066;
        public static final int Two_input_password = 0x7f0b0067;
        public static final int Upload_the_log = 0x7f0b0068;
        public static final int User_already_exists = 0x7f0b0069;
        public static final int User_name_cannot_be_empty = 0x7f0b006a;
        public static final int Version_number_is_wrong = 0x7f0b006b;
        public static final int Video_footage = 0x7f0b006c;
        public static final int Whether_the_public = 0x7f0b006d;
        public static final int Whether_to_empty_all_chats = 0x7f0b006e;
        public static final int Whether_to_send = 0x7f0b006f;

        public static final int action_settings = 0x7f0b0070;
        public static final int hello_world = 0x7f0b00dc;
        public static final int main_activity_home = 0x7f0b010b;
        public static final int main_activity_news = 0x7f0b010d;
        public static final int main_activity_process = 0x7f0b010e;
        public static final int main_activity_me = 0x7f0b010c;
        public static final int home_fragment_edit_text_hint = 0x7f0b00dd;
        
        public static final int newnotify = 0x7f0b0130;
        public static final int newchat = 0x7f0b012f;
        public static final int address_book = 0x7f0b0072;
        public static final int blacklist = 0x7f0b0083;
        public static final int group_of_shielding = 0x7f0b00d8;
        public static final int group_name = 0x7f0b00d7;
        public static final int list_is_for = 0x7f0b00f3;
        public static final int add_friend = 0x7f0b0071;
        public static final int call_duration = 0x7f0b0090;
        
        public static final int diagnose = 0x7f0b00ba;
        public static final int instagram = 0x7f0b00de;
        public static final int kakaostory = 0x7f0b00eb;
        public static final int kakaotalk = 0x7f0b00ed;
        public static final int line = 0x7f0b00ef;
        public static final int facebookmessenger = 0x7f0b00c7;
        public static final int multi_share = 0x7f0b011c;
        public static final int kaixin = 0x7f0b00ea;
        public static final int email = 0x7f0b00c1;
        public static final int list_friends = 0x7f0b00f2;
        public static final int network_unavailable = 0x7f0b012e;
        public static final int network_anomalies = 0x7f0b012c;
        public static final int button_search = 0x7f0b008c;
        public static final int login = 0x7f0b00f7;
        public static final int login_activity_account_hint = 0x7f0b00f9;
        public static final int login_activity_account = 0x7f0b00f8;
        public static final int login_activity_password_hint = 0x7f0b00fd;
        public static final int login_activity_password = 0x7f0b00fc;
        public static final int login_activity_quit = 0x7f0b00fe;
        public static final int login_activity_login = 0x7f0b00fa;
        public static final int login_activity_login_quickly = 0x7f0b00fb;
        public static final int login_activity_seek_password = 0x7f0b0100;
        public static final int login_activity_register_quickly = 0x7f0b00ff;
        public static final int file =0x7f0b00c9;
        public static final int common_sort=0x7f0b009c;
        public static final int consulting=0x7f0b00a3;
        public static final int instapager_email_or_password_incorrect = 0x7f0b00e0;
        public static final int instapaper = 0x7f0b00e1;
        public static final int instapaper_email = 0x7f0b00e2;
        public static final int instapaper_login = 0x7f0b00e3;
        public static final int instapaper_logining = 0x7f0b00e4;
        public static final int instapaper_pwd = 0x7f0b00e5;
        public static final int is_down_please_wait = 0x7f0b00e6;
        public static final int is_modify_the_group_name = 0x7f0b00e8;
        public static final int is_quit_the_group_chat = 0x7f0b00e9;
        public static final int kakaostory_client_inavailable = 0x7f0b00ec;
        public static final int kakaotalk_client_inavailable = 0x7f0b00ee;
        public static final int line_client_inavailable = 0x7f0b00f0;
        public static final int login_failure_failed = 0x7f0b0101;
        public static final int logout = 0x7f0b0102;
        public static final int m_sdoc_address = 0x7f0b0104;
        public static final int m_sdoc_area = 0x7f0b0105;
        public static final int m_sdoc_txt = 0x7f0b0106;
        public static final int m_seva_txt = 0x7f0b0107;
        public static final int m_sexp_txt = 0x7f0b0108;
        public static final int m_stea_txt = 0x7f0b0109;
        public static final int m_time_txt = 0x7f0b010a;
        public static final int move_up_to_cancel = 0x7f0b011b;
        public static final int mute = 0x7f0b011d;
        public static final int neteasemicroblog = 0x7f0b012b;
        public static final int evernote = 0x7f0b00c2;
        public static final int facebook = 0x7f0b00c6;
        public static final int expression = 0x7f0b00c5;
        public static final int exit_group = 0x7f0b00c3;
        public static final int exit_group_hint = 0x7f0b00c4;
        public static final int em_user_remove = 0x7f0b00c0;
        public static final int downwaiting = 0x7f0b00be;
        public static final int dropbox = 0x7f0b00bf;
        public static final int did_not_answer = 0x7f0b00bb;
        public static final int dissolution_group_hint = 0x7f0b00bc;
        public static final int delete_voice = 0x7f0b00b7;
        public static final int deleting = 0x7f0b00b8;
        public static final int delete_message = 0x7f0b00b5;
        public static final int delete_conversation = 0x7f0b00b4;
        public static final int delete_video = 0x7f0b00b6;
        public static final int agree = 0x7f0b0073;
        public static final int answer = 0x7f0b0074;
        public static final int app_name = 0x7f0b0075;
        public static final int are_empty_group_of_news = 0x7f0b0076;
        public static final int attach_file = 0x7f0b0077;
        public static final int attach_location = 0x7f0b0078;
        public static final int attach_picture = 0x7f0b0079;
        public static final int attach_smile = 0x7f0b007a;
        public static final int attach_take_pic = 0x7f0b007b;
        public static final int attach_video_call = 0x7f0b007c;
        public static final int attach_voice_call = 0x7f0b007d;
        public static final int back = 0x7f0b007e;
        public static final int baidutieba = 0x7f0b007f;
        public static final int baidutieba_client_inavailable = 0x7f0b0080;
        public static final int being_added = 0x7f0b0081;
        public static final int black_item = 0x7f0b0082;
        public static final int bluetooth = 0x7f0b0084;
        public static final int book_black = 0x7f0b0085;
        public static final int buttom = 0x7f0b0086;
        public static final int button_add = 0x7f0b0087;
        public static final int button_cancel = 0x7f0b0088;
        public static final int button_logout = 0x7f0b0089;
        public static final int button_pushtotalk = 0x7f0b008a;
        public static final int button_save = 0x7f0b008b;
        public static final int button_send = 0x7f0b008d;
        public static final int button_uploadlog = 0x7f0b008e;
        public static final int buy_class = 0x7f0b008f;
        public static final int cancel = 0x7f0b0091;
        public static final int cant_find_pictures = 0x7f0b0092;
        public static final int center = 0x7f0b0093;
        public static final int change_the_group_name_failed_please = 0x7f0b0094;
        public static final int chatset = 0x7f0b0095;
        public static final int chatting_is_dissolution = 0x7f0b0096;
        public static final int clear_all_records = 0x7f0b0097;
        public static final int clear_records = 0x7f0b0098;
        public static final int common_attention = 0x7f0b0099;
        public static final int common_default = 0x7f0b009a;
        public static final int common_price = 0x7f0b009b;
        public static final int confirm_forward_to = 0x7f0b009d;
        public static final int confirm_resend = 0x7f0b009e;
        public static final int confirm_the_members = 0x7f0b009f;
        public static final int confirmpassword = 0x7f0b00a0;
        public static final int connect_conflict = 0x7f0b00a1;
        public static final int connect_failuer_toast = 0x7f0b00a2;
        public static final int copy = 0x7f0b00a4;
        public static final int copy_message = 0x7f0b00a5;
        public static final int course_list_item_address = 0x7f0b00a6;
        public static final int course_list_item_hour = 0x7f0b00a7;
        public static final int course_list_item_scan = 0x7f0b00a8;
        public static final int date_picker_decrement_day_button = 0x7f0b00a9;
        public static final int date_picker_decrement_month_button = 0x7f0b00aa;
        public static final int date_picker_decrement_year_button = 0x7f0b00ab;
        public static final int date_picker_dialog_title = 0x7f0b00ac;
        public static final int date_picker_increment_day_button = 0x7f0b00ad;
        public static final int date_picker_increment_month_button = 0x7f0b00ae;
        public static final int date_picker_increment_year_button = 0x7f0b00af;
        public static final int date_time_done = 0x7f0b00b0;
        public static final int date_time_set = 0x7f0b00b1;
        public static final int day = 0x7f0b00b2;
        public static final int delete = 0x7f0b00b3;
        public static final int detail_txt = 0x7f0b00b9;
        public static final int douban = 0x7f0b00bd;
        public static final int failed_to_move_into = 0x7f0b00c8;
        public static final int finish = 0x7f0b00ca;
        public static final int firnum_txt = 0x7f0b00cb;
        public static final int five = 0x7f0b00cc;
        public static final int flickr = 0x7f0b00cd;
        public static final int forward = 0x7f0b00ce;
        public static final int four = 0x7f0b00cf;
        public static final int foursquare = 0x7f0b00d0;
        public static final int get_failed_please_check = 0x7f0b00d1;
        public static final int google_plus_client_inavailable = 0x7f0b00d2;
        public static final int googleplus = 0x7f0b00d3;
        public static final int gorup_not_found = 0x7f0b00d4;
        public static final int group_chat = 0x7f0b00d5;
        public static final int group_is_blocked = 0x7f0b00d6;
        public static final int hang_up = 0x7f0b00d9;
        public static final int have_connected_with = 0x7f0b00da;
        public static final int have_you_removed = 0x7f0b00db;
        public static final int instagram_client_inavailable = 0x7f0b00df;
        public static final int is_loading = 0x7f0b00e7;
        public static final int linkedin = 0x7f0b00f1;
        public static final int location_message = 0x7f0b00f4;
        public static final int location_prefix = 0x7f0b00f5;
        public static final int location_recv = 0x7f0b00f6;
        public static final int logout_hint = 0x7f0b0103;
        public static final int me_fragment_classmate = 0x7f0b010f;
        public static final int me_fragment_collect = 0x7f0b0110;
        public static final int me_fragment_course = 0x7f0b0111;
        public static final int me_fragment_evaluate = 0x7f0b0112;
        public static final int me_fragment_invite = 0x7f0b0113;
        public static final int me_fragment_order = 0x7f0b0114;
        public static final int me_fragment_set = 0x7f0b0115;
        public static final int me_fragment_teacher = 0x7f0b0116;
        public static final int me_fragment_title = 0x7f0b0117;
        public static final int me_fragment_wallet = 0x7f0b0118;
        public static final int mingdao = 0x7f0b0119;
        public static final int mingdao_share_content = 0x7f0b011a;
        public static final int mycourse_address = 0x7f0b011e;
        public static final int mycourse_count = 0x7f0b011f;
        public static final int mycourse_course = 0x7f0b0120;
        public static final int mycourse_date = 0x7f0b0121;
        public static final int mycourse_expiredtime = 0x7f0b0122;
        public static final int mycourse_name = 0x7f0b0123;
        public static final int mycourse_nexttime = 0x7f0b0124;
        public static final int mycourse_ordermoney = 0x7f0b0125;
        public static final int mycourse_orderno = 0x7f0b0126;
        public static final int mycourse_starttime = 0x7f0b0127;
        public static final int mycourse_teacher = 0x7f0b0128;
        public static final int mycourse_totaltime = 0x7f0b0129;
        public static final int myfavorite_teacher = 0x7f0b012a;
        public static final int network_isnot_available = 0x7f0b012d;
	};
}
