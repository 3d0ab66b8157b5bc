/*
 * Attaches listeners to views with static helpers. One TextWatcher can be shared across several
 * EditTexts, and each click listener is wrapped in a SingleClickListener before being set, with or
 * without an explicit interval.
 */
package com.quarizo.vcare.helper;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quarizo.vcare.listener.SingleClickListener;

public class BindHelper {
	
	/**
	 * The same watcher instance is added to every field, so its callbacks alone do not say which
	 * field changed.
	 */
	public static void bindTextWatchers(TextWatcher w, EditText... ets) {
		for (EditText et : ets) {
			et.addTextChangedListener(w);
		}
	}
	
	public static void bindClick(View.OnClickListener listener, View view){
		view.setOnClickListener(new SingleClickListener(listener));
	}
	public static void bindClickWithInterval(View.OnClickListener listener, View view , long interval){
		view.setOnClickListener(new SingleClickListener(listener, interval));
	}
	/**
	 * Each view gets its own SingleClickListener wrapping the one shared listener.
	 */
	public static void bindClicks(View.OnClickListener listener, View... views){
		for(View view : views){
			view.setOnClickListener(new SingleClickListener(listener));
		}
	}
	public static void unbindClick(View view){
		view.setOnClickListener(null);
	}
	
}
