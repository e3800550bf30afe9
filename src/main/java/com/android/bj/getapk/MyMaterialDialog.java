/*
 * Wraps a MaterialDialog built with fixed content and button colours, a confirm and a cancel
 * button, and a button callback. The three constructors build the same dialog and differ only in
 * the button labels (fixed or given by the caller) and in whether the dialog can be cancelled.
 * Each button press runs the library's handler first and then the matching protected hook, which
 * does nothing unless a subclass overrides it. show and dismiss check the dialog's state first, so
 * repeated calls do nothing.
 */
package com.android.bj.getapk;

import android.content.Context;
import android.graphics.Color;

import com.afollestad.materialdialogs.MaterialDialog;

public class MyMaterialDialog {
	MaterialDialog materialDialog;

	/**
	 * Uses the fixed button labels and always allows cancelling.
	 */
	public MyMaterialDialog(Context context, String title, String message) {
		materialDialog = new MaterialDialog.Builder(context).title(title)
				.content(message).contentColor(Color.parseColor("#212121"))
				.positiveText("ĐỒNG Ý")
				.positiveColor(Color.parseColor("#4285f4")).negativeText("KHÔNG")
				.negativeColor(Color.parseColor("#4285f4"))
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// The hook runs after the library's own handling of the press.
						onPositiveCallback(dialog);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						onNegativeCallback(dialog);
					}
					
				}).cancelable(true).build();
	}
	
	public MyMaterialDialog(Context context, String title, String message, boolean isCancelable) {
		materialDialog = new MaterialDialog.Builder(context).title(title)
				.content(message).contentColor(Color.parseColor("#212121"))
				.positiveText("ĐỒNG Ý")
				.positiveColor(Color.parseColor("#4285f4")).negativeText("KHÔNG")
				.negativeColor(Color.parseColor("#4285f4"))
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						onPositiveCallback(dialog);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						onNegativeCallback(dialog);
					}
					
				}).cancelable(isCancelable).build();
	}
	
	/**
	 * The only constructor that lets the caller choose both button labels.
	 */
	public MyMaterialDialog(Context context, String title, String message, String positiveButtonTitle,
			String negativeButtonTitle, boolean isCancelable) {
		materialDialog = new MaterialDialog.Builder(context).title(title)
				.content(message).contentColor(Color.parseColor("#212121"))
				.positiveText(positiveButtonTitle)
				.positiveColor(Color.parseColor("#4285f4")).negativeText(negativeButtonTitle)
				.negativeColor(Color.parseColor("#4285f4"))
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						onPositiveCallback(dialog);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						onNegativeCallback(dialog);
					}
					
				}).cancelable(isCancelable).build();
	}
	
	/**
	 * Called when the positive button is pressed; override to handle it.
	 * 
	 * @param dialog
	 */
	protected void onPositiveCallback(MaterialDialog dialog) {
		
	}
	
	/**
	 * Called when the negative button is pressed; override to handle it.
	 * 
	 * @param dialog
	 */
	protected void onNegativeCallback(MaterialDialog dialog) {
		
	}

	public void show() {
		// Skips show when the dialog is already visible, so calling it twice does not show it
		// again.
		if (materialDialog != null && !materialDialog.isShowing())
			materialDialog.show();
	}

	public boolean isShowing() {
		// Reports false when no dialog was built.
		return (materialDialog == null) ? false : materialDialog.isShowing();
	}

	public void dismiss() {
		if (materialDialog != null && materialDialog.isShowing())
			materialDialog.dismiss();
	}

	public MaterialDialog getMaterialDialog() {
		return materialDialog;
	}

}
