package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zf.iosdialog.OnSheetMyItemClickListner;
import com.zf.iosdialog.R;
import com.zf.iosdialog.bean.SheetItem;

import java.util.List;

/**
 * iOS style action sheet at the bottom of the screen: an optional title, one row per SheetItem and
 * a cancel row. A tap on a row hands that item's id to the listener and closes the sheet.
 */
public class IosDialog extends Dialog {

	/**
	 * Text colours the callers can choose for the rows, the title and the cancel row.
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Black("#000000"), Orange("#FF8A00"), Otto("#00A0E9");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	// Rows beyond this number scroll inside half the screen height.
	private static final int MAX_UNSCROLLED_ITEMS = 7;
	private static final int ITEM_HEIGHT_DP = 45;
	private static final int ITEM_TEXT_SIZE_SP = 18;

	private Context context;
	private Display display;
	private TextView txt_title;
	private TextView txt_cancel;
	private ScrollView sLayout_content;
	private LinearLayout lLayout_content;
	private boolean showTitle = false;
	/** Null keeps the layout's default row colour. */
	private SheetItemColor itemColor;
	private List<SheetItem> sheetItemList;
	private OnSheetMyItemClickListner listener;

	public IosDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		this.context = context;
		init();
	}

	private void init() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// The sheet spans the whole screen width.
		view.setMinimumWidth(display.getWidth());
		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setTitle(CharSequence title) {
		showTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
	}

	public void setTitleColor(SheetItemColor color) {
		txt_title.setTextColor(Color.parseColor(color.getName()));
	}

	public void setTxt_cancelColor(SheetItemColor color) {
		txt_cancel.setTextColor(Color.parseColor(color.getName()));
	}

	/**
	 * Applies to every row; the rows are built in show.
	 */
	public void setItemColor(SheetItemColor color) {
		itemColor = color;
	}

	public void setSheetItems(List<SheetItem> items, OnSheetMyItemClickListner listener) {
		this.sheetItemList = items;
		this.listener = listener;
	}

	@Override
	public void show() {
		buildItems();
		super.show();
	}

	private void buildItems() {
		lLayout_content.removeAllViews();
		if (sheetItemList == null || sheetItemList.isEmpty()) {
			return;
		}
		int size = sheetItemList.size();
		if (size > MAX_UNSCROLLED_ITEMS) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
			params.height = display.getHeight() / 2;
			sLayout_content.setLayoutParams(params);
		}

		int height = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < size; i++) {
			final SheetItem item = sheetItemList.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.getName());
			textView.setTextSize(ITEM_TEXT_SIZE_SP);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(itemBackground(i, size));
			if (itemColor == null) {
				textView.setTextColor(context.getResources().getColor(R.color.actionsheet_blue));
			} else {
				textView.setTextColor(Color.parseColor(itemColor.getName()));
			}
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickItem(item.getId());
					}
					dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	/**
	 * Rounded corners only where the group ends: a title, when shown, is the group's top.
	 */
	private int itemBackground(int index, int size) {
		if (size == 1) {
			return showTitle ? R.drawable.actionsheet_bottom_selector : R.drawable.actionsheet_single_selector;
		}
		if (index == size - 1) {
			return R.drawable.actionsheet_bottom_selector;
		}
		if (index == 0 && !showTitle) {
			return R.drawable.actionsheet_top_selector;
		}
		return R.drawable.actionsheet_middle_selector;
	}
}
