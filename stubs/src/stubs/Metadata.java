// Stand-in for the app's backend, for tests and local runs: the apa/metadata configuration, the
// apa/asset map and the translations, all generated from the stub's own state.
package stubs;

import com.google.gson.JsonObject;

final class Metadata {
    /** Translation keys the app looks up by literal name; the texts are made from the keys. */
    private static final String KEYS = """
            Accept ErrorGeneric Transaccionales_Renta_TextoBotonPrimario addProfile_access_checkKids_label
            addProfile_access_nameProfile_label addProfile_access_option_button_avatarSelector
            addProfile_access_option_button_cancel addProfile_access_option_button_save
            addProfile_access_title_label android_message_payway_policies_description
            android_message_payway_policies_title avatarMenu_option_button_changeProfile
            avatarMenu_option_button_logout avatarSelector_access_title_label button_live_subtitle_off
            cancelRecording_alert_description_futureEpisode_label
            cancelRecording_alert_description_futureEvent_label
            cancelRecording_alert_description_futureSeason_label cancelRecording_alert_title_futureEvent_label
            categorieSelector_modal_title_label channelSelector_modal_title_label
            checkout_access_option_button_addPayment checkout_access_option_button_cancel
            checkout_access_option_button_selectPayment checkout_access_option_button_subscription
            checkout_payment_description_label
            content_data_abbreviationSeason_label content_data_episodes_label content_eventType_presentEvent
            contentToDelete_modal_description_label contentToDelete_modal_option_button_cancel
            contentToDelete_modal_option_button_deleteRecord contentToDelete_modal_titleFavorite_label
            content_data_option_button_vcard
            continuePlayback_modal_option_button_back continuePlayback_modal_option_button_continueToSee
            continuePlayback_modal_title_label deleteContent_alert_pressAndHold_label
            deleteMyContent_alert_pressAndHold_label deleteProfile_access_description_label
            deleteProfile_access_option_button_cancel deleteProfile_access_option_button_delete
            deleteProfile_access_title_label deleteRecording_alert_description_pastEpisode_label
            deleteRecording_alert_description_pastEvent_label deleteRecording_alert_description_pastSeason_label
            deleteRecording_alert_pressAndHold_label deleteRecording_alert_title_pastEvent_label
            email_tooltip_valid_label_validation episode exit_btn_cancel_txt exit_btn_exit_txt exit_subtitle_msg
            exit_title_msg fallenChannel_access_titleChannel_label fallenChannel_access_titleNotAvailable_label
            fallenChannel_alert_titleNotAvailable1_label filterSelector_alert_description_notfavorites_label
            filterSelector_alert_title_notfavorites_label filterSelector_modal_option_button_categorieSelector
            filterSelector_modal_option_button_channelSelector
            filterSelector_modal_option_button_favoritesSelector filterSelector_modal_title_label
            filter_alert_pressAndHold_label form_tooltip_empty_label_validation generic_alert_pressAndHold_label
            generic_alert_pressAndHold_label_2
            home_ticker_mail_label_1 home_ticker_mail_label_2 home_ticker_option_button_cancel
            home_ticker_option_button_next landing_menu_description_label
            kids_withoutResults_alert_description_label kids_withoutResults_alert_title_label
            landing_menu_option_button_anonymous landing_menu_option_button_login
            landing_menu_option_button_register landing_menu_title_label listProfiles_access_addProfile_label
            listProfiles_access_option_button_manageProfiles listProfiles_access_title_label
            lockChannel_access_option_button_recoveryPIN lockChannel_access_option_button_unlock
            lockChannel_tooltip_valid_label_validation
            loginMail_tooltip_error_label login_access_description_label login_access_option_button_cancel
            login_access_option_button_next login_access_option_button_register
            login_access_placeHolder_textfield login_access_title_label login_password_description_label
            login_password_option_button_passwordRecovery manageProfiles_access_option_button_ok
            manageProfiles_access_title_label myContent_recordingSpace_available_label
            myContent_recordingSpace_free_label myContent_recordingSpace_time_label
            myContent_recordingSpace_used_label myContent_recordingSpace_warning_label
            noticePrivacy_popupContinue_option_button noticePrivacy_popupDescription_label
            noticePrivacy_popupPrivacyPolicy_option_button noticePrivacy_popupTermsConditions_option_button
            noticePrivacy_popupTitle_label noticePrivacy_popupValidate_label
            offer_button_title_subscription_promogate optionsSelector_modal_title_label
            panelOptions_sidemenu_item_channel_button_addFavorite
            panelOptions_sidemenu_item_channel_button_changeLanguage
            panelOptions_sidemenu_item_channel_button_deleteFavorite
            panelOptions_sidemenu_item_channel_button_lockChannel
            panelOptions_sidemenu_item_channel_button_unlockChannel
            panelOptions_sidemenu_item_program_button_addReminder
            panelOptions_sidemenu_item_program_button_cancelRecording
            panelOptions_sidemenu_item_program_button_deleteRecording
            panelOptions_sidemenu_item_program_button_deleteReminder
            panelOptions_sidemenu_item_program_button_recordPresentEvent
            panelOptions_sidemenu_item_program_button_stopRecording
            panelOptions_sidemenu_item_recordPresentEvent_button_fromNow
            panelOptions_sidemenu_item_recordPresentEvent_button_fromTheStart
            panelOptions_sidemenu_item_record_button_episode panelOptions_sidemenu_item_record_button_season
            panelOptions_sidemenu_option_default_label panelOptions_sidemenu_subtitle_audio_label
            panelOptions_sidemenu_subtitle_cancelRecording_label
            panelOptions_sidemenu_subtitle_deleteRecording_label panelOptions_sidemenu_subtitle_record_button
            panelOptions_sidemenu_subtitle_subtitules_label panelOptions_sidemenu_title_changeLanguage_label
            panelOptions_sidemenu_title_channel_label panelOptions_sidemenu_title_program_label
            panelOptions_sidemenu_title_selectLanguage_label passwordRecovery_access_description_label
            passwordRecovery_access_option_button_cancel passwordRecovery_access_option_button_next
            passwordRecovery_access_sendLink_label passwordRecovery_access_title_label
            password_tooltip_checkTermsConditions_label_validation
            password_tooltip_completeField_label_validation paymentSelector_access_option_button_cancel
            paymentSelector_selectPayment_title_label planSelector_access_title_label
            playingLive_alert_limit_Reproductions_button_cancel
            playingLive_alert_limit_Reproductions_button_retry
            playingLive_eventType_description_presentEvent_background
            playingLive_eventType_description_presentEvent_label
            playingLive_fullEpg_title_favoritesChannels_label playingLive_fullEpg_title_futureDay_label
            playingLive_fullEpg_title_pasttDay_label playingLive_fullEpg_title_presentDay_label
            playingLive_miniEpg_option_button_menuOptions playingVod_alert_limit_devices_button_ok
            playing_access_option_button_skipIntro playing_finplayer_movieRecommended_label
            playing_modal_option_button_fromNow playing_modal_option_button_fromTheStart playing_modal_title_label
            playing_playerControls_abbreviationEpisode_label playing_playerControls_abbreviationSeason_label
            playing_playerControls_option_button_exit playing_playerControls_toolbar_button_addList
            playing_playerControls_toolbar_button_deleteList playing_playerControls_toolbar_button_forward
            playing_playerControls_toolbar_button_guide
            playing_playerControls_toolbar_button_language playing_playerControls_toolbar_button_rewind
            playing_playerControls_toolbar_button_seasons popularSearches_default_title_label
            promotions_access_option_button_close
            recording_alert_description_futureEpisode_label recording_alert_description_futureEvent_label
            recording_alert_description_futureSeason_label recording_alert_description_pastEpisode_label
            recording_alert_description_pastEvent_label recording_alert_description_pastSeason_label
            recording_alert_description_presentEpisode_label recording_alert_description_presentEvent_label
            recording_alert_description_presentSeason_label recording_alert_title_futureEvent_label
            recording_alert_title_pastEvent_label recording_alert_title_presentEvent_label
            registerMail_tooltip_error_label register_access_confirmMail_label
            register_access_option_button_cancel register_access_option_button_next
            register_access_option_button_termsConditions register_access_placeHolder_textfield
            register_access_termsConditions_label register_password_description_label
            register_password_option_button_cancel register_password_option_button_next
            register_promotionalCode_description_label register_promotionalCode_option_button_cancel
            register_promotionalCode_option_button_next reminder_alert_description_futureEvent_label
            reminder_alert_option_button_close reminder_alert_option_button_tuneinPlay
            resendLink_modal_description_label resendLink_modal_option_button_close
            resendLink_modal_option_button_getNewPassword resendLink_modal_title_label resultSearches_default_title_label
            ribbon_format_hour_label ribbon_format_minutes_label search_default_title_label search_talents_filter_label
            seasons_ribbon_option_button_close sendLink_modal_description_label
            sendLink_modal_option_button_close sendLink_modal_title_label
            setupPin_confirmation_option_button_cancel setupPin_modal_option_button_next
            stopRecording_alert_description_presentEpisode_label
            stopRecording_alert_description_presentEvent_label
            stopRecording_alert_description_presentSeason_label stopRecording_alert_title_presentEvent_label
            subscription_modal_description_callCenter_label subscription_modal_option_button_cancel
            subscription_modal_option_button_subscriptionDescription subscription_modal_title_label
            subscription_totalCost_description_label suscriptionVod_modal_title_label
            suspended_modal_description_label suspended_modal_number_callCenter_label
            suspended_modal_scope_label suspended_modal_title_label ticket_subscription_nextPayment_label
            ticket_subscription_option_button_cancel ticket_subscription_paymentMethod_label
            ticket_subscription_title top_head_option_button_back top_head_option_button_exit
            top_head_option_button_return top_head_step_1_3_label updateProfile_access_nameProfile_label
            updateProfile_access_option_button_avatarSelector updateProfile_access_option_button_cancel
            updateProfile_access_option_button_deleteProfile updateProfile_access_option_button_update
            updateProfile_access_title_label userProfile_complete_description_label
            userProfile_complete_option_button_cancel userProfile_complete_option_button_login
            userProfile_complete_option_button_next userProfile_complete_title_label
            vcard_access_abbreviationEpisode_label vcard_access_abbreviationSeason_label
            vcard_access_button_trailer vcard_access_option_button_addFavoritiesList
            vcard_access_option_button_deleteFavoritiesList vcard_access_option_button_play vcard_access_option_button_selectSeason
            vod_access_description_button_subscriptionDescription vod_access_title_button_subscriptionDescription
            withoutResults_alert_description_label withoutResults_alert_title_label
            """;

    /** Texts for the error codes this stub answers with (the app translates errors.code). */
    private static final String[][] ERRORS = {
        {"usuario_no_logueado", "You are not signed in."},
        {"wrong_password", "The email or password is not correct."},
        {"user_not_found", "There is no account with this email."},
        {"user_exists", "An account with this email already exists."},
        {"invalid_email", "Enter a valid email address."},
        {"invalid_password", "The password must have at least 6 characters."},
        {"USR_JWT_00001", "Your session has expired."},
        {"PAY_REFUSED", "The payment was refused."},
        {"PLY_NOT_ENTITLED", "This content needs a subscription."},
    };

    private static final String[] ASSETS = {
        "home_anonymous_placeholder_img", "landing_access_background", "listProfiles_access_option_button_addProfile",
        "playing_finplayer_option_button_close", "playing_finplayer_option_button_playFromNow",
        "playing_finplayer_secondToStart_label", "playing_finplayer_toStart_label", "register_access_title_label",
        "register_password_description_label", "register_password_option_button_cancel",
        "register_password_option_button_next", "ticket_subscription_icon_confirm", "app_logo", "placeholder",
    };

    private static final java.util.Set<String> FILLER = java.util.Set.of("access", "label", "option", "button",
            "tooltip", "modal", "validation", "alert", "head", "top", "android", "generic");

    private Metadata() {}

    static String humanize(String key) {
        StringBuilder out = new StringBuilder();
        StringBuilder all = new StringBuilder();
        for (String part : key.split("_")) {
            for (String w : part.split("(?<=[a-z0-9])(?=[A-Z])")) {
                if (w.isEmpty()) continue;
                all.append(' ').append(w.toLowerCase());
                if (!FILLER.contains(w.toLowerCase())) out.append(' ').append(w.toLowerCase());
            }
        }
        String text = (out.length() > 0 ? out : all).toString().trim();
        return text.isEmpty() ? key : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    static JsonObject texts() {
        JsonObject t = new JsonObject();
        for (String k : KEYS.trim().split("\\s+")) t.addProperty(k, humanize(k));
        for (String[] e : ERRORS) t.addProperty(e[0], e[1]);
        // A colour the live player's "present event" label is drawn in (Color.parseColor), not a text.
        t.addProperty("playingLive_eventType_description_presentEvent_background", "#D32F2F");
        return t;
    }

    /** A per-region configuration value: a JSON string keyed by region and "default". */
    private static String byRegion(JsonObject v) {
        return J.o("default", v, Store.REGION, v).toString();
    }

    static JsonObject metadata(Store s) {
        JsonObject texts = texts();
        String translations = J.o("language", J.o("default", texts, Store.REGION, texts)).toString();
        String recording = byRegion(J.o("timeshift", J.o("enable", true), "npvr_button_record", J.o("enable", true)));
        String suspended = byRegion(J.o("hour_refresh", 30));
        Object[][] entries = {
            {"translations", "translations", translations},
            {"languageConfig", null, translations},
            {"cvAdvertisingConfig", "cv_advertising_config", byRegion(J.o("enable", s.ottMode, "skip_offset", 5, "experience_hour_refresh", s.experienceHours))},
            {"filterList", "filterlist", byRegion(J.o("filterlist", "1001"))},
            {"profilesConfig", "profiles_config", byRegion(J.o("enable", true))},
            {"profilesCheckKids", "profiles_checkKids", byRegion(J.o("enable", true))},
            {"stickySession", "sticky_session", byRegion(J.o("push_session", true, "user_id", true))},
            {"suspendedRefreshHoursTime", "suspended_refresh_hours_time", suspended},
            {"suspendedAccountsJson", null, suspended},
            {"loginRegisterOptions", "login_register_options", byRegion(J.o("login", J.a(J.o("id", "email", "active", true)),
                    "register", J.a(J.o("id", "email", "active", true))))},
            {"searchQuantity", "search_default_quantity", byRegion(J.o("ranking", 20, "predictive", 20))},
            {"alertAutoHideTime", "alert_autoHideTime", byRegion(J.o("time", 3, "playing_time", 12, "profiles_selectKids", 14))},
            {"hiddenConfirmTransConfig", "hidden_confirm_trans_config", byRegion(J.o("all", false, "hidden_list", J.a()))},
            {"purchaseButtonColor", "purchasebutton_color", byRegion(J.o("default", J.o("background", "#0A77CC")))},
            {"superhighlightAutoMoveTime", "superhiglight_auto_move_time", byRegion(J.o("time", 8))},
            {"timeshiftNpvrConfiguration", "timeshift_npvr_configuration", recording},
            {"recordingConfig", null, recording},
            // "Still watching?": asked after totalTimePlayer minutes of playback without a key (or after
            // totalEpisodes episodes in a row); without an answer within modalActiveTime minutes the
            // player goes back to the title's card.
            {"continuePlaybackModalConfig", "continuePlayback_modal_config", byRegion(J.o("enable", true,
                    "totalTimePlayer", 120, "modalActiveTime", 5, "totalEpisodes", 3,
                    "inactivityPath", J.o("vod", "vcard", "npvr", "vcard"), "returnPath", J.o("vod", "vcard", "npvr", "vcard")))},
            // Picture-in-picture for the players, where the device supports it.
            {"pictureInPicture", "picture_in_picture", byRegion(J.o("enabled", true))},
            {"sessionValidationTimer", "session_validation_timer",
                    byRegion(J.o("enable", s.sessionValidationMinutes > 0, "time", s.sessionValidationMinutes))},
            {"passwordMinLength", "password_min_length", "6"},
            {"passwordMaxLength", "password_max_length", "30"},
            {"newRelicActivated", "new_relic_activated", "false"},
        };
        // Every other key the app saves is sent as "" so no field arrives as null.
        String[][] empty = {
            {"additionalAutoHideSkipIntroSeconds", "additional_autoHide_skipIntro_seconds"}, {"akamaiConfigUrl", "akamai_config_url"},
            {"byrFilterlistConfiguration", "byr_filterlist_configuration"}, {"defaultGroupIdChannel", "default_group_id_channel"},
            {"endplayerConfig", "endplayer_config"}, {"epgChannelsEverywhere", "epg_channels_everywhere"},
            {"externalMetadata", "external_metadata"}, {"facebookAppKey", "facebook_appkey"},
            {"googleAnalyticsId", "google_analytics_id"}, {"newRelicAppKey", "new_relic_app_key"},
            {"playerControlsAutoHideTime", "playerControls_auto_hide_time"},
            {"playingPlayerControlsToolbarRewindForward", "playing_playerControls_toolbar_rewind_forward"},
            {"posterTitleConfiguration", "poster_title_configuration"}, {"productEncodesConfiguration", "product_encodes_configuration"},
            {"providersLabelConfiguration", "providers_label_configuration"},
            {"providersLabelConfigurationAds", "providers_label_configuration_ads"},
            {"sentinelRemindersInterval", "sentinel_reminders_interval"},
            {"skipIntroConfiguration", "skip_intro_configuration"}, {"spritesConfiguration", "sprites_configuration"},
            {"talentRolePriority", "talent_role_priority"}, {"tenantCodeConfiguration", "tenant_code_configuration"},
            {"miniEpgAutoHideSeconds", "mini_epg_auto_hide_seconds"}, {"epgPagination", "epg_pagination"},
            {"userMailValidation", "user_mail_validatio"}, {"youboraOptions", "youbora_options"},
            {"gracenoteConfig", null}, {"labelsJson", null},
        };
        JsonObject m = new JsonObject();
        for (Object[] e : entries) {
            m.addProperty((String) e[0], (String) e[2]);
            if (e[1] != null) m.addProperty((String) e[1], (String) e[2]);
        }
        for (String[] e : empty) {
            m.addProperty(e[0], "");
            if (e[1] != null) m.addProperty(e[1], "");
        }
        return m;
    }

    static JsonObject assets(Store s) {
        JsonObject a = new JsonObject();
        for (String k : ASSETS) a.addProperty(k, s.baseUrl + "img/asset-" + k + ".png");
        return a;
    }
}
