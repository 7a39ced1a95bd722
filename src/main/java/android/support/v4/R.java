package android.support.v4;

public final class R {
    public static final class attr {
        public static final int font = 2130772095;
        public static final int fontProviderAuthority = 2130772088;
        public static final int fontProviderCerts = 2130772091;
        public static final int fontProviderFetchStrategy = 2130772092;
        public static final int fontProviderFetchTimeout = 2130772093;
        public static final int fontProviderPackage = 2130772089;
        public static final int fontProviderQuery = 2130772090;
        public static final int fontStyle = 2130772094;
        public static final int fontWeight = 2130772096;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131296259;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131558400;
        public static final int notification_icon_bg_color = 2131558470;
        public static final int notification_material_background_media_default_color = 2131558471;
        public static final int primary_text_default_material_dark = 2131558476;
        public static final int ripple_material_light = 2131558482;
        public static final int secondary_text_default_material_dark = 2131558483;
        public static final int secondary_text_default_material_light = 2131558484;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131361906;
        public static final int compat_button_inset_vertical_material = 2131361907;
        public static final int compat_button_padding_horizontal_material = 2131361908;
        public static final int compat_button_padding_vertical_material = 2131361909;
        public static final int compat_control_corner_material = 2131361910;
        public static final int notification_action_icon_size = 2131361938;
        public static final int notification_action_text_size = 2131361939;
        public static final int notification_big_circle_margin = 2131361940;
        public static final int notification_content_margin_start = 2131361818;
        public static final int notification_large_icon_height = 2131361941;
        public static final int notification_large_icon_width = 2131361942;
        public static final int notification_main_column_padding_top = 2131361819;
        public static final int notification_media_narrow_margin = 2131361820;
        public static final int notification_right_icon_size = 2131361943;
        public static final int notification_right_side_padding_top = 2131361815;
        public static final int notification_small_icon_background_padding = 2131361944;
        public static final int notification_small_icon_size_as_large = 2131361945;
        public static final int notification_subtext_size = 2131361946;
        public static final int notification_top_pad = 2131361947;
        public static final int notification_top_pad_large_text = 2131361948;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837661;
        public static final int notification_bg = 2130837662;
        public static final int notification_bg_low = 2130837663;
        public static final int notification_bg_low_normal = 2130837664;
        public static final int notification_bg_low_pressed = 2130837665;
        public static final int notification_bg_normal = 2130837666;
        public static final int notification_bg_normal_pressed = 2130837667;
        public static final int notification_icon_background = 2130837669;
        public static final int notification_template_icon_bg = 2130837688;
        public static final int notification_template_icon_low_bg = 2130837689;
        public static final int notification_tile_bg = 2130837670;
        public static final int notify_panel_notification_icon_bg = 2130837671;
    }

    public static final class id {
        public static final int action0 = 2131690053;
        public static final int action_container = 2131690050;
        public static final int action_divider = 2131690057;
        public static final int action_image = 2131690051;
        public static final int action_text = 2131690052;
        public static final int actions = 2131690066;
        public static final int async = 2131689533;
        public static final int blocking = 2131689534;
        public static final int cancel_action = 2131690054;
        public static final int chronometer = 2131690062;
        public static final int end_padder = 2131690068;
        public static final int forever = 2131689535;
        public static final int icon = 2131689574;
        public static final int icon_group = 2131690067;
        public static final int info = 2131690063;
        public static final int italic = 2131689536;
        public static final int line1 = 2131689478;
        public static final int line3 = 2131689479;
        public static final int media_actions = 2131690056;
        public static final int normal = 2131689498;
        public static final int notification_background = 2131690065;
        public static final int notification_main_column = 2131690059;
        public static final int notification_main_column_container = 2131690058;
        public static final int right_icon = 2131690064;
        public static final int right_side = 2131690060;
        public static final int status_bar_latest_event_content = 2131690055;
        public static final int text = 2131689483;
        public static final int text2 = 2131689484;
        public static final int time = 2131690061;
        public static final int title = 2131689485;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131492868;
        public static final int status_bar_notification_info_maxnum = 2131492870;
    }

    public static final class layout {
        public static final int notification_action = 2130968664;
        public static final int notification_action_tombstone = 2130968665;
        public static final int notification_media_action = 2130968666;
        public static final int notification_media_cancel_action = 2130968667;
        public static final int notification_template_big_media = 2130968668;
        public static final int notification_template_big_media_custom = 2130968669;
        public static final int notification_template_big_media_narrow = 2130968670;
        public static final int notification_template_big_media_narrow_custom = 2130968671;
        public static final int notification_template_custom_big = 2130968672;
        public static final int notification_template_icon_group = 2130968673;
        public static final int notification_template_lines_media = 2130968675;
        public static final int notification_template_media = 2130968676;
        public static final int notification_template_media_custom = 2130968677;
        public static final int notification_template_part_chronometer = 2130968678;
        public static final int notification_template_part_time = 2130968679;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131230756;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427449;
        public static final int TextAppearance_Compat_Notification_Info = 2131427450;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427451;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427568;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427569;
        public static final int TextAppearance_Compat_Notification_Media = 2131427452;
        public static final int TextAppearance_Compat_Notification_Time = 2131427453;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427454;
        public static final int TextAppearance_Compat_Notification_Title = 2131427455;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427456;
        public static final int Widget_Compat_NotificationActionContainer = 2131427457;
        public static final int Widget_Compat_NotificationActionText = 2131427458;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {2130772094, 2130772095, 2130772096};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
