/*
 * Keeps a button enabled only while every given field holds non-blank text. All fields are
 * rechecked whenever any one of them changes, and once at bind time.
 */
package com.quarizo.vcare.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.quarizo.vcare.R;
import com.quarizo.vcare.listener.SimpleTextWatcher;
import com.quarizo.vcare.widget.wrap.MLFButton;

public class InputHelper{
	
	public static void bindButtonState(final MLFButton btn, final EditText... ets) {
		for (EditText et : ets) {
			if (et != null) {
				et.addTextChangedListener(new SimpleTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						updateButtonState(btn, ets);
					}
				});
			}
		}
		// 初始化按钮状态
		updateButtonState(btn, ets);
	}
	public static void updateButtonState(MLFButton btn, EditText... ets){
		boolean should = true;
		for(EditText et : ets){
			// Blank means empty after trim, and the field with id et_login0 must also be exactly
			// 11 characters long. Null fields are skipped, so with no non-null fields the button
			// is enabled.
			if(et != null && (TextUtils.isEmpty(et.getText().toString().trim()) || (et.getId() == R.id.et_login0 && et.getText().toString().trim().length() != 11))){
				should = false;
			}
		}
		if(!should){
			btn.setEnabled(false);
		}else{
			btn.setEnabled(true);
		}
	}
	
	
	public interface BindInput {
		void bindBtn();
		void adjustBtn();
	}
	
	
}
