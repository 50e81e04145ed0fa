package ru.zenrero.app;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_activity = 0x7f050000;

    public static int ic_apple = 0x7f050001;

    public static int ic_camera = 0x7f050008;

    public static int ic_chevron = 0x7f050009;

    public static int ic_clients = 0x7f05000a;

    public static int ic_home = 0x7f05000b;

    public static int ic_launcher_background = 0x7f05000c;

    public static int ic_launcher_foreground = 0x7f05000d;

    public static int ic_notifications = 0x7f05000e;

    public static int ic_nutrition = 0x7f05000f;

    public static int ic_photo = 0x7f050010;

    public static int ic_profile = 0x7f050011;

    public static int ic_programs = 0x7f050012;

    public static int ic_search = 0x7f050013;

    public static int ic_settings = 0x7f050014;

    public static int ic_visibility = 0x7f050015;

    public static int ic_workout = 0x7f050016;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f090000;

    public static int ic_launcher_round = 0x7f090001;

    private mipmap() {}
  }

  public static final class plurals {
    public static int age_years = 0x7f0a0000;

    public static int program_exercise_count = 0x7f0a0001;

    private plurals() {}
  }

  public static final class string {
    public static int account_export_action = 0x7f0b0000;

    public static int account_export_client_description = 0x7f0b0001;

    public static int account_export_failed = 0x7f0b0002;

    public static int account_export_saved = 0x7f0b0003;

    public static int account_export_saving = 0x7f0b0004;

    public static int account_export_sync_note = 0x7f0b0005;

    public static int account_export_title = 0x7f0b0006;

    public static int account_export_trainer_description = 0x7f0b0007;

    public static int app_name = 0x7f0b000b;

    public static int auth_back_to_sign_in = 0x7f0b000c;

    public static int auth_create_account_action = 0x7f0b000d;

    public static int auth_create_account_link = 0x7f0b000e;

    public static int auth_email_label = 0x7f0b000f;

    public static int auth_email_placeholder = 0x7f0b0010;

    public static int auth_existing_account = 0x7f0b0011;

    public static int auth_forgot_password = 0x7f0b0012;

    public static int auth_hide_password = 0x7f0b0013;

    public static int auth_name_label = 0x7f0b0014;

    public static int auth_name_placeholder = 0x7f0b0015;

    public static int auth_no_account = 0x7f0b0016;

    public static int auth_password_hint = 0x7f0b0017;

    public static int auth_password_label = 0x7f0b0018;

    public static int auth_password_new_placeholder = 0x7f0b0019;

    public static int auth_password_placeholder = 0x7f0b001a;

    public static int auth_provider_separator = 0x7f0b001b;

    public static int auth_recovery_note = 0x7f0b001c;

    public static int auth_recovery_subtitle = 0x7f0b001d;

    public static int auth_recovery_title = 0x7f0b001e;

    public static int auth_send_email = 0x7f0b001f;

    public static int auth_show_password = 0x7f0b0020;

    public static int auth_sign_in_action = 0x7f0b0021;

    public static int auth_sign_in_subtitle = 0x7f0b0022;

    public static int auth_sign_in_title = 0x7f0b0023;

    public static int auth_sign_up_subtitle = 0x7f0b0024;

    public static int auth_sign_up_title = 0x7f0b0025;

    public static int auth_yandex_continue = 0x7f0b0026;

    public static int auth_yandex_later = 0x7f0b0027;

    public static int body_measurements_author_trainer = 0x7f0b0028;

    public static int body_measurements_empty = 0x7f0b0029;

    public static int body_measurements_read_only_hint = 0x7f0b002a;

    public static int body_measurements_title = 0x7f0b002b;

    public static int brand_name = 0x7f0b002c;

    public static int client_connect_trainer_hint = 0x7f0b0034;

    public static int client_connect_trainer_title = 0x7f0b0035;

    public static int client_connected_trainer = 0x7f0b0036;

    public static int client_disconnect_trainer_message = 0x7f0b0037;

    public static int client_disconnect_trainer_title = 0x7f0b0038;

    public static int client_exercise_catalog_subtitle = 0x7f0b0039;

    public static int client_goal_gain = 0x7f0b003a;

    public static int client_goal_lose = 0x7f0b003b;

    public static int client_goal_maintain = 0x7f0b003c;

    public static int client_profile_age = 0x7f0b003d;

    public static int client_profile_goal = 0x7f0b003e;

    public static int client_profile_height = 0x7f0b003f;

    public static int client_profile_metrics = 0x7f0b0040;

    public static int client_profile_subtitle = 0x7f0b0041;

    public static int client_profile_title = 0x7f0b0042;

    public static int client_profile_weight = 0x7f0b0043;

    public static int client_trainer_access_empty = 0x7f0b0044;

    public static int client_trainer_access_subtitle = 0x7f0b0045;

    public static int client_trainer_access_title = 0x7f0b0046;

    public static int coming_soon = 0x7f0b0049;

    public static int common_cancel = 0x7f0b004a;

    public static int common_close = 0x7f0b004b;

    public static int common_continue = 0x7f0b004c;

    public static int common_dismiss = 0x7f0b004d;

    public static int common_loading = 0x7f0b004e;

    public static int email_verification_continue = 0x7f0b0052;

    public static int email_verification_note = 0x7f0b0053;

    public static int email_verification_resend = 0x7f0b0054;

    public static int email_verification_subtitle = 0x7f0b0055;

    public static int email_verification_title = 0x7f0b0056;

    public static int exercise_catalog_count = 0x7f0b0057;

    public static int exercise_catalog_meta = 0x7f0b0058;

    public static int exercise_catalog_title = 0x7f0b0059;

    public static int exercise_filter_all = 0x7f0b005a;

    public static int exercise_search_empty_description = 0x7f0b005b;

    public static int exercise_search_empty_title = 0x7f0b005c;

    public static int exercise_search_hint = 0x7f0b005d;

    public static int home = 0x7f0b005e;

    public static int home_title = 0x7f0b005f;

    public static int logout_action = 0x7f0b0062;

    public static int logout_confirm_action = 0x7f0b0063;

    public static int logout_confirm_message = 0x7f0b0064;

    public static int logout_confirm_title = 0x7f0b0065;

    public static int measurement_site_calf = 0x7f0b00a8;

    public static int measurement_site_chest = 0x7f0b00a9;

    public static int measurement_site_glutes = 0x7f0b00aa;

    public static int measurement_site_hips = 0x7f0b00ab;

    public static int measurement_site_knee = 0x7f0b00ac;

    public static int measurement_site_left_arm = 0x7f0b00ad;

    public static int measurement_site_left_calf = 0x7f0b00ae;

    public static int measurement_site_left_thigh = 0x7f0b00af;

    public static int measurement_site_legs = 0x7f0b00b0;

    public static int measurement_site_neck = 0x7f0b00b1;

    public static int measurement_site_right_arm = 0x7f0b00b2;

    public static int measurement_site_right_calf = 0x7f0b00b3;

    public static int measurement_site_right_thigh = 0x7f0b00b4;

    public static int measurement_site_shoulders = 0x7f0b00b5;

    public static int measurement_site_waist = 0x7f0b00b6;

    public static int nutrition = 0x7f0b00b9;

    public static int permission_measurements = 0x7f0b00ba;

    public static int permission_nutrition = 0x7f0b00bb;

    public static int permission_photos = 0x7f0b00bc;

    public static int permission_weight = 0x7f0b00bd;

    public static int permission_workouts = 0x7f0b00be;

    public static int privacy_consent_checkbox = 0x7f0b00bf;

    public static int privacy_consent_link = 0x7f0b00c0;

    public static int privacy_consent_required_hint = 0x7f0b00c1;

    public static int privacy_policy_link = 0x7f0b00c2;

    public static int profile = 0x7f0b00c3;

    public static int profile_age = 0x7f0b00c4;

    public static int profile_cached_notice = 0x7f0b00c5;

    public static int profile_goal = 0x7f0b00c6;

    public static int profile_height = 0x7f0b00c7;

    public static int profile_loading = 0x7f0b00c8;

    public static int profile_metrics_title = 0x7f0b00c9;

    public static int profile_retry = 0x7f0b00ca;

    public static int profile_subtitle = 0x7f0b00cb;

    public static int profile_weight = 0x7f0b00cc;

    public static int program_add_exercise = 0x7f0b00cd;

    public static int program_added = 0x7f0b00ce;

    public static int program_card_summary = 0x7f0b00cf;

    public static int program_catalog_hint = 0x7f0b00d0;

    public static int program_create_action = 0x7f0b00d1;

    public static int program_distance_meters = 0x7f0b00d2;

    public static int program_duration_minutes = 0x7f0b00d3;

    public static int program_edit_title = 0x7f0b00d4;

    public static int program_editor_back = 0x7f0b00d5;

    public static int program_editor_title = 0x7f0b00d6;

    public static int program_name_hint = 0x7f0b00d7;

    public static int program_name_label = 0x7f0b00d8;

    public static int program_publish_update_action = 0x7f0b00d9;

    public static int program_remove_exercise = 0x7f0b00da;

    public static int program_remove_from_catalog = 0x7f0b00db;

    public static int program_reps_from = 0x7f0b00dc;

    public static int program_reps_to = 0x7f0b00dd;

    public static int program_rest_seconds = 0x7f0b00de;

    public static int program_save_action = 0x7f0b00df;

    public static int program_select_exercises_hint = 0x7f0b00e0;

    public static int program_selected_exercises = 0x7f0b00e1;

    public static int program_sets_label = 0x7f0b00e2;

    public static int program_target_weight = 0x7f0b00e3;

    public static int programs_count = 0x7f0b00e4;

    public static int programs_empty_description = 0x7f0b00e5;

    public static int programs_empty_title = 0x7f0b00e6;

    public static int role_client_description = 0x7f0b00e9;

    public static int role_client_title = 0x7f0b00ea;

    public static int role_profile_note_description = 0x7f0b00eb;

    public static int role_profile_note_title = 0x7f0b00ec;

    public static int role_selection_subtitle = 0x7f0b00ed;

    public static int role_selection_title = 0x7f0b00ee;

    public static int role_trainer_description = 0x7f0b00ef;

    public static int role_trainer_title = 0x7f0b00f0;

    public static int start_workout = 0x7f0b00f3;

    public static int trainer_client_access = 0x7f0b00fd;

    public static int trainer_client_avatar = 0x7f0b00fe;

    public static int trainer_client_no_access = 0x7f0b00ff;

    public static int trainer_clients = 0x7f0b0100;

    public static int trainer_clients_count = 0x7f0b0101;

    public static int trainer_clients_empty_description = 0x7f0b0102;

    public static int trainer_clients_empty_message = 0x7f0b0103;

    public static int trainer_clients_empty_title = 0x7f0b0104;

    public static int trainer_clients_subtitle = 0x7f0b0105;

    public static int trainer_connect_action = 0x7f0b0106;

    public static int trainer_connection_note = 0x7f0b0107;

    public static int trainer_connection_subtitle = 0x7f0b0108;

    public static int trainer_connection_title = 0x7f0b0109;

    public static int trainer_disconnect_action = 0x7f0b010a;

    public static int trainer_disconnect_message = 0x7f0b010b;

    public static int trainer_disconnect_title = 0x7f0b010c;

    public static int trainer_home_subtitle = 0x7f0b010d;

    public static int trainer_home_title = 0x7f0b010e;

    public static int trainer_invite_code = 0x7f0b010f;

    public static int trainer_invite_code_note = 0x7f0b0110;

    public static int trainer_invite_code_placeholder = 0x7f0b0111;

    public static int trainer_invite_copy = 0x7f0b0112;

    public static int trainer_invite_create = 0x7f0b0113;

    public static int trainer_invite_hint = 0x7f0b0114;

    public static int trainer_invite_ready = 0x7f0b0115;

    public static int trainer_measurements_action = 0x7f0b0116;

    public static int trainer_measurements_add = 0x7f0b0117;

    public static int trainer_measurements_audit_hint = 0x7f0b0118;

    public static int trainer_measurements_delete_action = 0x7f0b0119;

    public static int trainer_measurements_delete_title = 0x7f0b011a;

    public static int trainer_measurements_empty = 0x7f0b011b;

    public static int trainer_measurements_save = 0x7f0b011c;

    public static int trainer_measurements_title = 0x7f0b011d;

    public static int trainer_measurements_value_label = 0x7f0b011e;

    public static int trainer_profile_account_title = 0x7f0b011f;

    public static int trainer_profile_empty_description = 0x7f0b0120;

    public static int trainer_profile_load_error = 0x7f0b0121;

    public static int trainer_profile_subtitle = 0x7f0b0122;

    public static int trainer_program_catalog_subtitle = 0x7f0b0123;

    public static int trainer_programs = 0x7f0b0124;

    public static int trainer_programs_empty_description = 0x7f0b0125;

    public static int trainer_programs_subtitle = 0x7f0b0126;

    public static int trainer_quick_access = 0x7f0b0127;

    public static int trainer_section_empty_title = 0x7f0b0128;

    public static int trainer_weight_edit_audit_hint = 0x7f0b0129;

    public static int trainer_weight_history_action = 0x7f0b012a;

    public static int trainer_weight_history_empty = 0x7f0b012b;

    public static int trainer_weight_history_subtitle = 0x7f0b012c;

    public static int trainer_weight_history_title = 0x7f0b012d;

    public static int trainer_weight_invalid = 0x7f0b012e;

    public static int trainer_workspace_description = 0x7f0b012f;

    public static int trainer_workspace_title = 0x7f0b0130;

    public static int weight_history_add = 0x7f0b0131;

    public static int weight_history_cancel = 0x7f0b0132;

    public static int weight_history_choose = 0x7f0b0133;

    public static int weight_history_conflict_title = 0x7f0b0134;

    public static int weight_history_dismiss_error = 0x7f0b0135;

    public static int weight_history_edit_entry = 0x7f0b0136;

    public static int weight_history_empty = 0x7f0b0137;

    public static int weight_history_invalid = 0x7f0b0138;

    public static int weight_history_keep_local = 0x7f0b0139;

    public static int weight_history_local_version = 0x7f0b013a;

    public static int weight_history_new_entry = 0x7f0b013b;

    public static int weight_history_pending = 0x7f0b013c;

    public static int weight_history_pending_entry = 0x7f0b013d;

    public static int weight_history_retry = 0x7f0b013e;

    public static int weight_history_save = 0x7f0b013f;

    public static int weight_history_server_version = 0x7f0b0140;

    public static int weight_history_subtitle = 0x7f0b0141;

    public static int weight_history_title = 0x7f0b0142;

    public static int weight_history_unit = 0x7f0b0143;

    public static int weight_history_use_server = 0x7f0b0144;

    public static int weight_history_value_label = 0x7f0b0145;

    public static int workouts = 0x7f0b0146;

    public static int action_edit = 0x7f0b0147;

    private string() {}
  }

  public static final class style {
    public static int Theme_ZenreRo = 0x7f0c0009;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f0e0000;

    public static int data_extraction_rules = 0x7f0e0001;

    private xml() {}
  }
}
