package com.zalrelor.widget;

public final class R {
    public static final class attr {
        public static final int allowSingleTap = 2130772023;
        public static final int animateOnClick = 2130772024;
        public static final int aspect = 2130772002;
        public static final int bgColor = 2130772047;
        public static final int border_color = 2130772015;
        public static final int border_width = 2130772014;
        public static final int bottomOffset = 2130772021;
        public static final int circlewidth = 2130772052;
        public static final int collapsedOffset = 2130772019;
        public static final int content = 2130772017;
        public static final int defaultColor = 2130772051;
        public static final int delBtnWidth = 2130772040;
        public static final int diameter = 2130772055;
        public static final int dividerColor = 2130772005;
        public static final int dividerPadding = 2130772008;
        public static final int drawableHeight = 2130772065;
        public static final int drawableWidth = 2130772064;
        public static final int expandedOffset = 2130772020;
        public static final int finishedImage = 2130772030;
        public static final int fixedTextColor = 2130772043;
        public static final int fixedTextSize = 2130772045;
        public static final int flipImage = 2130772029;
        public static final int gpvTextColor = 2130772056;
        public static final int gpvTextSize = 2130772057;
        public static final int gpv_lineWidth = 2130772060;
        public static final int gridColor = 2130772059;
        public static final int handle = 2130772016;
        public static final int highlightColor = 2130772053;
        public static final int indicatorColor = 2130772003;
        public static final int indicatorHeight = 2130772006;
        public static final int lineColor = 2130772058;
        public static final int loadingLabel = 2130772037;
        public static final int max = 2130771999;
        public static final int minTextSize = 2130772048;
        public static final int modelText = 2130772041;
        public static final int orientation = 2130772018;
        public static final int passwordLength = 2130772061;
        public static final int passwordTransformation = 2130772062;
        public static final int passwordType = 2130772063;
        public static final int precision = 2130772049;
        public static final int progress = 2130772054;
        public static final int ptl = 2130772032;
        public static final int ptr = 2130772031;
        public static final int pullDownLabel = 2130772033;
        public static final int pullUpLabel = 2130772036;
        public static final int refreshingLabel = 2130772034;
        public static final int releaseDownLabel = 2130772035;
        public static final int releaseUpLabel = 2130772038;
        public static final int replaceText = 2130772042;
        public static final int roateImage = 2130772028;
        public static final int roundColor = 2130771994;
        public static final int roundProgressColor = 2130771995;
        public static final int roundWidth = 2130771996;
        public static final int sc_border_width = 2130772067;
        public static final int sc_checked_text_color = 2130772070;
        public static final int sc_corner_radius = 2130772066;
        public static final int sc_text_color = 2130772069;
        public static final int sc_tint_color = 2130772068;
        public static final int scrollOffset = 2130772010;
        public static final int shouldExpand = 2130772012;
        public static final int sizeToFit = 2130772050;
        public static final int srlAnimationStyle = 2130772039;
        public static final int srlTextColor = 2130772027;
        public static final int srlTextSize = 2130772026;
        public static final int srlbg = 2130772025;
        public static final int style = 2130772001;
        public static final int tabBackground = 2130772011;
        public static final int tabPaddingLeftRight = 2130772009;
        public static final int textAllCaps = 2130772013;
        public static final int textColor = 2130771997;
        public static final int textIsDisplayable = 2130772000;
        public static final int textSize = 2130771998;
        public static final int topOffset = 2130772022;
        public static final int underlineColor = 2130772004;
        public static final int underlineHeight = 2130772007;
        public static final int varTextColor = 2130772044;
        public static final int varTextSize = 2130772046;
    }

    public static final class color {

        public static final int capital_color_gray = 2131230734;
        public static final int radio_button_normal_color = 2131230736;
        public static final int radio_button_selected_color = 2131230735;
        public static final int radio_button_unselected_color = 2131230737;
        public static final int background_tab_pressed = 2131230733;
    }

    public static final class dimen {
        public static final int radio_button_conner_radius = 2131296269;
        public static final int radio_button_stroke_border = 2131296270;
    }

    public static final class drawable {
        public static final int btn_code_lock_touched = 2130837597;
        public static final int btn_code_lock_touched_wrong = 2130837598;
        public static final int default_ptr_flip = 2130837687;
        public static final int default_ptr_rotate = 2130837688;
        public static final int ic_done = 2130837732;
        public static final int indicator_code_lock_point_area_default = 2130837746;

        public static final int radio_checked = 2130838027;
        public static final int radio_unchecked = 2130838028;
        public static final int wheel_cloud_bg = 2130838362;
        public static final int wheel_cloud_val = 2130838363;
        public static final int wheel_val = 2130838364;
        public static final int umeng_comm_button_text_color = 2130838185;
        public static final int umeng_comm_radio_shape = 2130838186;
        public static final int umeng_comm_segment_shape_middle = 2130838188;
        public static final int iv_pulldown=2130837910;
        public static final int iv_yun_xuan_num_bg=2130837964;

    }

    public static final class id {
        public static final int FILL = 2131558408;
        public static final int STROKE = 2131558409;
        public static final int bottomUp = 2131558410;
        public static final int flip = 2131558414;
        public static final int leftToRight = 2131558411;
        public static final int numberPassword = 2131558416;
        public static final int rightToLeft = 2131558412;
        public static final int rotate = 2131558415;
        public static final int textPassword = 2131558417;
        public static final int textVisiblePassword = 2131558418;
        public static final int textWebPassword = 2131558419;
        public static final int topDown = 2131558413;
        public static final int  inputView=2131559492;
        public static final int tv_count=2131558690;
        public static final int tv_title=2131558641;
    }

    public static final class layout {
        public static final int gridpasswordview = 2130903232;
        public static final int textview = 2130903378;
        public static final int layout_pager_sliding = 2130903344;
        public static final int umeng_comm_radio_button_item = 2130903383;
        public static final int divider=2130903202;
    }

    public static final class string {
        public static final int lockpattern_recording_inprogress = 2131099761;
        public static final int lockpattern_retry_button_text = 2131099751;
        public static final int gesture_password_guide_text = 2131099762;
        public static final int gesture_password_guide_creat_btn = 2131099763;
        public static final int lockscreen_access_pattern_cleared = 2131099748;
        public static final int lockscreen_access_pattern_cell_added = 2131099749;
        public static final int lockscreen_access_pattern_detected = 2131099750;
        public static final int lockscreen_access_pattern_start = 2131099747;
        public static final int lockpattern_continue_button_text = 2131099752;
        public static final int lockpattern_confirm_button_text = 2131099753;
        public static final int lockpattern_recording_intro_header = 2131099754;
        public static final int lockpattern_settings_help_how_to_record = 2131099755;
        public static final int lockpattern_recording_incorrect_too_short = 2131099756;
        public static final int lockpattern_pattern_entered_header = 2131099757;
        public static final int lockpattern_need_to_confirm = 2131099758;
        public static final int lockpattern_need_to_unlock_wrong = 2131099759;
        public static final int lockpattern_pattern_confirmed_header = 2131099760;
    }

    public static final class style {
        public static final int GridPasswordView = 2131165204;
        public static final int GridPasswordView_Divider = 2131165207;
        public static final int GridPasswordView_EditText = 2131165206;
        public static final int GridPasswordView_TextView = 2131165205;
        public static final int RadioButton = 2131165209;
        public static final int RadioButtonMyReward = 2131165210;
        public static final int umeng_comm_segment_radioButton = 2131165208;
    }

    public static final class styleable {
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;
        public static final int[] AutofitTextView = {
                R.attr.minTextSize, R.attr.precision, R.attr.sizeToFit
        };
        public static final int BadgeViewBg_bgColor = 0;
        public static final int[] BadgeViewBg = {
                R.attr.bgColor
        };

        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] CircleImageView = {
                R.attr.border_width, R.attr.border_color
        };
        public static final int CircularRingView_circlewidth = 1;
        public static final int CircularRingView_defaultColor = 0;
        public static final int[] CircularRingView = {
                R.attr.defaultColor, R.attr.circlewidth
        };
        public static final int DotCircularRingView_diameter = 2;
        public static final int DotCircularRingView_highlightColor = 0;
        public static final int DotCircularRingView_progress = 1;
        public static final int[] DotCircularRingView = {
                R.attr.highlightColor, R.attr.progress, R.attr.diameter
        };
        public static final int DrawableTextView_drawableHeight = 1;
        public static final int DrawableTextView_drawableWidth = 0;
        public static final int[] DrawableTextView = {
                R.attr.drawableWidth, R.attr.drawableHeight
        };
        public static final int LockPatternView_aspect = 0;
        public static final int[] LockPatternView = {
                R.attr.aspect
        };
        public static final int MultiColorTextView_fixedTextColor = 2;
        public static final int MultiColorTextView_fixedTextSize = 4;
        public static final int MultiColorTextView_modelText = 0;
        public static final int MultiColorTextView_replaceText = 1;
        public static final int MultiColorTextView_varTextColor = 3;
        public static final int MultiColorTextView_varTextSize = 5;
        public static final int[] MultiColorTextView = {
                R.attr.modelText, R.attr.replaceText, R.attr.fixedTextColor, R.attr.varTextColor, R.attr.fixedTextSize, R.attr.varTextSize
        };
        public static final int PagerSlidingTabStrip_dividerColor = 2;
        public static final int PagerSlidingTabStrip_dividerPadding = 5;
        public static final int PagerSlidingTabStrip_indicatorColor = 0;
        public static final int PagerSlidingTabStrip_indicatorHeight = 3;
        public static final int PagerSlidingTabStrip_scrollOffset = 7;
        public static final int PagerSlidingTabStrip_shouldExpand = 9;
        public static final int PagerSlidingTabStrip_tabBackground = 8;
        public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_textAllCaps = 10;
        public static final int PagerSlidingTabStrip_underlineColor = 1;
        public static final int PagerSlidingTabStrip_underlineHeight = 4;
        public static final int[] PagerSlidingTabStrip = {
                R.attr.indicatorColor, R.attr.underlineColor, R.attr.dividerColor, R.attr.indicatorHeight, R.attr.underlineHeight, R.attr.dividerPadding, R.attr.tabPaddingLeftRight, R.attr.scrollOffset, R.attr.tabBackground, R.attr.shouldExpand, R.attr.textAllCaps, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124, 2130772125, 2130772126, 2130772127
        };
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int[] RoundProgressBar = {
                R.attr.roundColor, R.attr.roundProgressColor, R.attr.roundWidth, R.attr.textColor, R.attr.textSize, R.attr.max, R.attr.textIsDisplayable, R.attr.style
        };
        public static final int SegmentedGroup_sc_border_width = 1;
        public static final int SegmentedGroup_sc_checked_text_color = 4;
        public static final int SegmentedGroup_sc_corner_radius = 0;
        public static final int SegmentedGroup_sc_text_color = 3;
        public static final int SegmentedGroup_sc_tint_color = 2;
        public static final int[] SegmentedGroup = {
                R.attr.sc_corner_radius, R.attr.sc_border_width, R.attr.sc_tint_color, R.attr.sc_text_color, R.attr.sc_checked_text_color
        };
        public static final int SlidingDrawer_allowSingleTap = 7;
        public static final int SlidingDrawer_animateOnClick = 8;
        public static final int SlidingDrawer_bottomOffset = 5;
        public static final int SlidingDrawer_collapsedOffset = 3;
        public static final int SlidingDrawer_content = 1;
        public static final int SlidingDrawer_expandedOffset = 4;
        public static final int SlidingDrawer_handle = 0;
        public static final int SlidingDrawer_orientation = 2;
        public static final int SlidingDrawer_topOffset = 6;
        public static final int[] SlidingDrawer = {
                R.attr.handle, R.attr.content, R.attr.orientation, R.attr.collapsedOffset, R.attr.expandedOffset, R.attr.bottomOffset, R.attr.topOffset, R.attr.allowSingleTap, R.attr.animateOnClick
        };
        public static final int SwipeListview_delBtnWidth = 0;
        public static final int[] SwipeListview = {
                R.attr.delBtnWidth, 2130772199
        };
        public static final int gridPasswordView_gpvTextColor = 0;
        public static final int gridPasswordView_gpvTextSize = 1;
        public static final int gridPasswordView_gpv_lineWidth = 4;
        public static final int gridPasswordView_gridColor = 3;
        public static final int gridPasswordView_lineColor = 2;
        public static final int gridPasswordView_passwordLength = 5;
        public static final int gridPasswordView_passwordTransformation = 6;
        public static final int gridPasswordView_passwordType = 7;
        public static final int[] gridPasswordView = {
                R.attr.gpvTextColor, R.attr.gpvTextSize, R.attr.lineColor, R.attr.gridColor, R.attr.gpv_lineWidth, R.attr.passwordLength, R.attr.passwordTransformation, R.attr.passwordType
        };
        public static final int swiperefresh_finishedImage = 5;
        public static final int swiperefresh_flipImage = 4;
        public static final int swiperefresh_loadingLabel = 12;
        public static final int swiperefresh_ptl = 7;
        public static final int swiperefresh_ptr = 6;
        public static final int swiperefresh_pullDownLabel = 8;
        public static final int swiperefresh_pullUpLabel = 11;
        public static final int swiperefresh_refreshingLabel = 9;
        public static final int swiperefresh_releaseDownLabel = 10;
        public static final int swiperefresh_releaseUpLabel = 13;
        public static final int swiperefresh_roateImage = 3;
        public static final int swiperefresh_srlAnimationStyle = 14;
        public static final int swiperefresh_srlTextColor = 2;
        public static final int swiperefresh_srlTextSize = 1;
        public static final int swiperefresh_srlbg = 0;
        public static final int[] swiperefresh = {
                R.attr.srlbg, R.attr.srlTextSize, R.attr.srlTextColor, R.attr.roateImage, R.attr.flipImage, R.attr.finishedImage, R.attr.ptr, R.attr.ptl, R.attr.pullDownLabel, R.attr.refreshingLabel, R.attr.releaseDownLabel, R.attr.pullUpLabel, R.attr.loadingLabel, R.attr.releaseUpLabel, R.attr.srlAnimationStyle
        };
    }
}
