package net.brironix.app.mediaviewer;

public final class R
{
    public static final class array
    {
        public static final int TIMEOUT_ENTRY = 0x7f0c0001;
        public static final int TIMEOUT_ENTRY_VALUE = 0x7f0c0002;
        public static final int holiday = 0x7f0c0000;
    }

    public static final class attr
    {
    }

    public static final class bool
    {
        public static final int attr_ad_whirl_top = 0x7f080000;
        public static final int attr_photo_add_manage = 0x7f080006;
        public static final int attr_text_backgroundTransparent = 0x7f080007;
        public static final int is_anydesity = 0x7f080009;
        public static final int is_gallery_hiddenobj = 0x7f080005;
        public static final int is_media_view_only = 0x7f080001;
        public static final int is_photo_screensaver = 0x7f080008;
        public static final int sw_gridview = 0x7f080004;
        public static final int sw_ref_galleryview = 0x7f080003;
        public static final int sw_switcherview = 0x7f080002;
    }

    public static final class color
    {
        public static final int attr_text_bgcolor = 0x7f0a0000;
        public static final int attr_text_fncolor = 0x7f0a0001;
        public static final int darkOrchid = 0x7f0a0009;
        public static final int dodgerblue = 0x7f0a0007;
        public static final int honeydew = 0x7f0a0004;
        public static final int maroon = 0x7f0a000b;
        public static final int orange = 0x7f0a000a;
        public static final int palegoldenrod = 0x7f0a0006;
        public static final int red = 0x7f0a0003;
        public static final int royalblue = 0x7f0a0008;
        public static final int transparent_background = 0x7f0a0002;
        public static final int turquoise = 0x7f0a0005;
    }

    public static final class dimen
    {
        public static final int rss_adta_time_width = 0x7f090001;
        public static final int rss_card_height = 0x7f090003;
        public static final int rss_card_icon_size = 0x7f090005;
        public static final int rss_card_max_height = 0x7f090004;
        public static final int rss_card_picture_width = 0x7f090006;
        public static final int rss_card_velocity_Y = 0x7f090007;
        public static final int rss_card_width = 0x7f090002;
        public static final int slwidth = 0x7f090000;
    }

    public static final class drawable
    {
        public static final int add = 0x7f020000;
        public static final int common_bt_center_play = 0x7f020001;
        public static final int common_img_bt_video_center_off = 0x7f020002;
        public static final int common_img_bt_video_center_on = 0x7f020003;
        public static final int common_rubber = 0x7f020004;
        public static final int common_turn = 0x7f020005;
        public static final int icon = 0x7f020006;
    }

    public static final class id
    {
        public static final int activityAbo = 0x7f0d002c;
        public static final int adView = 0x7f0d0011;
        public static final int adwhirl_on_bottom2 = 0x7f0d0010;
        public static final int adwhirl_on_top2 = 0x7f0d000a;
        public static final int btn = 0x7f0d0025;
        public static final int button01 = 0x7f0d0024;
        public static final int button1 = 0x7f0d0005;
        public static final int date_in_gallery = 0x7f0d000c;
        public static final int dialog_container2 = 0x7f0d000f;
        public static final int downloading_progress = 0x7f0d0013;
        public static final int fl = 0x7f0d0033;
        public static final int gallery1 = 0x7f0d0001;
        public static final int gallery2 = 0x7f0d0003;
        public static final int gallery_big = 0x7f0d0000;
        public static final int gallery_view = 0x7f0d0008;
        public static final int home_view = 0x7f0d0007;
        public static final int ib = 0x7f0d0037;
        public static final int imagegallery = 0x7f0d0017;
        public static final int imagelaout = 0x7f0d001f;
        public static final int imgswitcher = 0x7f0d0034;
        public static final int iv = 0x7f0d0035;
        public static final int madad = 0x7f0d0006;
        public static final int media_dialog_container = 0x7f0d0009;
        public static final int mobFoxView = 0x7f0d0012;
        public static final int mvlayout = 0x7f0d000e;
        public static final int res_addButton = 0x7f0d0015;
        public static final int res_checkstatus = 0x7f0d001d;
        public static final int res_imgview = 0x7f0d0018;
        public static final int res_local_addButton = 0x7f0d001e;
        public static final int res_local_checkstatus = 0x7f0d0023;
        public static final int res_local_imgview = 0x7f0d0020;
        public static final int res_local_media = 0x7f0d0022;
        public static final int res_local_name = 0x7f0d0021;
        public static final int res_removeButton = 0x7f0d0016;
        public static final int res_res_media = 0x7f0d001b;
        public static final int res_res_name = 0x7f0d001a;
        public static final int res_res_type = 0x7f0d001c;
        public static final int res_text_description = 0x7f0d0019;
        public static final int rl = 0x7f0d0014;
        public static final int rubber = 0x7f0d0039;
        public static final int settingll = 0x7f0d0030;
        public static final int settings_adwhirl_on_bottom = 0x7f0d0031;
        public static final int switcher = 0x7f0d0002;
        public static final int textuage_image_view = 0x7f0d0038;
        public static final int time_in_gallery = 0x7f0d000d;
        public static final int top_bar_container = 0x7f0d000b;
        public static final int video = 0x7f0d0032;
        public static final int video_ib = 0x7f0d0004;
        public static final int video_item = 0x7f0d0028;
        public static final int videoimage = 0x7f0d0029;
        public static final int vio_addButton = 0x7f0d0026;
        public static final int vio_image = 0x7f0d002a;
        public static final int vio_name = 0x7f0d002d;
        public static final int vio_radio = 0x7f0d002f;
        public static final int vio_removeButton = 0x7f0d0027;
        public static final int vio_text_description = 0x7f0d002b;
        public static final int vio_type = 0x7f0d002e;
        public static final int wipe_image_view = 0x7f0d0036;
    }

    public static final class integer
    {
        public static final int adwhirl_layer = 0x7f070000;
        public static final int attr_ad_adult_key = 0x7f070001;
        public static final int attr_text_fnsize = 0x7f070004;
        public static final int attr_text_textaligned = 0x7f070003;
        public static final int gallery_layer = 0x7f070002;
        public static final int tool_version = 0x7f070005;
        public static final int wallclock_layer = 0x7f070006;
    }

    public static final class layout
    {
        public static final int common_big_gallery = 0x7f030000;
        public static final int common_galleryandswitcher = 0x7f030001;
        public static final int common_image_button = 0x7f030002;
        public static final int common_layout = 0x7f030003;
        public static final int common_madvertise = 0x7f030004;
        public static final int common_main = 0x7f030005;
        public static final int common_media_dialog_root = 0x7f030006;
        public static final int common_mediaviewlayout = 0x7f030007;
        public static final int common_mmadview = 0x7f030008;
        public static final int common_mobfoxad = 0x7f030009;
        public static final int common_progressdialog = 0x7f03000a;
        public static final int common_res_gallery = 0x7f03000b;
        public static final int common_res_gallery_list = 0x7f03000c;
        public static final int common_res_local = 0x7f03000d;
        public static final int common_res_local_list = 0x7f03000e;
        public static final int common_res_sdcd = 0x7f03000f;
        public static final int common_res_video = 0x7f030010;
        public static final int common_res_video_list = 0x7f030011;
        public static final int common_settinglayout = 0x7f030012;
        public static final int common_video = 0x7f030013;
        public static final int common_video_view = 0x7f030014;
        public static final int common_video_view_big_image = 0x7f030015;
    }

    public static final class raw
    {
        public static final int video_hd = 0x7f050000;
        public static final int video_normal = 0x7f050001;
        public static final int video_small = 0x7f050002;
    }

    public static final class string
    {
        public static final int AUTO_START_SUMMARY = 0x7f06002e;
        public static final int AUTO_START_TITLE = 0x7f060029;
        public static final int CONTENT_OPTION_TITLE = 0x7f060035;
        public static final int DISABLE_SERVICE_TITLE = 0x7f06002b;
        public static final int ENABLE_SERVICE_TITLE = 0x7f06002a;
        public static final int FIRST_LAUNCH_PROMPT = 0x7f06000d;
        public static final int FORMAT_SYSTEM_DATE = 0x7f060031;
        public static final int KEY_AUTO_START = 0x7f060018;
        public static final int KEY_DATE_FORMAT = 0x7f060021;
        public static final int KEY_DIGITAL_TIMER = 0x7f06001f;
        public static final int KEY_GET_MORE = 0x7f060020;
        public static final int KEY_MEDIA_GALLERY = 0x7f06001c;
        public static final int KEY_MEDIA_VIDEO = 0x7f06001d;
        public static final int KEY_PERFERENCE_GROUP = 0x7f060017;
        public static final int KEY_PREVIEW = 0x7f06001a;
        public static final int KEY_RSS_CONFIG = 0x7f060022;
        public static final int KEY_RSS_MAX_RSSCARDS = 0x7f060023;
        public static final int KEY_START = 0x7f060019;
        public static final int KEY_TIMEOUT = 0x7f06001b;
        public static final int KEY_VIRTUALGIRL_REPLAY = 0x7f060024;
        public static final int KEY_VISIT_WEBSITE = 0x7f06001e;
        public static final int MAIN_OPTION_TITLE = 0x7f060034;
        public static final int MENU_AUTO_PLAY = 0x7f060003;
        public static final int MENU_PLAY_TITLE = 0x7f060005;
        public static final int MENU_QUIT = 0x7f060002;
        public static final int MENU_SETTINGS = 0x7f06003b;
        public static final int MENU_STOP_PLAY = 0x7f060004;
        public static final int MENU_VIEWER_GRID_VIEW = 0x7f060006;
        public static final int MENU_VIEWER_IMAGE_SWITCHER = 0x7f060007;
        public static final int MENU_VIEWER_REF_GALLERY = 0x7f060008;
        public static final int MORE_IMAGE_TITLE = 0x7f060039;
        public static final int NETWORK_CONNECTION_REQUIRED = 0x7f06003c;
        public static final int No = 0x7f06000b;
        public static final int OK = 0x7f06000a;
        public static final int OTHER_OPTION_TITLE = 0x7f060038;
        public static final int PREVIEW_TITLE = 0x7f060036;
        public static final int RssChooseSkin = 0x7f06005f;
        public static final int SERVICE_SUMMARY_DISABLED = 0x7f06002d;
        public static final int SERVICE_SUMMARY_ENABLED = 0x7f06002c;
        public static final int SETTING_ACTIVITY_TITLE = 0x7f060033;
        public static final int SETTING_GALLERY = 0x7f06003f;
        public static final int SETTING_VIDEO = 0x7f060040;
        public static final int SETTING_VIRTUALGITL = 0x7f060069;
        public static final int SHOW_DIGITAL_TIMER = 0x7f060037;
        public static final int SUMMARY_SYSDATE_FORMAT = 0x7f060032;
        public static final int SUMMARY_TIMEOUT = 0x7f060030;
        public static final int TITLE_TIMEOUT = 0x7f06002f;
        public static final int VIDEO_PLAY_ERROR = 0x7f06003d;
        public static final int VISIT_PLAYBOY_TITLE = 0x7f06003a;
        public static final int Yes = 0x7f06000c;
        public static final int active = 0x7f06004a;
        public static final int add = 0x7f060046;
        public static final int add_media_type_prompt = 0x7f060052;
        public static final int app_name = 0x7f060001;
        public static final int attr_ad_madvertise_key = 0x7f06000f;
        public static final int attr_ad_mobfox_key = 0x7f060010;
        public static final int attr_ad_whirl_key = 0x7f06000e;
        public static final int attr_text_fntype = 0x7f060016;
        public static final int btn_deblocking_text = 0x7f06003e;
        public static final int cancel = 0x7f060014;
        public static final int cricleAnimation = 0x7f060057;
        public static final int doorAnimation = 0x7f060059;
        public static final int fallAnimation = 0x7f060058;
        public static final int formation = 0x7f06004f;
        public static final int gallery_description = 0x7f060041;
        public static final int gallery_page_title = 0x7f060043;
        public static final int hello = 0x7f060000;
        public static final int inactive = 0x7f06004b;
        public static final int java_GPSLocation_message = 0x7f060013;
        public static final int java_GPSLocation_title = 0x7f060012;
        public static final int local = 0x7f060048;
        public static final int local_page_tile = 0x7f060045;
        public static final int localimageadapter_type_picture = 0x7f060053;
        public static final int localimageadapter_type_video = 0x7f060054;
        public static final int login = 0x7f06005b;
        public static final int logout = 0x7f06005c;
        public static final int msg_exit_prompt = 0x7f060009;
        public static final int noapp = 0x7f060051;
        public static final int nophoto = 0x7f060050;
        public static final int ok = 0x7f060011;
        public static final int other = 0x7f060049;
        public static final int picture = 0x7f06004c;
        public static final int picture_display_rule = 0x7f060015;
        public static final int remove = 0x7f060047;
        public static final int res_galleractivity_message_content = 0x7f060055;
        public static final int rss_label_card_number = 0x7f060062;
        public static final int rss_label_card_number_title = 0x7f060061;
        public static final int rss_label_channel = 0x7f060060;
        public static final int rss_label_channels = 0x7f06005d;
        public static final int rss_label_manage = 0x7f06005e;
        public static final int rss_settings_add_channel = 0x7f060064;
        public static final int rss_settings_add_new = 0x7f060063;
        public static final int rss_settings_max_number_prompt = 0x7f060065;
        public static final int rss_settings_max_number_range = 0x7f060066;
        public static final int rss_settings_remove_item = 0x7f060067;
        public static final int skinPreview = 0x7f06005a;
        public static final int text = 0x7f06004e;
        public static final int typeface1 = 0x7f060025;
        public static final int typeface2 = 0x7f060026;
        public static final int typeface3 = 0x7f060027;
        public static final int typeface4 = 0x7f060028;
        public static final int video = 0x7f06004d;
        public static final int video_description = 0x7f060042;
        public static final int video_page_title = 0x7f060044;
        public static final int videoscreensaver_dialog_message_content = 0x7f060056;
        public static final int virtualgirl_replay = 0x7f060068;
        public static final int weather_url = 0x7f06006a;
    }

    public static final class style
    {
        public static final int ActivityTransparent = 0x7f0b0000;
        public static final int dialog = 0x7f0b0001;
    }

    public static final class xml
    {
        public static final int preference = 0x7f040000;
        public static final int rss_preference = 0x7f040001;
        public static final int virtual_girl_items = 0x7f040002;
    }
}
