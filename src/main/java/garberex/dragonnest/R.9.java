package garberex.dragonnest;

public final class R {
    public static final class string {
        public static final int hello_world = 0x7f090002;
        public static final int logging = 0x7f09003a;
        public static final int service_alram_new_message = 0x7f090084;
        public static final int service_alram_new_wishitem = 0x7f090085;
        public static final int service_alram_connect = 0x7f090086;
        public static final int service_alram_exec_1 = 0x7f090087;
        public static final int service_alram_exec_2 = 0x7f090088;
        public static final int service_alram_exec_3 = 0x7f090089;
        public static final int service_alram_exec_4 = 0x7f09008a;
        public static final int service_alram_exec_5 = 0x7f09008b;
        public static final int service_alram_community_1 = 0x7f09008c;
        public static final int service_alram_community_2 = 0x7f09008d;
        public static final int service_alram_auction_1 = 0x7f090285;
        public static final int service_alram_auction_2 = 0x7f090286;
        public static final int spinner_prompt_partition_server = 0x7f09008f;
        public static final int spinner_prompt = 0x7f09008e;
        public static final int spinner_prompt_job_0 = 0x7f090090;
        public static final int spinner_prompt_job_1 = 0x7f090091;
        public static final int spinner_prompt_job_2 = 0x7f090092;
        public static final int spinner_prompt_job_3 = 0x7f090093;
        public static final int spinner_prompt_level_select = 0x7f090094;
        public static final int wishitem_reg_title = 0x7f09009b;
        public static final int wishitem_reg_1 = 0x7f09009c;
        public static final int wishitem_reg_2 = 0x7f09009d;
        public static final int wishitem_reg_3 = 0x7f09009e;
        public static final int wishitem_reg_4 = 0x7f09009f;
        public static final int wishitem_reg_5 = 0x7f0900a0;
        public static final int wishitem_reg_6 = 0x7f0900a1;
        public static final int wishitem_reg_7 = 0x7f0900a2;
        public static final int wishitem_reg_8 = 0x7f0902c4;
        public static final int game_auth = 0x7f0900a4;
        public static final int title_exchange = 0x7f0900a5;
        public static final int title_talk = 0x7f0900a6;
        public static final int title_friend = 0x7f0900a7;
        public static final int title_guild = 0x7f0900a8;
        public static final int title_character = 0x7f0900a9;
        public static final int title_message = 0x7f0900aa;
        public static final int title_character_select = 0x7f0900ab;
        public static final int title_my_info = 0x7f0900ac;
        public static final int title_setting = 0x7f0900ad;
        public static final int title_itemsearch = 0x7f0900ae;
        public static final int title_itemsearch_terms = 0x7f0900af;
        public static final int title_exchangesearch = 0x7f0900b0;
        public static final int title_iteminfo = 0x7f0900b1;
        public static final int title_wishitem = 0x7f0900b3;
        public static final int title_itemstatistic = 0x7f0900b2;
        public static final int title_mailbox = 0x7f0900b5;
        public static final int title_exec_statistic = 0x7f0900b4;
        public static final int title_ability_rank = 0x7f0900b6;
        public static final int title_skil = 0x7f0900b9;
        public static final int title_rank = 0x7f0900ba;
        public static final int title_statistic = 0x7f0900bb;
        public static final int title_auction = 0x7f0900b8;
        public static final int title_notice = 0x7f0900b7;
        public static final int title_auctionsearch = 0x7f090242;
        public static final int title_inven_storage = 0x7f09028a;
        public static final int title_withdraw = 0x7f09028b;
        public static final int title_wishAuction = 0x7f09028c;
        public static final int exec_statistic_title_01 = 0x7f0900bc;
        public static final int exec_statistic_title_02 = 0x7f0900bd;
        public static final int exec_statistic_title_01_desc = 0x7f0900be;
        public static final int exec_statistic_title_02_desc = 0x7f0900bf;
        public static final int exec_statistic_view = 0x7f0900c0;
        public static final int exec_statistic_header_1 = 0x7f0900c1;
        public static final int exec_statistic_header_2 = 0x7f0900c2;
        public static final int exec_statistic_header_3 = 0x7f0900c3;
        public static final int exec_statistic_header_4 = 0x7f0900c4;
        public static final int exec_statistic_header_5 = 0x7f0900c5;
        public static final int exec_statistic_category = 0x7f0900c6;
        public static final int exec_statistic_header = 0x7f0900c7;
        public static final int exec_statistic_help = 0x7f0900c8;
        public static final int exec_tradeitem_reg = 0x7f0900c9;
        public static final int exec_tradeitem_cal = 0x7f0900ca;
        public static final int exec_tradeitem_wishitem = 0x7f0900cb;
        public static final int exec_title_1 = 0x7f0900cc;
        public static final int exec_title_2 = 0x7f0900cd;
        public static final int exec_exec_search_desc = 0x7f0901a8;
        public static final int exec_item_search_desc = 0x7f0901a9;
        public static final int exe_iteminfo_realtime_count = 0x7f0900ce;
        public static final int exe_iteminfo_realtime_min_cost = 0x7f0900cf;
        public static final int rank_job = 0x7f0900d0;
        public static final int rank_ability = 0x7f0900d1;
        public static final int rank_ability_type1 = 0x7f0900d2;
        public static final int rank_ability_type2 = 0x7f0900d3;
        public static final int rank_ability_type3 = 0x7f0900d4;
        public static final int rank_ability_type4 = 0x7f0900d5;
        public static final int rank_ability_type5 = 0x7f0900d6;
        public static final int rank_ability_type6 = 0x7f0900d7;
        public static final int notice_type1 = 0x7f0900d8;
        public static final int notice_type2 = 0x7f0900d9;
        public static final int notice_type3 = 0x7f0900da;
        public static final int notice_type4 = 0x7f0900db;
        public static final int setting_account_login = 0x7f0900dc;
        public static final int setting_login_ask = 0x7f0900dd;
        public static final int setting_order_account_login = 0x7f0900de;
        public static final int setting_alarm = 0x7f0900df;
        public static final int setting_basic = 0x7f0900e0;
        public static final int setting_basic_info = 0x7f0900e1;
        public static final int setting_help = 0x7f0900e2;
        public static final int setting_push_alarm = 0x7f0900e3;
        public static final int setting_push_vibrator = 0x7f0900e4;
        public static final int setting_log_save = 0x7f0900e5;
        public static final int setting_push_error_alarm = 0x7f0900e6;
        public static final int setting_push_sound = 0x7f0900e7;
        public static final int setting_talk_alram = 0x7f0900e8;
        public static final int setting_exchange_alram = 0x7f0900e9;
        public static final int setting_country = 0x7f0900ea;
        public static final int setting_developer = 0x7f0900eb;
        public static final int setting_iteminfo_download = 0x7f0900ec;
        public static final int setting_current_ver = 0x7f0900ed;
        public static final int setting_last_ver = 0x7f0900ee;
        public static final int setting_api_ver = 0x7f0900ef;
        public static final int setting_app_ver_download = 0x7f0900f0;
        public static final int setting_log_send = 0x7f0900f1;
        public static final int setting_game_login_notice = 0x7f0900f2;
        public static final int setting_app_last_version_find = 0x7f0900f3;
        public static final int setting_push_sound_sel = 0x7f0900f4;
        public static final int setting_Publisher_Init = 0x7f0900f5;
        public static final int setting_help_url = 0x7f0900f6;
        public static final int setting_apiserver_check = 0x7f0900f7;
        public static final int setting_sound_type1 = 0x7f0900f8;
        public static final int setting_sound_type2 = 0x7f0900f9;
        public static final int setting_sound_type3 = 0x7f0900fa;
        public static final int setting_sound_type4 = 0x7f0900fb;
        public static final int setting_sound_type5 = 0x7f0900fc;
        public static final int setting_sound_type6 = 0x7f0900fd;
        public static final int setting_sound_type7 = 0x7f0900fe;
        public static final int setting_sound_type8 = 0x7f0900ff;
        public static final int setting_app_inquire_email = 0x7f090190;
        public static final int setting_lastLoginDate = 0x7f0901f9;
        public static final int setting_ConnectClose = 0x7f0901fa;
        public static final int itemsearch_category_0 = 0x7f09014d;
        public static final int itemsearch_category_1 = 0x7f09014e;
        public static final int item_normal = 0x7f090147;
        public static final int item_magic = 0x7f090148;
        public static final int item_rare = 0x7f090149;
        public static final int item_epic = 0x7f09014a;
        public static final int item_unique = 0x7f09014b;
        public static final int item_regend = 0x7f09014c;
        public static final int jobname_0 = 0x7f09014f;
        public static final int jobname_1 = 0x7f090150;
        public static final int jobname_2 = 0x7f090151;
        public static final int jobname_3 = 0x7f090152;
        public static final int jobname_4 = 0x7f090153;
        public static final int jobname_5 = 0x7f090154;
        public static final int jobname_6 = 0x7f090155;
        public static final int jobname_7 = 0x7f0902c8;
        public static final int jobname_8 = 0x7f0902e6;
        public static final int jobname_9 = 0x7f0902ef;
        public static final int jobname_10 = 0x7f090156;
        public static final int jobname_11 = 0x7f090157;
        public static final int jobname_12 = 0x7f090158;
        public static final int jobname_13 = 0x7f090159;
        public static final int jobname_14 = 0x7f09015a;
        public static final int jobname_15 = 0x7f09015b;
        public static final int jobname_16 = 0x7f09015c;
        public static final int jobname_17 = 0x7f09015d;
        public static final int jobname_18 = 0x7f09015e;
        public static final int jobname_19 = 0x7f09015f;
        public static final int jobname_20 = 0x7f090160;
        public static final int jobname_21 = 0x7f090161;
        public static final int jobname_22 = 0x7f090162;
        public static final int jobname_23 = 0x7f090163;
        public static final int jobname_24 = 0x7f090164;
        public static final int jobname_25 = 0x7f090165;
        public static final int jobname_26 = 0x7f090166;
        public static final int jobname_27 = 0x7f090167;
        public static final int jobname_28 = 0x7f090168;
        public static final int jobname_29 = 0x7f090169;
        public static final int jobname_30 = 0x7f09016a;
        public static final int jobname_31 = 0x7f09016b;
        public static final int jobname_32 = 0x7f09016c;
        public static final int jobname_33 = 0x7f09016d;
        public static final int jobname_34 = 0x7f09016e;
        public static final int jobname_35 = 0x7f09016f;
        public static final int jobname_36 = 0x7f090170;
        public static final int jobname_37 = 0x7f090171;
        public static final int jobname_38 = 0x7f090172;
        public static final int jobname_39 = 0x7f090173;
        public static final int jobname_40 = 0x7f090174;
        public static final int jobname_41 = 0x7f090175;
        public static final int jobname_42 = 0x7f090176;
        public static final int jobname_43 = 0x7f090177;
        public static final int jobname_44 = 0x7f090178;
        public static final int jobname_45 = 0x7f090179;
        public static final int jobname_46 = 0x7f09017a;
        public static final int jobname_47 = 0x7f09017b;
        public static final int jobname_48 = 0x7f09017c;
        public static final int jobname_49 = 0x7f09017d;
        public static final int jobname_50 = 0x7f09017e;
        public static final int jobname_51 = 0x7f09017f;
        public static final int jobname_54 = 0x7f090180;
        public static final int jobname_55 = 0x7f090181;
        public static final int jobname_56 = 0x7f090182;
        public static final int jobname_57 = 0x7f090183;
        public static final int jobname_58 = 0x7f090184;
        public static final int jobname_59 = 0x7f090185;
        public static final int jobname_62 = 0x7f0902c9;
        public static final int jobname_63 = 0x7f0902ca;
        public static final int jobname_64 = 0x7f0902cb;
        public static final int jobname_67 = 0x7f0902d4;
        public static final int jobname_68 = 0x7f0902d5;
        public static final int jobname_69 = 0x7f0902d6;
        public static final int jobname_72 = 0x7f0902e7;
        public static final int jobname_73 = 0x7f0902e8;
        public static final int jobname_74 = 0x7f0902e9;
        public static final int jobname_75 = 0x7f0902ed;
        public static final int jobname_76 = 0x7f0902ee;
        public static final int jobname_77 = 0x7f0902f0;
        public static final int jobname_78 = 0x7f0902f1;
        public static final int jobname_79 = 0x7f0902f2;
        public static final int skill_save_msg = 0x7f090146;
        public static final int skill_simulator_top_01 = 0x7f090144;
        public static final int skill_simulator_top_02 = 0x7f090145;
        public static final int skill_popup_01 = 0x7f090131;
        public static final int skill_popup_02 = 0x7f090132;
        public static final int skill_popup_03 = 0x7f090133;
        public static final int skill_popup_04 = 0x7f090134;
        public static final int skill_popup_05 = 0x7f090135;
        public static final int skill_popup_06 = 0x7f090136;
        public static final int skill_popup_07 = 0x7f090137;
        public static final int skill_popup_desc_01 = 0x7f090138;
        public static final int skill_popup_desc_02 = 0x7f090139;
        public static final int skill_popup_desc_03 = 0x7f09013a;
        public static final int skill_popup_desc_04 = 0x7f09013b;
        public static final int skill_popup_desc_05 = 0x7f09013c;
        public static final int skill_popup_desc_06 = 0x7f09013d;
        public static final int skill_popup_desc_07 = 0x7f09013e;
        public static final int skill_popup_desc_08 = 0x7f09013f;
        public static final int skill_popup_desc_09 = 0x7f090140;
        public static final int skill_popup_desc_10 = 0x7f090141;
        public static final int skill_popup_desc_11 = 0x7f090142;
        public static final int skill_popup_desc_12 = 0x7f090143;
        public static final int skill_popup_desc_error_sp = 0x7f0902db;
        public static final int skill_dlg_message_01 = 0x7f090123;
        public static final int skill_dlg_message_02 = 0x7f090124;
        public static final int skill_dlg_message_03 = 0x7f090125;
        public static final int skill_main_title = 0x7f090127;
        public static final int skill_main_desc = 0x7f090126;
        public static final int skill_main_itemselect = 0x7f090128;
        public static final int skill_main_1changejob = 0x7f090129;
        public static final int skill_main_2changejob = 0x7f09012a;
        public static final int skill_main_levelselect = 0x7f09012b;
        public static final int skill_SkillType_01 = 0x7f09012c;
        public static final int skill_SkillType_02 = 0x7f09012d;
        public static final int skill_SkillType_03 = 0x7f09012e;
        public static final int skill_SkillType_04 = 0x7f09012f;
        public static final int skill_SkillType_05 = 0x7f090130;
        public static final int menumain_exit = 0x7f09018c;
        public static final int exchange_wishitem_reg_success = 0x7f09018d;
        public static final int exchange_remaintime_over = 0x7f09018e;
        public static final int exchange_remaintime = 0x7f09018f;
        public static final int main_exec_desc = 0x7f09019a;
        public static final int main_mailbox_desc = 0x7f09019b;
        public static final int main_talk_desc = 0x7f09019c;
        public static final int main_notice_desc = 0x7f09019d;
        public static final int main_ranking_desc = 0x7f09019e;
        public static final int main_setting_desc = 0x7f09019f;
        public static final int main_skill_desc = 0x7f0901a0;
        public static final int main_statistic_desc = 0x7f0901a1;
        public static final int main_init_loginbtn_desc = 0x7f0901a2;
        public static final int main_init_desc_1 = 0x7f0901a3;
        public static final int main_init_desc_2 = 0x7f0901a4;
        public static final int main_init_desc_3 = 0x7f0901a5;
        public static final int main_init_desc_4 = 0x7f0901a6;
        public static final int main_init_desc_5 = 0x7f0901a7;
        public static final int mycharacterinfo_1 = 0x7f0901aa;
        public static final int mycharacterinfo_2 = 0x7f0901ab;
        public static final int mycharacterinfo_3 = 0x7f0901ac;
        public static final int mycharacterinfo_4 = 0x7f09029c;
        public static final int image_text_1 = 0x7f0901dc;
        public static final int image_text_2 = 0x7f0901dd;
        public static final int image_text_3 = 0x7f0901de;
        public static final int image_text_4 = 0x7f0901df;
        public static final int image_text_5 = 0x7f0901e0;
        public static final int image_text_6 = 0x7f0901e1;
        public static final int image_text_7 = 0x7f0901e2;
        public static final int image_text_8 = 0x7f0901e3;
        public static final int image_text_9 = 0x7f0901e4;
        public static final int image_text_10 = 0x7f0901e5;
        public static final int image_text_11 = 0x7f0901e6;
        public static final int image_text_12 = 0x7f0901e7;
        public static final int image_text_13 = 0x7f0901e8;
        public static final int image_text_14 = 0x7f0901e9;
        public static final int image_text_15 = 0x7f0901ea;
        public static final int image_text_16 = 0x7f0901eb;
        public static final int image_text_17 = 0x7f0901ec;
        public static final int image_text_18 = 0x7f0902a9;
        public static final int exchange_itembuy_success = 0x7f0901f6;
        public static final int exchange_nomoney = 0x7f0901fb;
        public static final int exchange_itemreg_1 = 0x7f0901fc;
        public static final int exchange_itemrereg_title = 0x7f0901fe;
        public static final int exchange_itemrereg_precost = 0x7f0901ff;
        public static final int exchange_itemrereg_mincost = 0x7f090200;
        public static final int exchange_itemrereg_sellcost = 0x7f090201;
        public static final int exchange_itemrereg_selltime = 0x7f090202;
        public static final int exchange_itemrereg_selltime_12 = 0x7f090203;
        public static final int exchange_itemrereg_selltime_24 = 0x7f090204;
        public static final int exchange_itemrereg_sellcharge = 0x7f090205;
        public static final int exchange_itemrereg_desc = 0x7f090206;
        public static final int exchange_itemrereg_desc_1 = 0x7f090208;
        public static final int exchange_itemrereg_desc_2 = 0x7f090209;
        public static final int exchange_itembuy_title = 0x7f09020a;
        public static final int exchange_tradeitem_all_cal = 0x7f090296;
        public static final int exchange_tradeitem_all_cal_success = 0x7f090297;
        public static final int mailbox_takeattachedcoin_confirm = 0x7f090298;
        public static final int exchange_main_item_regist = 0x7f09029a;
        public static final int exchange_itemreg_title = 0x7f09029b;
        public static final int exchange_regist_alert_1 = 0x7f0902a0;
        public static final int exchange_regist_alert_2 = 0x7f0902a1;
        public static final int exchange_pay_method = 0x7f0902d8;
        public static final int itemLocation_type1 = 0x7f09022f;
        public static final int itemLocation_type2 = 0x7f090230;
        public static final int itemLocation_type3 = 0x7f090231;
        public static final int itemLocation_type4 = 0x7f090232;
        public static final int itemLocation_type5 = 0x7f090233;
        public static final int itemLocation_type7 = 0x7f090234;
        public static final int itemLocation_type17 = 0x7f090235;
        public static final int itemLocation_type18 = 0x7f090236;
        public static final int itemLocation_type20 = 0x7f090237;
        public static final int itemLocation_type21 = 0x7f090238;
        public static final int talk_groupid_createing = 0x7f09022e;
        public static final int talk_unknown_user = 0x7f090277;
        public static final int talk_join_member_count = 0x7f090278;
        public static final int talk_join_add = 0x7f090279;
        public static final int talk_chatroom_alarm = 0x7f09027a;
        public static final int talk_user_select = 0x7f09027d;
        public static final int talk_chatroom_receive = 0x7f09027b;
        public static final int talk_chatroom_clear = 0x7f09027c;
        public static final int talk_message_user_invite = 0x7f09027e;
        public static final int talk_message_chatroom_out = 0x7f09027f;
        public static final int talk_message_chatroom_join = 0x7f090280;
        public static final int talk_guild_chat_create = 0x7f090281;
        public static final int talk_group_count = 0x7f090282;
        public static final int talk_not_create_chatroom = 0x7f090283;
        public static final int talk_message_resend = 0x7f090284;
        public static final int talk_not_connect = 0x7f090287;
        public static final int talk_connect = 0x7f090288;
        public static final int talk_member_zero = 0x7f0902a5;
        public static final int sdoapp_goback = 0x7f0902a6;
        public static final int sdoapp_auth_error_1 = 0x7f0902a7;
        public static final int sdoapp_auth_error_2 = 0x7f0902c7;
        public static final int ocean_dnmarble = 0x7f0902dd;
        public static final int ocean_eventagreement = 0x7f0902de;
        public static final int ocean_dnfestival = 0x7f0902df;
        public static final int ocean_agreementbtn = 0x7f0902e0;
        public static final int ocean_eventpopupname = 0x7f0902e1;
        public static final int ocean_dnmaintitle = 0x7f0902e2;
        public static final int ocean_dnmainpopup1 = 0x7f0902e3;
        public static final int ocean_dnmainpopup2 = 0x7f0902e4;
        public static final int exe_iteminfo_avgprice = 0x7f090105;
        public static final int exe_iteminfo_maxprice = 0x7f090104;
        public static final int exe_iteminfo_minprice = 0x7f090103;
        public static final int exe_iteminfo_price = 0x7f090106;
        public static final int itemsearch_desc = 0x7f090107;
        public static final int itemsearch_length2 = 0x7f090108;
        public static final int rank_my_rank = 0x7f090101;
        public static final int rank_my_num = 0x7f090102;
        public static final int rank_desc = 0x7f090100;
    }
	
	public static final class style {
		
		public static final int AppBaseTheme = 0x7f0a0000;
		
		public static final int AppTheme = 0x7f0a0001;
		
		public static final int Theme = 0x7f0a0003;
		
		public static final int Theme_Translucent = 0x7f0a0004;
		
		public static final int NewDialog = 0x7f0a0005;
		
		public static final int skill_top_text = 0x7f0a0006;
		
		public static final int skill_popup_text_1 = 0x7f0a0007;
		
		public static final int skill_popup_text_2 = 0x7f0a0008;
		
		public static final int skill_pop_top_text = 0x7f0a0009;
		
		public static final int list_empty = 0x7f0a000a;
		
		public static final int list_empty2 = 0x7f0a000b;
		
		public static final int common_footer = 0x7f0a000c;
		
		public static final int line_list2 = 0x7f0a000d;
		
		public static final int talk_list = 0x7f0a000e;

		public static final int talk_user_list = 0x7f0a000f;
		
		public static final int exchange_list = 0x7f0a0010;
		
		public static final int DefaultList2 = 0x7f0a0011;

		public static final int MessageCount = 0x7f0a0012;
		
		public static final int ItemCount = 0x7f0a0013;
		
		public static final int ItemSealIcon = 0x7f0a0014;
		
		public static final int NewProgressDialog =	0x7f0a0015;

		public static final int mainmenu_text = 0x7f0a0016;
		
		public static final int item_text_normal = 0x7f0a0018;
		
		public static final int item_text_rare = 0x7f0a0017;
		
		public static final int item_text_magic = 0x7f0a001c;
		
		public static final int item_text_epic = 0x7f0a001b;
		
		public static final int item_text_unique = 0x7f0a001a;
		
		public static final int item_text_regend = 0x7f0a0019;
		
		public static final int footer_bar_text_server = 0x7f0a001d;
		
		public static final int footer_bar_text_Character = 0x7f0a001e;
		
		public static final int title_bar_text_theme = 0x7f0a001f;
		
		public static final int common_dlg_title = 0x7f0a0021;
		
		public static final int mycharacterinfo_tab = 0x7f0a0020;
		
		public static final int exchange_main_category = 0x7f0a0022;
		
		public static final int exchange_main_tradeCount = 0x7f0a0023;
		
		public static final int exchange_main_tradeText = 0x7f0a0024;
		
		public static final int setting_text_btn = 0x7f0a0025;
		
		public static final int auction_main_TitleText = 0x7f0a0026;
		
		public static final int auction_main_sellText = 0x7f0a0027;
		
		public static final int auction_main_sell_inactiveText = 0x7f0a0028;
		
		public static final int auction_main_buyText = 0x7f0a0029;
		
		public static final int auction_main_tradeCountText = 0x7f0a002a;
		
		public static final int auction_item_select_btn = 0x7f0a002b;
		
		public static final int auction_bidding_quick = 0x7f0a002c;
		
		public static final int auction_edittext_gold = 0x7f0a002d;
		
		public static final int auction_bidding_user_list = 0x7f0a002e;
		
		public static final int customtheme = 0x7f0a0031;
		
		public static final int DialogEnterAnimations = 0x7f0a002f;
		
		public static final int DialogExitAnimations = 0x7f0a0030;
		
		public static final int CharacterInfoTalismanItem = 0x7f0a0033;
		
		public static final int SpinnerItem = 0x7f0a0032;
		
		public static final int customRatingBar = 0x7f0a0002;
		
		public static final int agree_title_bar_text_theme = 0x7f0a0034;

		public static final int agree_text_btn = 0x7f0a0035;
		
	}
}
