/*
 * Builds a dialog entirely in code whose body depends on an integer button type. Every type gets a
 * header row (back button, warning icon, title, close button) and a content text. Type 3 adds a
 * 12-character input row with a confirm button, type 4 adds a token, time and note block, types 1,
 * -1, -2 and 9 add a single center button, and types 2 and 10 add left and right buttons. Callers
 * construct it, set alignment and size, then call setDialogContentView, which builds the views and
 * sizes the window; the text setters only work after that, because the views they write to are
 * created there. Clicks go to optional listener fields, and touch listeners swap each button
 * between the normal and pressed drawables named in the string fields.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;

public class CustomDialogV4 extends Dialog{
	private int height,width;
	private Activity mAct;
	private RelativeLayout warnLayout;
	private float density;
	private TextView titleTextView,contentTv,psTv,tokenTv,timeTv;
	private Button warnButton,centerImageButton,leftImageButton,rightImageButton,confirmBtn;
	private EditText inputTokenEt;
	
	/**
	 * Drawable names are resolved to resource ids through NPUtil.getIDFromDrawable each time a
	 * background is set. Each name with a "Click" suffix is the pressed form of the name before
	 * it: touch listeners apply it on ACTION_DOWN and restore the plain name on ACTION_UP.
	 */
	private String dialogBg="guestbind_corner_bg_9p",buttonBg="btn_horizontal",buttonBgClick="btn_horizontal_click",
	cancelBg="btn_close",cancelBgClick="btn_close_click",warnBg="guestbind_warn_9p",
	backBg="btn_back",backBgClick="btn_back_click",editBg="input",
	confirm1="btn_confirm",confirm2="btn_confirm2",confirm2Click="btn_confirm2_click",tokenBg="input",
	buttonBgCenter="np_dialog_bt_right_9p",buttonBgCenterClick="np_dialog_bt_right_click_9p",buttonBgLeft="np_dialog_bt_left_9p",
	buttonBgLeftClick="np_dialog_bt_left_click_9p",noneBackBg="none";
	
	
	private onLeftListener leftListener;
	private onCenterListener centerListener;
	private onRightListener rightListener;
	private onBackListener backListener;
	private onCancelListener cancelListener;
	private onConfirmListener confirmListener;
	private BitmapDrawable decodedDrawable,decodedDrawable2;
	private static int default_width = 300;//default width of the dialog
	private static int default_height = 200;//default height of the dialog
	
	/**
	 * Selects which blocks dialogUI builds and their margins. It is read only while the views are
	 * built, so changing it afterwards has no effect until setDialogContentView runs again.
	 */
	private int buttonType = 0;
	/**
	 * The values -1 and -2 both mean the content text gets the default gravity; any other value is
	 * passed straight to setGravity.
	 */
	private int align = -1;
	/**
	 * True only while the type 3 input holds exactly 12 characters. The confirm click is forwarded
	 * only while it is true, and the confirm button's released background depends on it.
	 */
	private boolean isConfirm = false;
	
	
	//the current orientation of the device
	private int npOrientation = 0;
	
	private int buttonWidth,buttonHeight;
	
	/**
	 * Width and height are kept in dp and converted only in setDialogContentView, using the
	 * density cached here. No views exist yet, so setters that touch views must wait until
	 * setDialogContentView. Touches outside the window do not dismiss it.
	 */
	public CustomDialogV4(Activity act, int width, int height, int theme) {
		super(act, theme);
		this.mAct=act;
		this.height = height;
		this.width = width;
		this.density = getDensity(act);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		
	}
	
	
	/**
	 * Records the type, builds the view tree, then sizes the window. Both stored sizes must be
	 * positive to apply. For example, 300x200 dp on a density of 2.0 gives a 600x400 px window; if
	 * either size is zero or negative, the window keeps its existing size. Calling it again
	 * rebuilds every view and replaces the field references, so text set earlier is lost.
	 */
	public CustomDialogV4 setDialogContentView(int type){
		buttonType = type;
		setContentView(dialogUI(mAct));
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if(width>0&&height>0){
			lp.width = (int) (width*density);
			lp.height = (int) (height*density);
		}
		lp.gravity = Gravity.CENTER;
		lp.dimAmount=0.5f;
		
		// The dim amount set above only takes effect while FLAG_DIM_BEHIND is on the window.
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		dialogWindow.setAttributes(lp);
		return this;
	}
	
	public CustomDialogV4 setOrientation(int orientation){
		this.npOrientation = orientation;
		return this;
	}
	
	public CustomDialogV4 setDialogCancelable(boolean cancelable){
		this.setCancelable(cancelable);
		return this;
	}
	
	/**
	 * Only takes effect if called before setDialogContentView, which is where these values are
	 * converted and applied.
	 */
	public CustomDialogV4 setWidthHeight(int width,int height){
		this.width = width;
		this.height = height;
		return this;
	}
	
	public CustomDialogV4 setButtonWidthHeight(int x,int y){
		this.buttonWidth = x;
		this.buttonHeight = y;
		return this;
	}

	/**
	 * dialogUI reads this value, so it must be set before setDialogContentView.
	 */
	public CustomDialogV4 setContentAlign(int align){
		this.align = align;
		return this;
	}
	
	

	public CustomDialogV4 setLeftListener(onLeftListener leftListener) {
		this.leftListener = leftListener;
		return this;
	}

	public CustomDialogV4 setCenterListener(onCenterListener centerListener) {
		this.centerListener = centerListener;
		return this;
	}

	public CustomDialogV4 setRightListener(onRightListener rightListener) {
		this.rightListener = rightListener;
		return this;
	}

	public CustomDialogV4 setBackListener(onBackListener backListener) {
		this.backListener = backListener;
		return this;
	}

	public CustomDialogV4 setCancelListener(onCancelListener cancelListener) {
		this.cancelListener = cancelListener;
		return this;
	}
	
	public CustomDialogV4 setConfirmListener(onConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
		return this;
	}
	
	/**
	 * Scale factor from dp to pixels (1.0 at 160 dpi). Every dp size in this class is multiplied
	 * by it and then truncated to int.
	 */
	private float getDensity(Context context){
		float d = context.getResources().getDisplayMetrics().density;
		
		return d;
	}

	
	/**
	 * Overloads Dialog.setTitle(CharSequence). A String argument selects this version, which
	 * writes to the header text view instead of the window title.
	 */
	public CustomDialogV4 setTitle(String content){
		titleTextView.setText(content);
		return this;
	}
	
	/**
	 * Hiding the title shows the warning icon layout in its place. Passing true changes nothing,
	 * so it does not bring back a title that was already hidden.
	 */
	public CustomDialogV4 setTitleVisible(boolean flag){
		
		if (!flag) {
			titleTextView.setVisibility(View.GONE);
			warnLayout.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public CustomDialogV4 setTitleSize(float size){
		titleTextView.setTextSize(size);
		return this;
	}
	
	public CustomDialogV4 setContent(String content){
		contentTv.setText(content);
		return this;
	}
	
	public CustomDialogV4 setContentSize(float size){
		contentTv.setTextSize(size);
		return this;
	}
	
	
	/**
	 * Replaces the warning icon's background with the drawable found by the given name.
	 */
	public CustomDialogV4 setWarnSource(String src){
		
				warnButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, src));
	
		return this;
	}
	/**
	 * psTv is created only for types 3, 4 and 9, so this needs one of those types to have been
	 * built.
	 */
	public CustomDialogV4 setPsTxt(String content){
		psTv.setText(content);
		return this;
	}
	/**
	 * tokenTv and timeTv are created only for type 4.
	 */
	public CustomDialogV4 setTokenTxt(String content){
		tokenTv.setText(content);
		return this;
	}
	
	public CustomDialogV4 setTimeTv(String content){
		timeTv.setText(content);
		return this;
	}
	
	/**
	 * A size of 0 keeps the current text size, which is 10 for the left and right buttons and 18
	 * for the center button. The left and right buttons exist only for types 2 and 10.
	 */
	public CustomDialogV4 setLeftButtonTxt(String content,int Textsize){
		leftImageButton.setText(content);
		if (Textsize!=0) {
			leftImageButton.setTextSize(Textsize);
		}
		return this;
	}
	public CustomDialogV4 setRightButtonTxt(String content,int Textsize){
		rightImageButton.setText(content);
		if (Textsize!=0) {
			rightImageButton.setTextSize(Textsize);
		}
		return this;
	}
	
	/**
	 * The center button exists only for types 1, -1, -2 and 9.
	 */
	public CustomDialogV4 setCenterButtonTxt(String content,int Textsize){
		centerImageButton.setText(content);
		if (Textsize!=0) {
			centerImageButton.setTextSize(Textsize);
		}
		return this;
	}

	
	
	/**
	 * Rows are added to the vertical root layout in this order: header, content, then the
	 * type-specific block, then the button row. The order of the addView calls is the on-screen
	 * order from top to bottom.
	 */
	private View dialogUI(final Activity act){
		RelativeLayout container = new RelativeLayout(act);
		RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp11);
		container.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, dialogBg));
		// This minimum is a raw pixel count and is not scaled by density.
		container.setMinimumHeight(100);
		
		final LinearLayout rootLayout = new LinearLayout(act);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(lp);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		container.addView(rootLayout);
		
		//header layout contains title and button  (back|warn|title|Cencel) header
		LinearLayout headerLayout = new LinearLayout(act);
		LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerLp.setMargins((int)(12*density), (int)(10*density), (int) (12*density), 0);
		headerLayout.setLayoutParams(headerLp);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.addView(headerLayout);
		
		
		//back button
		
		final Button backButton = new Button(act);
		
		
		// The back button starts as GONE, so it takes no header space even though it is fully
		// wired.
		backButton.setVisibility(View.GONE);
		LinearLayout.LayoutParams LM = new LinearLayout.LayoutParams((int)(30*density), (int)(30*density));
		LM.gravity=Gravity.CENTER_HORIZONTAL;
		// Types 1, 9 and 10 give the back button the drawable named by noneBackBg instead of the
		// normal back image.
		if (buttonType==1||buttonType==10||buttonType==9) {
			backButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, noneBackBg));
		}else{
			backButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, backBg));
		}
		backButton.setLayoutParams(LM);
		headerLayout.addView(backButton);
		
		// The click listener is left off for types 1 and 10. Type 9 still forwards back clicks
		// even though its back background is also the noneBackBg drawable.
		if (buttonType!=1&&buttonType!=10) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (backListener!=null) {
						backListener.onClick(arg0);
					}
				}
			});
		}
		// Returning false leaves the event unconsumed, so the button's normal handling still runs
		// after the background swap and onClick can still fire.
		backButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				arg0.getId();
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					backButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, backBgClick));
				}
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					backButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, backBg));
				}
				return false;
			}
		});
		
		//warn layout
		RelativeLayout rel = new RelativeLayout(act);
		// Kept in a field so setTitleVisible(false) can reveal the warning icon after the build.
		warnLayout=rel;
		rel.setVisibility(View.GONE);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rp.setMargins(0, (int)(15*density), 0, 0);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rel.setGravity(Gravity.CENTER);
		rel.setLayoutParams(rp);
		headerLayout.addView(rel);
		
        warnButton = new Button(act);
        		warnButton.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams wp = new RelativeLayout.LayoutParams((int)(40*density),(int)(40*density));
		warnButton.setGravity(Gravity.CENTER);
		warnButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, warnBg));
		warnButton.setLayoutParams(wp);
		rel.addView(warnButton);
		
		
		
		
		//title
		titleTextView = new TextView(act);
		
		LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		tLp.gravity = Gravity.CENTER_HORIZONTAL;
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setLayoutParams(tLp);
		titleTextView.setTextSize(20);
		titleTextView.setTypeface(null, Typeface.BOLD);
		titleTextView.setTextColor(mAct.getResources().getColor(R.color.yellow_dialog_title));
		headerLayout.addView(titleTextView);
		//close button
		final Button cencelButton = new Button(act);
		
		// The close button also starts as GONE. Unlike the back button, its click listener is
		// attached for every type, and types 9 and 10 give it the noneBackBg drawable.
		cencelButton.setVisibility(View.GONE);
		LinearLayout.LayoutParams CLM = new LinearLayout.LayoutParams((int)(30*density), (int)(30*density));
		// This margin is in raw pixels, not dp.
		CLM.rightMargin=2;
		CLM.gravity=Gravity.CENTER_HORIZONTAL;
		if (buttonType==10||buttonType==9) {
			cencelButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, noneBackBg));
		}else{
			cencelButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, cancelBg));
		}
		cencelButton.setLayoutParams(CLM);
		headerLayout.addView(cencelButton);
		
		cencelButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		if (cancelListener!=null) {
				cancelListener.onClick(arg0);
			}
		}
		});
		cencelButton.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
				arg0.getId();
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					cencelButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, cancelBgClick));
				}
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					cencelButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, cancelBg));
				}
				return false;
			}
		});
		
		
		
		//content 
		contentTv = new TextView(act);
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		// Types 3 to 8, and any type above 10, leave the weight unset, so the content only wraps
		// its text. Every other type, including 0, 1, 2, 9, 10 and the negative types, gets weight
		// 1 and stretches to fill the height above the buttons. For example, type 2 gets weight 1
		// and type 4 does not.
		if (buttonType>=3&&buttonType!=10&&buttonType!=9) {
		}else{
			contentLp.weight=1;
		}
		// Bottom margins differ by type: 25dp for type 0, 6dp for type 3 (which also uses 11sp
		// text), and 0 for every other type.
		if (buttonType==0) {
			contentLp.setMargins((int) (20*density), 0, (int) (20*density), (int) (25*density));
		}
	
		if (buttonType==3) {
			contentTv.setTextSize(11);
		contentLp.setMargins((int) (20*density), 0, (int) (20*density), (int) (6*density));
		}else if (buttonType!=0) {
		contentLp.setMargins((int) (20*density), 0, (int) (20*density), 0);
		}
		if (buttonType==2) {
			contentTv.setTextSize(18);
		}
		// Each setGravity call replaces the previous gravity rather than combining with it, so the
		// default case ends with CENTER_VERTICAL alone.
		if (align!=-1&&align!=-2) {
			contentTv.setGravity(align);
		}else{
			contentTv.setGravity(Gravity.LEFT);
			contentTv.setGravity(Gravity.CENTER_VERTICAL);
		}
		contentTv.setLayoutParams(contentLp);
		contentTv.setTextColor(Color.WHITE);
		rootLayout.addView(contentTv);
		
		// Type 3 adds a horizontal row holding a weighted text input and a fixed 30dp confirm
		// button, followed by a note text.
		if (buttonType==3) {
			LinearLayout rowLayout = new LinearLayout(act);
			LinearLayout.LayoutParams rowLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rowLayoutLp.setMargins((int)(20*density), 0, (int) (20*density), 0);
			rowLayout.setLayoutParams(rowLayoutLp);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rootLayout.addView(rowLayout);
			
			inputTokenEt = new EditText(act);
			inputTokenEt.setTextColor(Color.BLACK);
			inputTokenEt.setSingleLine();
			inputTokenEt.setInputType(InputType.TYPE_CLASS_TEXT);
			// The 12-character cap matches the exact-length check in the watcher, so confirm can
			// only be enabled when the input is at its maximum length.
			InputFilter[] filters={new LengthFilter(12)};
			inputTokenEt.setFilters(filters);
			LinearLayout.LayoutParams etLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*density));
			etLp.setMargins((int)(5*density), 0, (int) (2*density), 0);
			etLp.weight=1;
			inputTokenEt.setGravity(Gravity.LEFT);
			inputTokenEt.setGravity(Gravity.CENTER_VERTICAL);
			inputTokenEt.setLayoutParams(etLp);
			inputTokenEt.setPadding((int)(10*density), 0, 0, 0);
			inputTokenEt.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, editBg));
			rowLayout.addView(inputTokenEt);
			inputTokenEt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Re-evaluated after every edit. Typing the 11th character keeps confirm2 and
					// sets false; the 12th character switches to confirm1 and sets true; deleting
					// any character turns it back off.
					if (inputTokenEt.getText().length()==12) {
						confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm1));
						isConfirm=true;
					}else {
						confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm2));
						isConfirm=false;
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					
					
				}
			});
			
			confirmBtn = new Button(act);
			LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams((int)(30*density), (int)(30*density));
			// These margins are raw pixels. The left margin is then overwritten to 2, so the final
			// margins are 2 on the left and 10 on the right.
			clp.setMargins(5, 0, 10, 0);
			clp.leftMargin = 2;
			clp.gravity = Gravity.CENTER_VERTICAL;
			confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm2));
			confirmBtn.setLayoutParams(clp);
			rowLayout.addView(confirmBtn);
			
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps before the input reaches 12 characters are ignored, and the listener
					// receives the full input text.
					if (confirmListener!=null&&isConfirm) {
						confirmListener.onClick(v, inputTokenEt.getText().toString());
					}
				}
			});
			
			confirmBtn.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getId();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, confirm2Click));
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// On release the background goes back to whichever image matches the
						// current validity, not always the disabled one.
						confirmBtn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, isConfirm ? confirm1 : confirm2));
					}
					return false;
				}
			});
			
			
			
			psTv = new TextView(act);
			LinearLayout.LayoutParams psTvLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			
			psTvLp.setMargins((int) (20*density), (int) (6*density), (int) (20*density), 0);
			
			

			if (buttonType==3) {
				psTv.setTextSize(11);
			}
			psTv.setGravity(Gravity.LEFT);
			psTv.setGravity(Gravity.CENTER_VERTICAL);
			psTv.setLayoutParams(psTvLp);
			psTv.setTextColor(Color.BLACK);
			rootLayout.addView(psTv);
			
			
		}
				
		// Type 4 shows a 40dp token box styled like the input, a time line pre-filled from the
		// string resource "transfer_dialog_prompt13", and a note line below it.
		if (buttonType==4) {
			tokenTv = new TextView(act);
			LinearLayout.LayoutParams tokentvlp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			tokentvlp.setMargins((int) (20*density), (int) (5*density), (int) (20*density), 0);
			// Replaces the WRAP_CONTENT height from the constructor with a fixed 40dp.
			tokentvlp.height = (int) (40*density);
			tokenTv.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, tokenBg));
			tokenTv.setGravity(Gravity.LEFT);
			tokenTv.setGravity(Gravity.CENTER_VERTICAL);
			tokenTv.setLayoutParams(tokentvlp);
			tokenTv.setTextColor(Color.BLACK);
			tokenTv.setPadding((int)(10*density), 0, 0, 0);
			rootLayout.addView(tokenTv);
			
			timeTv = new TextView(act);
			LinearLayout.LayoutParams timetvlp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			timetvlp.setMargins((int) (20*density), 0, (int) (20*density), 0);
			
			timeTv.setGravity(Gravity.LEFT);
			timeTv.setText(NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt13"));
			timeTv.setGravity(Gravity.CENTER_VERTICAL);
			timeTv.setLayoutParams(timetvlp);
			timeTv.setTextColor(Color.BLACK);
			rootLayout.addView(timeTv);
			
			psTv = new TextView(act);
			LinearLayout.LayoutParams psTvLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			
			psTvLp.setMargins((int) (20*density), 0, (int) (20*density), 0);
			
			psTv.setGravity(Gravity.LEFT);
			psTv.setGravity(Gravity.CENTER_VERTICAL);
			psTv.setLayoutParams(psTvLp);
			psTv.setTextColor(Color.BLACK);
			rootLayout.addView(psTv);
			
			
		}
		
		//center button
		if (buttonType == 1 || buttonType == -1 || buttonType == -2 || buttonType == 9) {
			// Type 9 gets an extra 8dp top margin on this row. The other center types sit directly
			// under the content.
			LinearLayout middleBtnLayout = new LinearLayout(act);
			LinearLayout.LayoutParams middleBtnLayoutLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (buttonType == 9) {
				middleBtnLayoutLp.setMargins((int)(13*density), (int)(8*density), (int) (13*density), (int) (13*density));
			}else{
			middleBtnLayoutLp.setMargins((int)(13*density), 0, (int) (13*density), (int) (13*density));
			}
			middleBtnLayout.setOrientation(LinearLayout.VERTICAL);
			middleBtnLayout.setLayoutParams(middleBtnLayoutLp);
			rootLayout.addView(middleBtnLayout);
			
			centerImageButton = new Button(act);
			centerImageButton.setTextColor(Color.BLACK);
			centerImageButton.setTypeface(null,Typeface.BOLD);
			// Types 1, -1 and -2 get preset labels from string resources. Type 9 gets no label, so
			// it needs setCenterButtonTxt.
			if (buttonType == 1) {
				centerImageButton.setText(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
			}else if(buttonType == -1){
				centerImageButton.setText(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button3"));
			}else if(buttonType == -2){
				centerImageButton.setText(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button2"));
			}
			centerImageButton.setTextSize(18);
			LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams((int)(160*density), (int)(45*density));
			buttonLp.gravity = Gravity.CENTER_HORIZONTAL;
			buttonLp.weight=1;
			
			centerImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenter));
			
			centerImageButton.setLayoutParams(buttonLp);
			middleBtnLayout.addView(centerImageButton);
			
			centerImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (centerListener!=null) {
						centerListener.onClick(arg0);
					}
				}
			});
			centerImageButton.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					arg0.getId();
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
						centerImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenterClick));
					}
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						centerImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenter));
					}
					return false;
				}
			});
			// The type 9 note is added to the root layout, so it appears below the button row
			// rather than inside it.
			if (buttonType==9) {
				psTv = new TextView(act);
				LinearLayout.LayoutParams psTvLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				
				psTvLp.setMargins((int) (20*density), 0, (int) (20*density), 0);
				
				psTv.setGravity(Gravity.LEFT);
				psTv.setGravity(Gravity.CENTER_VERTICAL);
				psTv.setLayoutParams(psTvLp);
				psTv.setTextColor(Color.BLACK);
				rootLayout.addView(psTv);
			}

		}
		//left right button
		if (buttonType == 2 || buttonType == 10) {
			// Both buttons have a 70dp base width and weight 1, so any extra width is split evenly
			// and the two end up the same size. Their inner margins of 10 and 20 are raw pixels.
			LinearLayout leftrightBtnLayout = new LinearLayout(act);
			LinearLayout.LayoutParams leftrightBtnLayoutLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (buttonType == 10) {
				leftrightBtnLayoutLp.setMargins((int)(13*density), (int)(8*density), (int) (13*density), (int) (13*density));
			}else{
			leftrightBtnLayoutLp.setMargins((int)(13*density), 0, (int) (13*density), (int) (13*density));
			}
			leftrightBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
			leftrightBtnLayout.setLayoutParams(leftrightBtnLayoutLp);
			rootLayout.addView(leftrightBtnLayout);
			
			leftImageButton = new Button(act);
			leftImageButton.setTextColor(Color.WHITE);
			leftImageButton.setTypeface(null,Typeface.BOLD);
			
			leftImageButton.setTextSize(10);
			LinearLayout.LayoutParams leftbuttonLp = new LinearLayout.LayoutParams((int)(70*density), (int)(40*density));
			leftbuttonLp.rightMargin = 20;
			leftbuttonLp.leftMargin = 10;
			leftbuttonLp.gravity = Gravity.CENTER_HORIZONTAL;
			leftbuttonLp.weight=1;
			leftImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgLeft));
			
			leftImageButton.setLayoutParams(leftbuttonLp);
			leftrightBtnLayout.addView(leftImageButton);
			leftImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (leftListener!=null) {
						leftListener.onClick(arg0);
					}
				}
			});
			leftImageButton.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					arg0.getId();
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
						leftImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgLeftClick));
					}
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						leftImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgLeft));
					}
					return false;
				}
			});
			
			rightImageButton = new Button(act);
			rightImageButton.setTextColor(Color.BLACK);
			rightImageButton.setTypeface(null,Typeface.BOLD);
			rightImageButton.setTextSize(10);
			LinearLayout.LayoutParams rightbuttonLp = new LinearLayout.LayoutParams((int)(70*density), (int)(40*density));
			rightbuttonLp.leftMargin = 20;
			rightbuttonLp.rightMargin = 10;
			rightbuttonLp.gravity = Gravity.CENTER_HORIZONTAL;
			
			rightbuttonLp.weight=1;
			
			// The right button uses the same normal and pressed drawables as the center button.
			rightImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenter));
			
			rightImageButton.setLayoutParams(rightbuttonLp);
			leftrightBtnLayout.addView(rightImageButton);
			rightImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (rightListener!=null) {
						rightListener.onClick(arg0);
					}
				}
			});
			rightImageButton.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					arg0.getId();
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
						rightImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenterClick));
					}
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						rightImageButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenter));
					}
					return false;
				}
			});
		}
		
		
		
		
		
		return container;
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input.
	 * BitmapFactory.decodeByteArray returns null when the bytes are not a supported image.
	 */
	private Bitmap decodeBase64(String val)
    {
        byte[] data = Base64.decode(val, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
	
	/**
	 * StateListDrawable uses the first state set that matches, in the order added. The first
	 * drawable id shows while the button is pressed, the second while it is enabled and not
	 * pressed, and a disabled button matches neither.
	 */
	@SuppressWarnings("deprecation")
	public void Btnselector(Button id,int btnNormalPic,int btnS){
		StateListDrawable bg = new StateListDrawable();  
		bg.addState(new int[]{android.R.attr.state_pressed},mAct.getResources().getDrawable(btnNormalPic)); 
		bg.addState(new int[]{android.R.attr.state_enabled},mAct.getResources().getDrawable(btnS)); 
		id.setBackgroundDrawable(bg);  
	}


	/**
	 * Each listener interface is called from its matching button's click handler. A null listener
	 * means that button's clicks are ignored.
	 */
	public static interface onLeftListener{
		public void onClick(View v);
	}
	public static interface onCenterListener{
		public void onClick(View v);
	}
	public static interface onRightListener{
		public void onClick(View v);
	}
	public static interface onBackListener{
		public void onClick(View v);
	}
	
	public static interface onCancelListener{
		public void onClick(View v);
	}
	
	/**
	 * Receives the confirm button and the input text, which is always 12 characters because the
	 * call is gated by isConfirm.
	 */
	public static interface onConfirmListener{
		public void onClick(View v,String str);
	}
	
}
