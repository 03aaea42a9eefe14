/*
 * Builds a dialog from the custom_dialog layout. The Builder collects a title, a message and up to
 * two button texts with listeners, and create() inflates the layout, fills it and wires the
 * clicks. The buttons only pass the dialog and a BUTTON_* constant on to the listener. Nothing
 * here dismisses the dialog, so listeners must close it themselves. Each create() call makes a new
 * dialog from the builder's current values.
 */
package com.talvoria.outdoor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvoria.outdoor.R;

/**
 * 带标题、内容和两个按钮的对话框，用 Builder 创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * Every setter returns this so calls can be chained before create().
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 没设文字的按钮不显示；点按钮时把对话框和 BUTTON_POSITIVE/BUTTON_NEGATIVE 交给监听 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must be requested before setContentView below, or the window throws. It removes the
			// window's own title because the layout supplies one.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflating with a null parent drops the root's layout_ attributes, and the dialog
			// window sizes the view.
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);

			Button positive = (Button) layout.findViewById(R.id.custom_dialog_positive);
			// A null text hides the button with GONE, so it takes no space, even if a listener was
			// set. An empty string still shows it.
			if (positiveButtonText != null) {
				positive.setText(positiveButtonText);
				positive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A button with text but no listener is shown and does nothing when
						// clicked.
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				positive.setVisibility(View.GONE);
			}

			Button negative = (Button) layout.findViewById(R.id.custom_dialog_negative);
			if (negativeButtonText != null) {
				negative.setText(negativeButtonText);
				negative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				negative.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
