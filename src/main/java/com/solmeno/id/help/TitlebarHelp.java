/*
 * Looks up the shared title bar's buttons, images and texts once, inside a given view or in an
 * activity's content, and exposes them as public fields so callers can also style them directly.
 * Each setter turns the left button into a back arrow plus the back label, hides the left text,
 * then shows or hides the name, icon and right-side views. A method changes only the views it
 * names, so visibility left by an earlier call persists; for example setBackTvNameTvRight after
 * setBackTvname leaves the right text hidden.
 */
package com.solmeno.id.help;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.id2ui.am.R;

public class TitlebarHelp {
	/**
	 * Used only to reach resources: the back label, the padding dimension and the title strings.
	 */
	private Context context;
	public  Button btTitlebarLeft;
	public  Button btTitlebarRight;
	public  ImageView ivTitlebarLeft;
	public  ImageView ivTitlebarRight;
	public  ImageView ivIco;
	public  TextView tvTitlebarLeft;
	public  TextView tvTitlebarRight;
	public  TextView tvTitlebarName;

	/**
	 * findViewById returns null for an id the view tree lacks, and a setter below would then throw
	 * on that field.
	 */
	public TitlebarHelp(View view) {
		context = view.getContext();
		btTitlebarLeft = (Button) view.findViewById(R.id.bt_titlebar_left);
		btTitlebarRight = (Button) view.findViewById(R.id.bt_titlebar_right);
		tvTitlebarName = (TextView) view.findViewById(R.id.tv_titlebar_name);
		ivIco = (ImageView) view.findViewById(R.id.iv_titlebar_pic);
		tvTitlebarLeft = (TextView) view.findViewById(R.id.tv_titlebar_left);
		tvTitlebarRight = (TextView) view.findViewById(R.id.tv_titlebar_right);
		ivTitlebarLeft  = (ImageView) view.findViewById(R.id.iv_titlebar_left);
		ivTitlebarRight = (ImageView) view.findViewById(R.id.iv_titlebar_right);
	}

	/**
	 * Same lookups as the view constructor, but this must run after setContentView or every field
	 * is null.
	 */
	public TitlebarHelp(Activity context) {
		this.context = context;
		btTitlebarLeft = (Button) context.findViewById(R.id.bt_titlebar_left);
		btTitlebarRight = (Button) context.findViewById(R.id.bt_titlebar_right);
		tvTitlebarName = (TextView) context.findViewById(R.id.tv_titlebar_name);
		ivIco = (ImageView) context.findViewById(R.id.iv_titlebar_pic);
		tvTitlebarLeft = (TextView) context.findViewById(R.id.tv_titlebar_left);
		tvTitlebarRight = (TextView) context.findViewById(R.id.tv_titlebar_right);
		ivTitlebarLeft  = (ImageView) context.findViewById(R.id.iv_titlebar_left);
		ivTitlebarRight = (ImageView) context.findViewById(R.id.iv_titlebar_right);
	}
	/**
	 * 通用titlebar样式，大部分activity可以用到左边图标+文字，name，右边文字
	 * @param titlebarName 标题名字
	 * @param titlebarRight 右边文字id
	 */
	public void setBackTvNameTvRight(int titlebarName, int titlebarRight) {
		btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0,
				0, 0);
		// getDimension returns pixels as a float; the cast drops the fraction.
		btTitlebarLeft.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.titlebar_bt_padding));
		btTitlebarLeft.setText(context.getResources().getString(R.string.back));
		tvTitlebarLeft.setVisibility(View.GONE);
		// The name is resolved to a string here, while the right text passes its resource id
		// straight to setText; both parameters are string resource ids.
		tvTitlebarName.setText(context.getResources().getString(titlebarName));
		ivIco.setVisibility(View.GONE);
		tvTitlebarRight.setText(titlebarRight);
	}
	/**
	 * 通用titlebar样式，大部分activity可以用到左边图标+文字，右边文字(没有名字)
	 * @param titlebarRight 右边文字id
	 */
	public void setBackIvIcomTvRight( int titlebarRight) {
		btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0,0, 0);
		btTitlebarLeft.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.titlebar_bt_padding));
		btTitlebarLeft.setText(context.getResources().getString(R.string.back));
		tvTitlebarLeft.setVisibility(View.GONE);
		// The icon is shown in place of the name, and the right button's visibility is left as it
		// was.
		tvTitlebarName.setVisibility(View.GONE);
		ivIco.setVisibility(View.VISIBLE);
		tvTitlebarRight.setText(titlebarRight);
	}
	/**
	 * @category 通用标题栏，只有后退和中间文字
	 */
	public void setBackTvname(int titlebarName){
		btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0,0, 0);
		btTitlebarLeft.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.titlebar_bt_padding));
		btTitlebarLeft.setText(context.getResources().getString(R.string.back));
		tvTitlebarLeft.setVisibility(View.GONE);
		tvTitlebarName.setText(titlebarName);
		ivIco.setVisibility(View.GONE);
		// Both right-side views are hidden, so this layout has only the back button and the name.
		btTitlebarRight.setVisibility(View.GONE);
		tvTitlebarRight.setVisibility(View.GONE);
	}
	
	/**
	 * @category 通用标题栏，只有后退和中间文字
	 * (name需要动态添加，可以用这个)
	 */
	public void setBackTvname(String name){
		btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0,0, 0);
		btTitlebarLeft.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.titlebar_bt_padding));
		btTitlebarLeft.setText(context.getResources().getString(R.string.back));
		tvTitlebarLeft.setVisibility(View.GONE);
		tvTitlebarName.setText(name);
		ivIco.setVisibility(View.GONE);
		btTitlebarRight.setVisibility(View.GONE);
		tvTitlebarRight.setVisibility(View.GONE);
	}
	/**
	 * Changes only the text, keeping any earlier visibility, so it suits a bar whose name a setter
	 * left visible.
	 */
	public void setTitleName(String name) {
		tvTitlebarName.setText(name);
	}

	public void setIvIco(int res) {
		ivIco.setImageResource(res);
	}

}
