/*
 * A compound row that inflates text_item_view into itself and exposes its text views as public
 * fields. setItemData fills icons, title and hint in one call, drawing icon glyphs in the
 * iconfont.ttf typeface with a fixed color, and getRightText reads the value back as a String.
 */
package com.obdenix.msirm.base.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenix.msirm.base.app.R;
import com.obdenix.toolkit.typeface.TypefaceHelper;
import com.obdenix.xnframework.app.util.ExStringUtils;

public class TextItemView extends LinearLayout {

	public TextView leftTxtView;
	public TextView txticon;
	public TextView titleTxtView;
	public TextView rightTxtView;
	public TextView rightText;
	public TextView txtLeftPrompt;
	private final Context mContext;
	
	public TextItemView(Context context) {
		// Passing null attributes keeps inflation and view lookup in the two-argument constructor
		// only.
		this(context, null);
	}

	public TextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Attaching to this (true) puts the layout under this LinearLayout, which the findViewById
		// calls below then search, so they must run after inflation.
		LayoutInflater.from(context).inflate(R.layout.text_item_view, this,  
                true);  
		leftTxtView = findViewById(R.id.txtLeft);
		titleTxtView = findViewById(R.id.txtTitle);
		rightTxtView = findViewById(R.id.txtRight);
		txticon = findViewById(R.id.txticon);
		txtLeftPrompt = findViewById(R.id.txtLeftPrompt);
		rightText = findViewById(R.id.txtRightText);
	}



	public void setRightText(String rightString){
		rightText.setText(rightString);
	}

	public void setRightHint(String rightString){
		rightText.setHint(rightString);
	}

	/**
	 * Sets the hint rather than the text, and only ever makes the prompt visible; this class never
	 * hides it again.
	 */
	public void settxtLeftPrompt(String prompt){
		txtLeftPrompt.setHint(prompt);
		txtLeftPrompt.setVisibility(VISIBLE);
	}

	public String getRightText(){
		return ExStringUtils.valueOf(rightText.getText());
	}

	private void setTypeface(TextView txtview, String text) {
		TypefaceHelper.getInstance().setTypeface(txtview, "iconfont.ttf");
		txtview.setText(text);
		txtview.setTextColor(mContext.getResources().getColor(R.color._D4D3D3));
	}

	public void setItemData(String leftIcon, String titleStr, String rightIcon, String rightHint, boolean show){
		// An empty left icon removes its view (GONE), while an empty right icon keeps its space
		// (INVISIBLE); neither branch sets VISIBLE back.
		if (ExStringUtils.isStrEmpty(leftIcon)) {
			leftTxtView.setVisibility(View.GONE);
		} else {
			setTypeface(leftTxtView, leftIcon);
		}

		if (ExStringUtils.isStrEmpty(rightIcon)) {
			rightTxtView.setVisibility(View.INVISIBLE);
		} else {
			setTypeface(rightTxtView, rightIcon);
		}
	    titleTxtView.setText(titleStr);
		rightText.setHint(rightHint);
	    if(show){
	    	txticon.setVisibility(VISIBLE);
	    }
	}

	/**
	 * Clearing the text keeps an earlier icon glyph from drawing over the background drawable.
	 */
	public void setLeftDrawable(int drawableId) {
		leftTxtView.setBackgroundResource(drawableId);
		leftTxtView.setText("");
	}

	public TextView getLeftTxtView() {
		return leftTxtView;
	}

}
