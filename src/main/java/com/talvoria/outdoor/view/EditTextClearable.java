/*
 * An EditText that shows a close icon as its right compound drawable while it holds text, and
 * clears itself when a touch is released over that icon. A text watcher and a focus listener keep
 * the icon in step with the text and focus, and the touch listener performs the clear and then
 * notifies an optional listener. When scrollOnFocus has attached a ScrollViewResizable, every
 * touch also scrolls it and arms its forced scroll, so the position is restored when the view
 * shrinks.
 */
package com.talvoria.outdoor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.talvoria.outdoor.R;

public class EditTextClearable extends EditText{

	public String defaultValue = "";
	
	/**
	 * The icon's 30 by 30 bounds, set in init, size the drawn icon and also the width of the tap
	 * zone checked in onTouch.
	 */
	protected Drawable imgX = getResources().getDrawable(R.drawable.icon_close);
	
	public interface OnClearEventListener{
		void doActionAfterClear();
	}
	
    protected OnClearEventListener onClearEventListener;

    Context context;
	
	public EditTextClearable(Context context) {
		super(context);
        this.context = context;
		init();
	}

	public EditTextClearable(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
		init();
	}

	public EditTextClearable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
		init();
	}
	
	/**
	 * Each constructor calls this, so text present at construction already decides whether the
	 * icon starts visible.
	 */
	public void init() {

		imgX.setBounds(0, 0, 30, 30);

		manageClearButton();

		this.setOnTouchListener(new ClearableOnTouchListener(this));

		this.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				EditTextClearable.this.manageClearButton();
			}

			public void afterTextChanged(Editable arg0) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
		
		EditTextClearable.this.setOnFocusChangeListener(new ClearableOnFocusChangeListener(this));
	}

	/**
	 * Only emptiness matters here, not focus, so typing while focused shows the icon and clearing
	 * the text hides it.
	 */
	void manageClearButton() {
		if (this.getText().toString().equals(""))
			removeClearButton();
		else
			addClearButton();
	}

	/**
	 * Only slot 2 (right) is replaced; getCompoundDrawables orders slots left, top, right, bottom,
	 * so the other three are kept.
	 */
	void addClearButton() {
		this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1], 
                imgX,
                this.getCompoundDrawables()[3]);
	}

	void removeClearButton() {
		this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1], 
                null,
                this.getCompoundDrawables()[3]);
	}

    public void setOnClearEventListener(OnClearEventListener onClearEventListener){
        this.onClearEventListener = onClearEventListener;
    }
	
    public static class ClearableOnFocusChangeListener implements OnFocusChangeListener {
    	
    	EditTextClearable et;
    	public ClearableOnFocusChangeListener(EditTextClearable et) {
		    super();
		    this.et = et;
        }
    	
		/**
		 * Losing focus always hides the icon, while gaining focus shows it only if there is text.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				et.removeClearButton();
			} else if (et.getText()!= null && et.getText().toString().length() > 0) {
				et.addClearButton();
			} 
		}
    }

    public static class ClearableOnTouchListener implements OnTouchListener {

    	EditTextClearable et;
    	
        public ClearableOnTouchListener(EditTextClearable et) {
			super();
			this.et = et;
		}
        
		/**
		 * Returns false in every case, so the EditText still handles the touch itself (cursor,
		 * focus, keyboard).
		 */
		public boolean onTouch(View v, MotionEvent event) {

    		if(et.scrollView != null){
				if (et.targetView != null) { 
					// A target view takes precedence over a scroll value; a target bottom of 400
					// scrolls to 406 and arms the same absolute position for the next resize.
					et.scrollView.scrollTo(0, et.targetView.getBottom() + 6);
					et.scrollView.setForceScroll(true, et.targetView.getBottom() + 6, 0);
				} else if (et.scrollValue > 0) {
					// Relative, so only once per touch (at its down), not on every move and up.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						et.scrollView.scrollBy(0, et.scrollValue);
					et.scrollView.setForceScroll(true, 0, et.scrollValue);
				} else {
					// Disarms any forced scroll left from an earlier setup.
					et.scrollView.setForceScroll(false, 0, 0);
				}
        	}
    		
			if (et.getCompoundDrawables()[2] == null) {
				return false;
			}
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return false;
			}
			// Touch released over the clear icon at the right edge
			if (event.getX() > et.getWidth() - et.getPaddingRight() - et.imgX.getBounds().width()) {
				// With width 300, right padding 10 and a 30-wide icon, any release with x above
				// 260 clears the field.
				et.clearFocus();
				et.setText("");
				et.removeClearButton();

                if(et.onClearEventListener != null){
                    et.onClearEventListener.doActionAfterClear();
                }
			}
			
			
			return false;
		}
    }

	/**
	 * Null means touches do no scrolling, and a scrollValue of 0 or less disables relative
	 * scrolling.
	 */
	ScrollViewResizable scrollView;
	View targetView;
	int scrollValue;

	/**
	 * The passed view must be a ScrollViewResizable, or the cast throws ClassCastException;
	 * neither overload resets the other's field.
	 */
	public void scrollOnFocus(ScrollView scroll, View targetView) {
		this.scrollView = (ScrollViewResizable) scroll;
		this.targetView = targetView;
	}
	
	public void scrollOnFocus(ScrollView scroll, int value) {
		this.scrollView = (ScrollViewResizable) scroll;
		this.scrollValue = value;
	}
		}
