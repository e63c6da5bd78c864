package com.zf.iosdialog;

public final class R {
	private R() {
	}

	public static final class style {
		private style() {
		}

		public static final int ActionSheetDialogAnimation = 2131558400; // 0x7f0d0000
		public static final int ActionSheetDialogStyle = 2131558401; // 0x7f0d0001
		public static final int AlertDialogStyle = 2131558404; // 0x7f0d0004
		public static final int AppBaseTheme = 2131558408; // 0x7f0d0008
		public static final int AppTheme = 2131558409; // 0x7f0d0009
		public static final int Dialog_bocop = 2131558566; // 0x7f0d00a6
		public static final int Loading_Dialog_trans = 2131558567; // 0x7f0d00a7
		public static final int load_dialog_style = 2131558773; // 0x7f0d0175
		public static final int load_progressbar_style = 2131558774; // 0x7f0d0176
		public static final int round_progress_style = 2131558776; // 0x7f0d0178
	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_main = 2131361843; // 0x7f0a0033
		public static final int dialog_loading = 2131361870; // 0x7f0a004e
		public static final int view_actionsheet = 2131361920; // 0x7f0a0080
		public static final int view_alertdialog = 2131361921; // 0x7f0a0081
	}

	public static final class id {
		private id() {
		}

		public static final int btn1 = 2131230806; // 0x7f080056
		public static final int btn2 = 2131230807; // 0x7f080057
		public static final int btn3 = 2131230808; // 0x7f080058
		public static final int btn4 = 2131230809; // 0x7f080059
		public static final int btn5 = 2131230810; // 0x7f08005a
		public static final int btn_neg = 2131230811; // 0x7f08005b
		public static final int btn_pos = 2131230812; // 0x7f08005c
		public static final int detail_tv = 2131230839; // 0x7f080077
		public static final int img_line = 2131230883; // 0x7f0800a3
		public static final int lLayout_bg = 2131230924; // 0x7f0800cc
		public static final int lLayout_content = 2131230925; // 0x7f0800cd
		public static final int progressBar1 = 2131231010; // 0x7f080122
		public static final int sLayout_content = 2131231057; // 0x7f080151
		public static final int tv_point = 2131231141; // 0x7f0801a5
		public static final int txt_cancel = 2131231170; // 0x7f0801c2
		public static final int txt_msg = 2131231171; // 0x7f0801c3
		public static final int txt_title = 2131231172; // 0x7f0801c4
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int actionsheet_bottom_normal = 2131165268; // 0x7f070054
		public static final int actionsheet_bottom_pressed = 2131165269; // 0x7f070055
		public static final int actionsheet_bottom_selector = 2131165270; // 0x7f070056
		public static final int actionsheet_middle_normal = 2131165271; // 0x7f070057
		public static final int actionsheet_middle_pressed = 2131165272; // 0x7f070058
		public static final int actionsheet_middle_selector = 2131165273; // 0x7f070059
		public static final int actionsheet_single_normal = 2131165274; // 0x7f07005a
		public static final int actionsheet_single_pressed = 2131165275; // 0x7f07005b
		public static final int actionsheet_single_selector = 2131165276; // 0x7f07005c
		public static final int actionsheet_top_normal = 2131165277; // 0x7f07005d
		public static final int actionsheet_top_pressed = 2131165278; // 0x7f07005e
		public static final int actionsheet_top_selector = 2131165279; // 0x7f07005f
		public static final int alert_bg = 2131165283; // 0x7f070063
		public static final int alert_btn_left_pressed = 2131165284; // 0x7f070064
		public static final int alert_btn_right_pressed = 2131165285; // 0x7f070065
		public static final int alert_btn_single_pressed = 2131165286; // 0x7f070066
		public static final int alertdialog_left_selector = 2131165287; // 0x7f070067
		public static final int alertdialog_right_selector = 2131165288; // 0x7f070068
		public static final int alertdialog_single_selector = 2131165289; // 0x7f070069
		public static final int bg_pb_loading = 2131165337; // 0x7f070099
		public static final int loading_dlg_bg = 2131165537; // 0x7f070161
		public static final int round_progress_bg = 2131165613; // 0x7f0701ad
		public static final int trans_bg = 2131165675; // 0x7f0701eb
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int activity_horizontal_margin = 2131099724; // 0x7f06004c
		public static final int activity_vertical_margin = 2131099725; // 0x7f06004d
	}

	public static final class color {
		private color() {
		}

		public static final int actionsheet_blue = 2131034140; // 0x7f05001c
		public static final int actionsheet_gray = 2131034141; // 0x7f05001d
		public static final int actionsheet_red = 2131034142; // 0x7f05001e
		public static final int alertdialog_line = 2131034143; // 0x7f05001f
		public static final int black = 2131034153; // 0x7f050029
		public static final int trans = 2131034254; // 0x7f05008e
	}

	public static final class anim {
		private anim() {
		}

		public static final int actionsheet_dialog_in = 2130771980; // 0x7f01000c
		public static final int actionsheet_dialog_out = 2130771981; // 0x7f01000d
		public static final int alpha_in = 2130771982; // 0x7f01000e
		public static final int load_progress_ani = 2130771983; // 0x7f01000f
	}
}
