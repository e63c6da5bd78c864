package com.solmeno.curtain.control;

public final class R {

    public static final class attr {
        public static final int bar_oritention = 2130903096;
        public static final int barbellColor = 2130903097;
        public static final int barbellRadius = 2130903098;
        public static final int bindLineHeight = 2130903099;
        public static final int bindLineWidth = 2130903100;
        public static final int bindMaxProgress = 2130903101;
        public static final int bindProgress = 2130903102;
        public static final int bladeColor = 2130903103;
        public static final int bladeMaxDimen = 2130903104;
        public static final int bladeMinDimen = 2130903105;
        public static final int bladeSecondColor = 2130903106;
        public static final int bladeSpliteBanColor = 2130903107;
        public static final int blindColor = 2130903108;
        public static final int blindDimen = 2130903109;
        public static final int blindLen = 2130903110;
        public static final int blindNum = 2130903111;
        public static final int blisterBackgroundDrawable = 2130903112;
        public static final int blisterMarginBottom = 2130903113;
        public static final int blisterShowMode = 2130903114;
        public static final int blisterTextColor = 2130903115;
        public static final int blisterTextLineSpace = 2130903116;
        public static final int blisterTextPaddingTop = 2130903117;
        public static final int blisterTextSingleLine = 2130903118;
        public static final int blisterTextSize = 2130903119;
        public static final int blisterTextValueUnit = 2130903120;
        public static final int blisterTextValueUnitTextSize = 2130903121;
        public static final int bubbleBackgroundDrawable = 2130903125;
        public static final int bubbleHeight = 2130903126;
        public static final int bubbleMarginBottom = 2130903127;
        public static final int bubbleShowMode = 2130903128;
        public static final int bubbleStrokeColor = 2130903129;
        public static final int bubbleStrokeWidth = 2130903130;
        public static final int bubbleTextColor = 2130903131;
        public static final int bubbleTextLineSpace = 2130903132;
        public static final int bubbleTextPaddingTop = 2130903133;
        public static final int bubbleTextSingleLine = 2130903134;
        public static final int bubbleTextSize = 2130903135;
        public static final int bubbleTextValueUnit = 2130903136;
        public static final int bubbleTextValueUnitTextSize = 2130903137;
        public static final int bubbleTopOffset = 2130903138;
        public static final int bubbleWidth = 2130903139;
        public static final int bubble_drawable = 2130903140;
        public static final int bubble_raduis = 2130903141;
        public static final int bubble_text_size = 2130903142;
        public static final int color = 2130903163;
        public static final int currentColor = 2130903189;
        public static final int curtainBackgroundColor = 2130903190;
        public static final int curtainBarColor = 2130903191;
        public static final int curtainBarHeight = 2130903192;
        public static final int curtainBarWidth = 2130903193;
        public static final int curtainColor = 2130903194;
        public static final int curtainDrawable = 2130903195;
        public static final int curtainHeadColor = 2130903196;
        public static final int curtainHeadCornerRadius = 2130903197;
        public static final int curtainHeadDimen = 2130903198;
        public static final int curtainHeadDrawable = 2130903199;
        public static final int curtainHeadPosition = 2130903200;
        public static final int curtainHeight = 2130903201;
        public static final int curtainLeftOffset = 2130903202;
        public static final int curtainMode = 2130903203;
        public static final int curtainOrientation = 2130903204;
        public static final int curtainProgress = 2130903205;
        public static final int curtainRightOffset = 2130903206;
        public static final int curtainSecondDrawable = 2130903207;
        public static final int curtainSecondThumbBarDrawable = 2130903208;
        public static final int curtainSideOffset = 2130903209;
        public static final int curtainSplitLineDrawable = 2130903210;
        public static final int curtainSplitModeEnable = 2130903211;
        public static final int curtainThumbBarAsControl = 2130903212;
        public static final int curtainThumbBarAsProgress = 2130903213;
        public static final int curtainThumbBarDrawable = 2130903214;
        public static final int curtainWidth = 2130903215;
        public static final int endLineColor = 2130903239;
        public static final int endLineDimen = 2130903240;
        public static final int favDrawable = 2130903242;
        public static final int favProgress = 2130903243;
        public static final int id2BgHeight = 2130903271;
        public static final int id2BgWidth = 2130903272;
        public static final int id2CurtainProgress = 2130903273;
        public static final int id2CurtainWidth = 2130903274;
        public static final int maxCurtainProgress = 2130903350;
        public static final int maxProgress = 2130903351;
        public static final int minCurtainProgress = 2130903354;
        public static final int minProgress = 2130903355;
        public static final int orientation = 2130903365;
        public static final int pladeCellDimen = 2130903378;
        public static final int pladeColor = 2130903379;
        public static final int pladeCount = 2130903380;
        public static final int pladeHeight = 2130903381;
        public static final int pladeWidth = 2130903382;
        public static final int progress = 2130903387;
        public static final int progressBackgroundColor = 2130903388;
        public static final int progressColor = 2130903391;
        public static final int progressDimen = 2130903392;
        public static final int pw_max_angle = 2130903393;
        public static final int radian = 2130903396;
        public static final int roundRadius = 2130903404;
        public static final int secondCurtainProgress = 2130903408;
        public static final int secondMaxCurtainProgress = 2130903409;
        public static final int secondMinCurtainProgress = 2130903410;
        public static final int seekBarDimen = 2130903411;
        public static final int showCurtainHead = 2130903416;
        public static final int showCurtainThumbBar = 2130903417;
        public static final int showEndLine = 2130903419;
        public static final int showPlade = 2130903420;
        public static final int spliteBlade = 2130903430;
        public static final int strokeColor = 2130903435;
        public static final int strokeWidth = 2130903436;
        public static final int thubDrawble = 2130903462;
        public static final int thumBarDrawble = 2130903463;
        public static final int thumbBarDrawable = 2130903464;
        public static final int titleDrawble = 2130903474;

        private attr() {
        }
    }

    public static final class color {
        public static final int red = 2131034229;

        private color() {
        }
    }

    public static final class drawable {
        public static final int angle_left = 2131165290;
        public static final int bg_curtain_title = 2131165333;
        public static final int bg_thub_bar = 2131165350;
        public static final int bubble_bg = 2131165360;
        public static final int control_favorite = 2131165367;
        public static final int control_favorite_selected = 2131165368;
        public static final int curtain_seek_bar_vertical = 2131165369;
        public static final int ic_launcher = 2131165481;
        public static final int seek_bar_horizontal = 2131165651;
        public static final int seek_bar_round = 2131165652;
        public static final int seek_bar_vertical = 2131165653;
        public static final int seek_thumb = 2131165654;
        public static final int vertical_drag_bt_bg = 2131165683;

        private drawable() {
        }
    }

    public static final class id {
        public static final int Always = 2131230721;
        public static final int Gone = 2131230724;
        public static final int Invisible = 2131230725;
        public static final int blade = 2131230769;
        public static final int bottom = 2131230772;
        public static final int flat = 2131230864;
        public static final int horizontal = 2131230874;
        public static final int left = 2131230961;
        public static final int onDrag = 2131230999;
        public static final int right = 2131231050;
        public static final int top = 2131231111;
        public static final int vertical = 2131231177;

        private id() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558408;
        public static final int AppTheme = 2131558409;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AmCurtainSeekBarStyle_bladeColor = 0;
        public static final int AmCurtainSeekBarStyle_bladeMaxDimen = 1;
        public static final int AmCurtainSeekBarStyle_bladeMinDimen = 2;
        public static final int AmCurtainSeekBarStyle_bladeSecondColor = 3;
        public static final int AmCurtainSeekBarStyle_bladeSpliteBanColor = 4;
        public static final int AmCurtainSeekBarStyle_bubbleBackgroundDrawable = 5;
        public static final int AmCurtainSeekBarStyle_bubbleMarginBottom = 6;
        public static final int AmCurtainSeekBarStyle_bubbleShowMode = 7;
        public static final int AmCurtainSeekBarStyle_bubbleTextColor = 8;
        public static final int AmCurtainSeekBarStyle_bubbleTextLineSpace = 9;
        public static final int AmCurtainSeekBarStyle_bubbleTextPaddingTop = 10;
        public static final int AmCurtainSeekBarStyle_bubbleTextSingleLine = 11;
        public static final int AmCurtainSeekBarStyle_bubbleTextSize = 12;
        public static final int AmCurtainSeekBarStyle_bubbleTextValueUnit = 13;
        public static final int AmCurtainSeekBarStyle_bubbleTextValueUnitTextSize = 14;
        public static final int AmCurtainSeekBarStyle_curtainBackgroundColor = 15;
        public static final int AmCurtainSeekBarStyle_curtainBarColor = 16;
        public static final int AmCurtainSeekBarStyle_curtainBarHeight = 17;
        public static final int AmCurtainSeekBarStyle_curtainBarWidth = 18;
        public static final int AmCurtainSeekBarStyle_curtainColor = 19;
        public static final int AmCurtainSeekBarStyle_curtainDrawable = 20;
        public static final int AmCurtainSeekBarStyle_curtainHeadColor = 21;
        public static final int AmCurtainSeekBarStyle_curtainHeadCornerRadius = 22;
        public static final int AmCurtainSeekBarStyle_curtainHeadDimen = 23;
        public static final int AmCurtainSeekBarStyle_curtainHeadDrawable = 24;
        public static final int AmCurtainSeekBarStyle_curtainHeadPosition = 25;
        public static final int AmCurtainSeekBarStyle_curtainHeight = 26;
        public static final int AmCurtainSeekBarStyle_curtainLeftOffset = 27;
        public static final int AmCurtainSeekBarStyle_curtainMode = 28;
        public static final int AmCurtainSeekBarStyle_curtainOrientation = 29;
        public static final int AmCurtainSeekBarStyle_curtainProgress = 30;
        public static final int AmCurtainSeekBarStyle_curtainRightOffset = 31;
        public static final int AmCurtainSeekBarStyle_curtainSecondDrawable = 32;
        public static final int AmCurtainSeekBarStyle_curtainSecondThumbBarDrawable = 33;
        public static final int AmCurtainSeekBarStyle_curtainSideOffset = 34;
        public static final int AmCurtainSeekBarStyle_curtainSplitLineDrawable = 35;
        public static final int AmCurtainSeekBarStyle_curtainSplitModeEnable = 36;
        public static final int AmCurtainSeekBarStyle_curtainThumbBarAsControl = 37;
        public static final int AmCurtainSeekBarStyle_curtainThumbBarAsProgress = 38;
        public static final int AmCurtainSeekBarStyle_curtainThumbBarDrawable = 39;
        public static final int AmCurtainSeekBarStyle_curtainWidth = 40;
        public static final int AmCurtainSeekBarStyle_maxCurtainProgress = 41;
        public static final int AmCurtainSeekBarStyle_minCurtainProgress = 42;
        public static final int AmCurtainSeekBarStyle_secondCurtainProgress = 43;
        public static final int AmCurtainSeekBarStyle_secondMaxCurtainProgress = 44;
        public static final int AmCurtainSeekBarStyle_secondMinCurtainProgress = 45;
        public static final int AmCurtainSeekBarStyle_showCurtainHead = 46;
        public static final int AmCurtainSeekBarStyle_showCurtainThumbBar = 47;
        public static final int AmCurtainSeekBarStyle_spliteBlade = 48;
        public static final int[] AmCurtainSeekBarStyle = {R.attr.bladeColor, R.attr.bladeMaxDimen, R.attr.bladeMinDimen, R.attr.bladeSecondColor, R.attr.bladeSpliteBanColor, R.attr.bubbleBackgroundDrawable, R.attr.bubbleMarginBottom, R.attr.bubbleShowMode, R.attr.bubbleTextColor, R.attr.bubbleTextLineSpace, R.attr.bubbleTextPaddingTop, R.attr.bubbleTextSingleLine, R.attr.bubbleTextSize, R.attr.bubbleTextValueUnit, R.attr.bubbleTextValueUnitTextSize, R.attr.curtainBackgroundColor, R.attr.curtainBarColor, R.attr.curtainBarHeight, R.attr.curtainBarWidth, R.attr.curtainColor, R.attr.curtainDrawable, R.attr.curtainHeadColor, R.attr.curtainHeadCornerRadius, R.attr.curtainHeadDimen, R.attr.curtainHeadDrawable, R.attr.curtainHeadPosition, R.attr.curtainHeight, R.attr.curtainLeftOffset, R.attr.curtainMode, R.attr.curtainOrientation, R.attr.curtainProgress, R.attr.curtainRightOffset, R.attr.curtainSecondDrawable, R.attr.curtainSecondThumbBarDrawable, R.attr.curtainSideOffset, R.attr.curtainSplitLineDrawable, R.attr.curtainSplitModeEnable, R.attr.curtainThumbBarAsControl, R.attr.curtainThumbBarAsProgress, R.attr.curtainThumbBarDrawable, R.attr.curtainWidth, R.attr.maxCurtainProgress, R.attr.minCurtainProgress, R.attr.secondCurtainProgress, R.attr.secondMaxCurtainProgress, R.attr.secondMinCurtainProgress, R.attr.showCurtainHead, R.attr.showCurtainThumbBar, R.attr.spliteBlade};
        public static final int AmSeekBarStyle_barbellColor = 0;
        public static final int AmSeekBarStyle_barbellRadius = 1;
        public static final int AmSeekBarStyle_blisterBackgroundDrawable = 2;
        public static final int AmSeekBarStyle_blisterMarginBottom = 3;
        public static final int AmSeekBarStyle_blisterShowMode = 4;
        public static final int AmSeekBarStyle_blisterTextColor = 5;
        public static final int AmSeekBarStyle_blisterTextLineSpace = 6;
        public static final int AmSeekBarStyle_blisterTextPaddingTop = 7;
        public static final int AmSeekBarStyle_blisterTextSingleLine = 8;
        public static final int AmSeekBarStyle_blisterTextSize = 9;
        public static final int AmSeekBarStyle_blisterTextValueUnit = 10;
        public static final int AmSeekBarStyle_blisterTextValueUnitTextSize = 11;
        public static final int AmSeekBarStyle_endLineColor = 12;
        public static final int AmSeekBarStyle_endLineDimen = 13;
        public static final int AmSeekBarStyle_favDrawable = 14;
        public static final int AmSeekBarStyle_favProgress = 15;
        public static final int AmSeekBarStyle_maxProgress = 16;
        public static final int AmSeekBarStyle_minProgress = 17;
        public static final int AmSeekBarStyle_orientation = 18;
        public static final int AmSeekBarStyle_pladeCellDimen = 19;
        public static final int AmSeekBarStyle_pladeColor = 20;
        public static final int AmSeekBarStyle_pladeCount = 21;
        public static final int AmSeekBarStyle_pladeHeight = 22;
        public static final int AmSeekBarStyle_pladeWidth = 23;
        public static final int AmSeekBarStyle_progress = 24;
        public static final int AmSeekBarStyle_progressBackgroundColor = 25;
        public static final int AmSeekBarStyle_progressColor = 26;
        public static final int AmSeekBarStyle_progressDimen = 27;
        public static final int AmSeekBarStyle_radian = 28;
        public static final int AmSeekBarStyle_roundRadius = 29;
        public static final int AmSeekBarStyle_showEndLine = 30;
        public static final int AmSeekBarStyle_showPlade = 31;
        public static final int AmSeekBarStyle_thumbBarDrawable = 32;
        public static final int[] AmSeekBarStyle = {R.attr.barbellColor, R.attr.barbellRadius, R.attr.blisterBackgroundDrawable, R.attr.blisterMarginBottom, R.attr.blisterShowMode, R.attr.blisterTextColor, R.attr.blisterTextLineSpace, R.attr.blisterTextPaddingTop, R.attr.blisterTextSingleLine, R.attr.blisterTextSize, R.attr.blisterTextValueUnit, R.attr.blisterTextValueUnitTextSize, R.attr.endLineColor, R.attr.endLineDimen, R.attr.favDrawable, R.attr.favProgress, R.attr.maxProgress, R.attr.minProgress, R.attr.orientation, R.attr.pladeCellDimen, R.attr.pladeColor, R.attr.pladeCount, R.attr.pladeHeight, R.attr.pladeWidth, R.attr.progress, R.attr.progressBackgroundColor, R.attr.progressColor, R.attr.progressDimen, R.attr.radian, R.attr.roundRadius, R.attr.showEndLine, R.attr.showPlade, R.attr.thumbBarDrawable};
        public static final int BlindStyle_bindLineHeight = 0;
        public static final int BlindStyle_bindLineWidth = 1;
        public static final int BlindStyle_bindMaxProgress = 2;
        public static final int BlindStyle_bindProgress = 3;
        public static final int BlindStyle_blindColor = 4;
        public static final int BlindStyle_blindDimen = 5;
        public static final int BlindStyle_blindLen = 6;
        public static final int BlindStyle_blindNum = 7;
        public static final int[] BlindStyle = {R.attr.bindLineHeight, R.attr.bindLineWidth, R.attr.bindMaxProgress, R.attr.bindProgress, R.attr.blindColor, R.attr.blindDimen, R.attr.blindLen, R.attr.blindNum};
        public static final int Id2CurtainbarStyle_id2BgHeight = 0;
        public static final int Id2CurtainbarStyle_id2BgWidth = 1;
        public static final int Id2CurtainbarStyle_id2CurtainProgress = 2;
        public static final int Id2CurtainbarStyle_id2CurtainWidth = 3;
        public static final int Id2CurtainbarStyle_thubDrawble = 4;
        public static final int Id2CurtainbarStyle_titleDrawble = 5;
        public static final int[] Id2CurtainbarStyle = {R.attr.id2BgHeight, R.attr.id2BgWidth, R.attr.id2CurtainProgress, R.attr.id2CurtainWidth, R.attr.thubDrawble, R.attr.titleDrawble};
        public static final int PushWindowView_bubble_drawable = 0;
        public static final int PushWindowView_bubble_raduis = 1;
        public static final int PushWindowView_bubble_text_size = 2;
        public static final int PushWindowView_pw_max_angle = 3;
        public static final int[] PushWindowView = {R.attr.bubble_drawable, R.attr.bubble_raduis, R.attr.bubble_text_size, R.attr.pw_max_angle};
        public static final int colorBubble_color = 0;
        public static final int colorBubble_strokeColor = 1;
        public static final int colorBubble_strokeWidth = 2;
        public static final int[] colorBubble = {R.attr.color, R.attr.strokeColor, R.attr.strokeWidth};
        public static final int color_seek_bar_bar_oritention = 0;
        public static final int color_seek_bar_bubbleHeight = 1;
        public static final int color_seek_bar_bubbleStrokeColor = 2;
        public static final int color_seek_bar_bubbleStrokeWidth = 3;
        public static final int color_seek_bar_bubbleTopOffset = 4;
        public static final int color_seek_bar_bubbleWidth = 5;
        public static final int color_seek_bar_currentColor = 6;
        public static final int color_seek_bar_seekBarDimen = 7;
        public static final int color_seek_bar_thumBarDrawble = 8;
        public static final int[] color_seek_bar = {R.attr.bar_oritention, R.attr.bubbleHeight, R.attr.bubbleStrokeColor, R.attr.bubbleStrokeWidth, R.attr.bubbleTopOffset, R.attr.bubbleWidth, R.attr.currentColor, R.attr.seekBarDimen, R.attr.thumBarDrawble};

        private styleable() {
        }
    }

    private R() {
    }
}
