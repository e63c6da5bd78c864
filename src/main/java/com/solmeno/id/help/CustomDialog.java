/*
 * Wraps a DialogHelper in its text-entry layout with number-only input; callers set texts, show it
 * with an OK listener, then read the entered text.
 */
package com.solmeno.id.help;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.solmeno.id2ui.am.R;

public class CustomDialog{

	private DialogHelper helper;

	public CustomDialog(Context context) {
		helper = new DialogHelper(context, DialogHelper.DialogType.ENTER_INFO, R.string.custom, R.string.content_enter_percent_valuse, R.string.hint_enter_percent_valuse);
		// Valid here because the entry layout created above sets the field that setTextType
		// changes.
		helper.setTextType(InputType.TYPE_CLASS_NUMBER);

	} 

	public void showDialog(View.OnClickListener okBt) {
		helper.setOkBtnOnClickListener(okBt);
		helper.showSetInfoDialog();
	}
	
	public String getEditText(){
		return helper.getEditText();
	}

	
	public void setTitle(String title){
		helper.setTitleText(title);
	}
	
	public void setContent(String content){
		helper.setContentText(content);
	}
	
	public void setHint(String hint){
		helper.setHintText(hint);
	}
}
