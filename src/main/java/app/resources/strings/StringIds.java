/*
 * Holds a flat table of named int constants, one per identifier, with no methods and no state
 * beyond the fields themselves. Every value is positive and distinct, and the values rise in
 * declaration order. The sequence has gaps, so across the whole table a value cannot be turned
 * into a position by subtracting the first one. All fields but one get their values in their
 * declarations. The remaining one is left blank there and is assigned by the static initializer
 * when the class is first initialized, so callers simply read the static fields directly.
 */
package app.resources.strings;

// STRING ID CLASS
public final class StringIds
{
  /**
   * Lowest value in the table; this field and the 26 after it take every value from 2131755009 to
   * 2131755035, each one above the last.
   */
  public static final int abc_action_bar_home_description = 2131755009;
  /**
   * A static final int with a constant initializer is inlined into any class that references it
   * when that class is compiled, so changing a value here does not reach already compiled users
   * until they are rebuilt.
   */
  public static final int abc_action_bar_up_description = 2131755010;
  public static final int abc_action_menu_overflow_description = 2131755011;
  public static final int abc_action_mode_done = 2131755012;
  public static final int abc_activity_chooser_view_see_all = 2131755013;
  public static final int abc_activitychooserview_choose_application = 2131755014;
  public static final int abc_capital_off = 2131755015;
  public static final int abc_capital_on = 2131755016;
  public static final int abc_menu_alt_shortcut_label = 2131755017;
  public static final int abc_menu_ctrl_shortcut_label = 2131755018;
  public static final int abc_menu_delete_shortcut_label = 2131755019;
  public static final int abc_menu_enter_shortcut_label = 2131755020;
  public static final int abc_menu_function_shortcut_label = 2131755021;
  public static final int abc_menu_meta_shortcut_label = 2131755022;
  public static final int abc_menu_shift_shortcut_label = 2131755023;
  public static final int abc_menu_space_shortcut_label = 2131755024;
  public static final int abc_menu_sym_shortcut_label = 2131755025;
  public static final int abc_prepend_shortcut_label = 2131755026;
  public static final int abc_search_hint = 2131755027;
  public static final int abc_searchview_description_clear = 2131755028;
  public static final int abc_searchview_description_query = 2131755029;
  public static final int abc_searchview_description_search = 2131755030;
  public static final int abc_searchview_description_submit = 2131755031;
  public static final int abc_searchview_description_voice = 2131755032;
  public static final int abc_shareactionprovider_share_with = 2131755033;
  public static final int abc_shareactionprovider_share_with_application = 2131755034;
  /**
   * Ends the opening unbroken run at 2131755035.
   */
  public static final int abc_toolbar_collapse_description = 2131755035;
  /**
   * Numbering jumps here: 2131755058 − 2131755035 = 23, so 22 values between the previous field
   * and this one are used by no constant in this class.
   */
  public static final int appbar_scrolling_view_behavior = 2131755058;
  /**
   * Consecutive with the field above, 2131755059 − 2131755058 = 1.
   */
  public static final int bottom_sheet_behavior = 2131755059;
  /**
   * Another jump, from 2131755059 up to 2131755078, skipping 18 values.
   */
  public static final int character_counter_content_description = 2131755078;
  /**
   * Skips exactly one value, 2131755079, so these two adjacent fields differ by 2 rather than 1.
   */
  public static final int character_counter_pattern = 2131755080;
  /**
   * Resumes 60 above the previous constant; this field and the next are one apart.
   */
  public static final int fab_transformation_scrim_behavior = 2131755140;
  /**
   * Last value set in a declaration before the blank field below, whose 2131755145 comes from the
   * static block instead.
   */
  public static final int fab_transformation_sheet_behavior = 2131755141;
  /**
   * Declared without an initializer, so it is a blank final that the static block must assign
   * exactly once; dropping that assignment or adding a second one stops compilation. Unlike its
   * neighbours it is not a constant expression, so it cannot be used as a switch case label.
   * References from other classes read it at run time instead of having the value copied in, and
   * that first read triggers initialization of this class.
   */
  public static final int feedback_loading;
  /**
   * Opens the longest unbroken run: this field and the 147 after it take every value from
   * 2131755146 through 2131755293, so within this run a value minus 2131755146 gives the field's
   * zero-based position in it.
   */
  public static final int freshchat_activity_title_article_detail = 2131755146;
  public static final int freshchat_activity_title_article_list = 2131755147;
  public static final int freshchat_activity_title_category_list = 2131755148;
  public static final int freshchat_activity_title_channel_list = 2131755149;
  public static final int freshchat_all_members_away_message = 2131755150;
  public static final int freshchat_calendar_cancel_booking_prompt_cancel = 2131755151;
  public static final int freshchat_calendar_cancel_booking_prompt_continue = 2131755152;
  public static final int freshchat_calendar_cancel_booking_prompt_message = 2131755153;
  public static final int freshchat_calendar_cancel_invite = 2131755154;
  public static final int freshchat_calendar_cancel_invite_message = 2131755155;
  public static final int freshchat_calendar_change_slot = 2131755156;
  public static final int freshchat_calendar_confirm = 2131755157;
  public static final int freshchat_calendar_duration = 2131755158;
  public static final int freshchat_calendar_duration_place_holder = 2131755159;
  public static final int freshchat_calendar_email_hint = 2131755160;
  public static final int freshchat_calendar_email_request_desc = 2131755161;
  public static final int freshchat_calendar_error_encountered = 2131755162;
  public static final int freshchat_calendar_find_slot = 2131755163;
  public static final int freshchat_calendar_invite_awaiting_confirmation = 2131755164;
  public static final int freshchat_calendar_meeting_banner_view_btn = 2131755165;
  public static final int freshchat_calendar_meeting_state_failed = 2131755166;
  public static final int freshchat_calendar_meeting_state_pending = 2131755167;
  public static final int freshchat_calendar_meeting_state_scheduled = 2131755168;
  public static final int freshchat_calendar_meeting_with_our_team = 2131755169;
  public static final int freshchat_calendar_next = 2131755170;
  public static final int freshchat_calendar_no_timeslots_found = 2131755171;
  public static final int freshchat_calendar_not_interested = 2131755172;
  public static final int freshchat_calendar_part_of_day_afternoon = 2131755173;
  public static final int freshchat_calendar_part_of_day_evening = 2131755174;
  public static final int freshchat_calendar_part_of_day_morning = 2131755175;
  public static final int freshchat_calendar_part_of_day_night = 2131755176;
  public static final int freshchat_calendar_show_more_time_slots = 2131755177;
  public static final int freshchat_calendar_timeslots_retry = 2131755178;
  public static final int freshchat_calendar_title = 2131755179;
  public static final int freshchat_calendar_today = 2131755180;
  public static final int freshchat_calendar_tomorrow = 2131755181;
  public static final int freshchat_campaign_notification_channel_name = 2131755182;
  public static final int freshchat_carousel_card_default_callback_btn_text = 2131755183;
  public static final int freshchat_carousel_card_default_view_btn_text = 2131755184;
  public static final int freshchat_carousel_card_selected_text = 2131755185;
  public static final int freshchat_carousel_default_preview_text = 2131755186;
  public static final int freshchat_channel_disabled = 2131755187;
  public static final int freshchat_channel_list_empty = 2131755188;
  public static final int freshchat_chat_calendar_date_format = 2131755189;
  public static final int freshchat_chat_calendar_timeslot_format = 2131755190;
  public static final int freshchat_chat_camera_permissions_granted = 2131755191;
  public static final int freshchat_chat_camera_permissions_not_granted = 2131755192;
  public static final int freshchat_chat_camera_permissions_rationale = 2131755193;
  public static final int freshchat_chat_capture_from_camera = 2131755194;
  public static final int freshchat_chat_deeplink = 2131755195;
  public static final int freshchat_chat_deeplink_faq = 2131755196;
  public static final int freshchat_chat_message_composer_hint = 2131755197;
  public static final int freshchat_chat_message_time_other_year = 2131755198;
  public static final int freshchat_chat_message_time_this_year_long = 2131755199;
  public static final int freshchat_chat_message_time_this_year_short = 2131755200;
  public static final int freshchat_chat_message_time_today = 2131755201;
  public static final int freshchat_chat_rating_submit = 2131755202;
  public static final int freshchat_chat_resolution_confirmation_prompt = 2131755203;
  public static final int freshchat_chat_resolution_confirmation_prompt_negative = 2131755204;
  public static final int freshchat_chat_resolution_confirmation_prompt_positive = 2131755205;
  public static final int freshchat_chat_resolution_suggestions_prompt = 2131755206;
  public static final int freshchat_chat_resolution_survey_question = 2131755207;
  public static final int freshchat_chat_resolution_user_comments_hint = 2131755208;
  public static final int freshchat_chat_select_from_gallery = 2131755209;
  public static final int freshchat_chat_unknown_content_type = 2131755210;
  public static final int freshchat_chat_voice_messaging_audio_recording_permission_rationale = 2131755211;
  public static final int freshchat_chat_voice_messaging_permissions_granted = 2131755212;
  public static final int freshchat_chat_voice_messaging_permissions_not_granted = 2131755213;
  public static final int freshchat_chat_voice_messaging_permissions_rationale = 2131755214;
  public static final int freshchat_chat_voice_messaging_write_storage_permission_rationale = 2131755215;
  public static final int freshchat_check_internet_connection = 2131755216;
  public static final int freshchat_contact_us = 2131755217;
  public static final int freshchat_content_description_attach_picture = 2131755218;
  /**
   * Worked check of the run rule: this is the field 73 places after the run's first one, and
   * 2131755146 + 73 = 2131755219, matching its value.
   */
  public static final int freshchat_content_description_hide_original_content = 2131755219;
  public static final int freshchat_content_description_send_message = 2131755220;
  public static final int freshchat_content_description_send_voice_message = 2131755221;
  public static final int freshchat_content_description_show_original_content = 2131755222;
  public static final int freshchat_content_description_upload_status = 2131755223;
  public static final int freshchat_conversation_notification_channel_name = 2131755224;
  public static final int freshchat_currently_replying_in_2_hours = 2131755225;
  public static final int freshchat_currently_replying_in_a_minute = 2131755226;
  public static final int freshchat_currently_replying_in_an_hour = 2131755227;
  public static final int freshchat_currently_replying_in_few_hours = 2131755228;
  public static final int freshchat_currently_replying_in_x_minutes = 2131755229;
  public static final int freshchat_default_agent_name = 2131755230;
  public static final int freshchat_drop_down_hint_text = 2131755231;
  public static final int freshchat_error_message_account_not_active = 2131755232;
  public static final int freshchat_error_message_failed_to_launch_support_section = 2131755233;
  public static final int freshchat_error_message_faq_section_not_enabled = 2131755234;
  public static final int freshchat_error_message_inbox_section_not_enabled = 2131755235;
  public static final int freshchat_error_message_init_not_completed = 2131755236;
  public static final int freshchat_error_message_init_not_completed_method_name_placeholder = 2131755237;
  public static final int freshchat_error_message_not_connected_to_internet = 2131755238;
  public static final int freshchat_error_message_token_failed = 2131755239;
  public static final int freshchat_error_no_matching_faq_categories_found = 2131755240;
  public static final int freshchat_error_no_matching_faqs_found = 2131755241;
  public static final int freshchat_error_send_message_when_no_internet = 2131755242;
  public static final int freshchat_error_was_encountered = 2131755243;
  public static final int freshchat_faq_downvote = 2131755244;
  public static final int freshchat_faq_failed_to_load = 2131755245;
  public static final int freshchat_faq_list_empty = 2131755246;
  public static final int freshchat_faq_name_placeholder = 2131755247;
  public static final int freshchat_faq_not_helpful_contact_us = 2131755248;
  public static final int freshchat_faq_rich_media_content_cannot_be_displayed = 2131755249;
  public static final int freshchat_faq_search_query_hint = 2131755250;
  public static final int freshchat_faq_upvote = 2131755251;
  public static final int freshchat_faq_video_loading = 2131755252;
  public static final int freshchat_faq_vote_successful = 2131755253;
  public static final int freshchat_faq_voting_prompt = 2131755254;
  public static final int freshchat_faqs_reload_and_redirect = 2131755255;
  public static final int freshchat_file_provider_authority = 2131755256;
  /**
   * Same rule again: 111 places into the run, 2131755146 + 111 = 2131755257.
   */
  public static final int freshchat_loading = 2131755257;
  public static final int freshchat_menu_item_contact_us = 2131755258;
  public static final int freshchat_menu_item_search_faqs = 2131755259;
  public static final int freshchat_menu_item_toggle_speaker = 2131755260;
  public static final int freshchat_message_content_copied_to_clipboard = 2131755261;
  public static final int freshchat_message_sending_failed = 2131755262;
  public static final int freshchat_minimum_search_criteria = 2131755263;
  public static final int freshchat_no = 2131755264;
  public static final int freshchat_no_articles_found = 2131755265;
  public static final int freshchat_no_connection = 2131755266;
  public static final int freshchat_no_faq_categories = 2131755267;
  public static final int freshchat_no_faqs = 2131755268;
  public static final int freshchat_original_message_title = 2131755269;
  public static final int freshchat_pagination_error_with_retry = 2131755270;
  public static final int freshchat_pagination_no_internet_with_retry = 2131755271;
  public static final int freshchat_placeholder_app_name = 2131755272;
  public static final int freshchat_placeholder_minutes = 2131755273;
  public static final int freshchat_promotional_message_notification_title = 2131755274;
  public static final int freshchat_retry = 2131755275;
  public static final int freshchat_speaker_phone_off = 2131755276;
  public static final int freshchat_speaker_phone_on = 2131755277;
  public static final int freshchat_support_message_notification_title = 2131755278;
  public static final int freshchat_typically_replies_within_2_hours = 2131755279;
  public static final int freshchat_typically_replies_within_a_minute = 2131755280;
  public static final int freshchat_typically_replies_within_an_hour = 2131755281;
  public static final int freshchat_typically_replies_within_few_hours = 2131755282;
  public static final int freshchat_typically_replies_within_x_minutes = 2131755283;
  public static final int freshchat_unknown_message_fragment = 2131755284;
  public static final int freshchat_view_text = 2131755285;
  public static final int freshchat_voice_message_preview = 2131755286;
  public static final int freshchat_voice_message_preview_duration_tag = 2131755287;
  public static final int freshchat_voice_message_too_long = 2131755288;
  public static final int freshchat_voice_message_too_short = 2131755289;
  public static final int freshchat_xiaomi_auto_start_prompt_message = 2131755290;
  public static final int freshchat_xiaomi_auto_start_prompt_negative = 2131755291;
  public static final int freshchat_xiaomi_auto_start_prompt_positive = 2131755292;
  /**
   * Last value of the long run; the next declared constant is 8 higher.
   */
  public static final int freshchat_yes = 2131755293;
  /**
   * 2131755301 − 2131755293 = 8, so seven values are skipped before this field.
   */
  public static final int hide_bottom_view_on_scroll_behavior = 2131755301;
  /**
   * Stands alone, 22 above the previous field and 51 below the next.
   */
  public static final int mtrl_chip_close_icon_content_description = 2131755323;
  /**
   * Starts a short run of five consecutive values, 2131755374 through 2131755378.
   */
  public static final int password_toggle_content_description = 2131755374;
  public static final int path_password_eye = 2131755375;
  public static final int path_password_eye_mask_strike_through = 2131755376;
  public static final int path_password_eye_mask_visible = 2131755377;
  /**
   * Ends that five-value run; 2131755378 − 2131755374 = 4.
   */
  public static final int path_password_strike_through = 2131755378;
  /**
   * Three above the end of the preceding run, skipping 2131755379 and 2131755380.
   */
  public static final int search_menu_title = 2131755381;
  /**
   * Again three higher than the field before it, skipping two values.
   */
  public static final int status_bar_notification_info_overflow = 2131755384;
  /**
   * Highest value in the table. Integer.MAX_VALUE − 2131755386 = 15728261, so adding any two of
   * these ids, or adding an offset larger than 15728261 to this one, wraps around to a negative
   * int.
   */
  public static final int tools_label_duration = 2131755386;

  static {
    // Runs once while the class is initialized, giving the blank final its only value. 2131755145
    // is 4 above the constant declared just before the field and exactly one below the first value
    // of the long run after it. This skips 2131755142 through 2131755144 and keeps the values
    // rising in declaration order.
    feedback_loading = 2131755145;
  }
}
