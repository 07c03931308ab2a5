package com.zenbefen.android.factory.comptencentplayer;

public final class R {
    public final static class id {
        public static final int fill = 2131297474;
        public static final int none = 2131298791;
        public static final int surface_view = 2131299918;

        private id() {
        }
    }

    public final static class string {
        public static final int N_A = 2131820545;
        public static final int TrackType_audio = 2131820546;
        public static final int TrackType_metadata = 2131820547;
        public static final int TrackType_subtitle = 2131820548;
        public static final int TrackType_timedtext = 2131820549;
        public static final int TrackType_unknown = 2131820550;
        public static final int TrackType_video = 2131820551;
        public static final int VideoView_ar_16_9_fit_parent = 2131820566;
        public static final int VideoView_ar_4_3_fit_parent = 2131820567;
        public static final int VideoView_ar_aspect_fill_parent = 2131820568;
        public static final int VideoView_ar_aspect_fit_parent = 2131820569;
        public static final int VideoView_ar_aspect_wrap_content = 2131820570;
        public static final int VideoView_ar_match_parent = 2131820571;
        public static final int VideoView_error_button = 2131820572;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131820573;
        public static final int VideoView_error_text_unknown = 2131820574;
        public static final int VideoView_player_AndroidMediaPlayer = 2131820575;
        public static final int VideoView_player_IjkExoMediaPlayer = 2131820576;
        public static final int VideoView_player_IjkMediaPlayer = 2131820577;
        public static final int VideoView_player_none = 2131820578;
        public static final int VideoView_render_none = 2131820579;
        public static final int VideoView_render_surface_view = 2131820580;
        public static final int VideoView_render_texture_view = 2131820581;
        public static final int a_cache = 2131820582;
        public static final int app_name = 2131820657;

        public static final int audio_encode_fail_remind;

        public static final int bit_rate = 2131820710;
        public static final int close = 2131820805;
        public static final int disconnect_remind;
        public static final int exit = 2131821068;
        public static final int fps = 2131821092;
        public static final int ijkplayer_dummy = 2131821160;
        public static final int load_cost = 2131821249;
        public static final int media_information = 2131821307;
        public static final int mi__selected_audio_track = 2131821308;
        public static final int mi__selected_subtitle_track = 2131821309;
        public static final int mi__selected_video_track = 2131821310;
        public static final int mi_bit_rate = 2131821311;
        public static final int mi_channels = 2131821312;
        public static final int mi_codec = 2131821313;
        public static final int mi_frame_rate = 2131821314;
        public static final int mi_language = 2131821315;
        public static final int mi_length = 2131821316;
        public static final int mi_media = 2131821317;
        public static final int mi_pixel_format = 2131821318;
        public static final int mi_player = 2131821319;
        public static final int mi_profile_level = 2131821320;
        public static final int mi_resolution = 2131821321;
        public static final int mi_sample_rate = 2131821322;
        public static final int mi_stream_fmt1 = 2131821323;
        public static final int mi_type = 2131821324;
        public static final int net_busy_remind;
        public static final int on_flash_light_remind = 2131821582;
        public static final int open_camera_fail_remind;
        public static final int open_mic_fail_remind;
        public static final int push_err_unsupported_resolution;
        public static final int push_err_unsupported_samplerate;
        public static final int recent = 2131821695;
        public static final int sample = 2131821714;
        public static final int seek_cost = 2131821742;
        public static final int seek_load_cost = 2131821743;
        public static final int settings = 2131821780;
        public static final int show_info = 2131821834;
        public static final int tcp_speed = 2131822066;
        public static final int toggle_player = 2131822096;
        public static final int toggle_ratio = 2131822097;
        public static final int toggle_render = 2131822098;
        public static final int tracks = 2131822100;
        public static final int v_cache = 2131822593;
        public static final int vdec = 2131822597;

        public static final int video_encode_fail_remind;

        static {
            audio_encode_fail_remind = 2131820669;
            disconnect_remind = 2131820950;
            net_busy_remind = 2131821491;
            open_camera_fail_remind = 2131821583;
            open_mic_fail_remind = 2131821586;
            push_err_unsupported_resolution = 2131821679;
            push_err_unsupported_samplerate = 2131821680;
            video_encode_fail_remind = 2131822649;
        }


        private string() {
        }
    }


    private R() {
    }

}
