/*
 * Implements a draggable floating logo drawn in its own WindowManager window, with a companion
 * menu window that slides out beside it. initView must run after construction and before any
 * touch, since it adds both windows and fills logoParams and menuParams, which every later move,
 * snap and menu call rewrites. Touches go through onTouch to touchDown, touchMove and touchUp, and
 * on release handleLogoView picks the next FloatStatus: NORMAL snapped to a side, MENUON with the
 * menu open, or SMALL shrunk at an edge. An optional Timer from setCountDown shares isTouch with
 * onTouch and, after an idle period, posts to handler, which folds the menu or pushes the logo to
 * an edge.
 */
package com.sylavik.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylavik.sdk.utils.AnimUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatImageView extends ImageView implements View.OnTouchListener {

    private Context mContext;
    private WindowManager mWindowManager;
    // 定义浮动窗口布局
     private LinearLayout logoLayout;
    // 菜单视图
    private View menuView;
    //logo初始坐标
    private float[] logoXY = new float[2];
    // 作为window显示的浮标和菜单的布局参数
     private WindowManager.LayoutParams logoParams;
     private WindowManager.LayoutParams menuParams;
     // 屏幕宽度
     private int width;
     /**
      * Mirrors MENUON for outside callers; showMenu and foldMenu set it, but setShowMenu can
      * change it without touching currentStatus.
      */
     private boolean isShowMenu;
     
    // 判断是否点击
    private volatile boolean isTouch = true;
    /**
     * Set only by setCountDown; removeView cancels it when present.
     */
    private Timer timer;
    
    private int menuon_img_Rid;
    private int normal_img_Rid;

	/**
	 * handleLogoView and the countdown handler switch on this; showMenu acts only from NORMAL and
	 * foldMenu only from MENUON.
	 */
	private FloatStatus currentStatus;
    
    private static final long TIME_ANIM = 100; // 动画事件
    private static final long TIME_MENU = 300; // menu淡出事件
    /**
     * Pixel tolerance on each axis for a press and release to count as a click: a down at (100,
     * 200) and an up at (110, 215) differ by 10 and 15, both under 25.
     */
    private static final int DISTANCE_CLICK_ERROR = 25;
    /**
     * Gap in pixels kept between a snapped logo and the screen edge; a SMALL logo released within
     * this distance of an edge stays small.
     */
    private static final int DISTANCE_MARGIN = 25;
    private static final int DISTANCE_IN_LOGO_ERROR = 5;
    /**
     * A NORMAL logo released less than this many pixels from the nearer screen edge shrinks to
     * SMALL instead of snapping.
     */
    private static final float DISTANCE_CHANGE_LOGO = 20.0f;
    /**
     * Message code sent by the countdown timer to handler.
     */
    private static final int WHAT_COUNT_DOWN = 0;
    
    // 构造方法 ，初始化view相关状态

    public FloatImageView(Context context, WindowManager windowManager,int width,int normal_img_Rid,int menuon_img_Rid){
    	// width is the screen width that every side test and edge snap measures against; the two
    	// resource IDs are the logo images for the menu-closed and menu-open states.
    	super(context);
    	this.mContext = context;
    	this.mWindowManager = windowManager;
    	this.width = width;
        this.normal_img_Rid = normal_img_Rid;
        this.menuon_img_Rid = menuon_img_Rid;
    	
        // The view is its own touch listener, so all drag and click handling arrives through
        // onTouch.
        setOnTouchListener(this);
        // 设置自身初始图像
        setImageResource(normal_img_Rid);
        currentStatus = FloatStatus.NORMAL;    
    }
     
    //初始化logo和menu
    public void initView(View menuView) {
        // initLogo must run first: initMenu copies logoParams.x and y, and logoParams would still
        // be null otherwise.
        initLogo();
        // 初始化menu
        initMenu(menuView);        
    }
    
    //删除浮标
    public void removeView(){
    	// Both windows must have been added by initView; the menu window is menuView's parent, not
    	// menuView itself.
    	mWindowManager.removeView(logoLayout);
        mWindowManager.removeView((View)menuView.getParent());
        if(timer != null)
        	timer.cancel();
    }
    
    // ***************************************************************************
    // 自定义view事件处理
    // ***************************************************************************
     
    public void showMenu() {
    	if(currentStatus == FloatStatus.NORMAL){
    		// On the left half the menu window sits just right of the logo, otherwise just left of
    		// it: a 100-wide logo at x 25 puts the menu at x 125, and a logo at x 955 with a
    		// 300-wide menu puts it at x 655. menuOn gets the menu width, negated on the left
    		// side.
    		if(isLeft(logoParams.x)){
	            menuParams.x = logoParams.x + getWidth() ;
	            menuParams.y = logoParams.y;
	            
	            mWindowManager.updateViewLayout((View)menuView.getParent(), menuParams); 
	            menuOn(-menuView.getWidth());
    		}
    		else{
                menuParams.x = logoParams.x - menuView.getWidth();
                menuParams.y = logoParams.y;
                
                mWindowManager.updateViewLayout((View)menuView.getParent(), menuParams);
                menuOn(menuView.getWidth());
    		}
    		setImageResource(menuon_img_Rid);
    		currentStatus =  FloatStatus.MENUON;
    		isShowMenu = true;
    	}
    }
    
    public void foldMenu(){
		// Uses the same signed menu width as showMenu for the same side.
		if(currentStatus == FloatStatus.MENUON){
			if(isLeft(logoParams.x)){
				menuOff(-menuView.getWidth());
			}
			else {
				menuOff(menuView.getWidth());
			}
			
			setImageResource(normal_img_Rid);
			currentStatus = FloatStatus.NORMAL;
			isShowMenu = false;
		}
    }
    
    public void hide(){
    	// Only visibility changes; both windows stay added to the WindowManager.
    	setVisibility(View.GONE);
    	menuView.setVisibility(View.GONE);
    }
    
    public void show(){
    	setVisibility(View.VISIBLE);
    	menuView.setVisibility(View.VISIBLE);
    }
    
    public boolean isShowMenu(){
    	return isShowMenu;
    }
    
    /**
     * Changes only the flag; currentStatus and the menu's position are left as they are.
     */
    public void setShowMenu(boolean isShowMenu){
    	this.isShowMenu = isShowMenu;
    }
    
	private void initLogo() {
          // The logo window starts at the left margin at the top, sized to its content;
          // FLAG_NOT_FOCUSABLE keeps key input from going to this window.
          logoParams = new WindowManager.LayoutParams();
          logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
          logoParams.format = PixelFormat.RGBA_8888;
          logoParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
          logoParams.gravity = Gravity.LEFT | Gravity.TOP;
          logoParams.x = DISTANCE_MARGIN;
          logoParams.y = 0;
          logoParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
          logoParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
          
          logoLayout = new LinearLayout(mContext);
          // The logo is wrapped in a LinearLayout that becomes the window; touchMove and
          // keepToSide update that parent through getParent().
          logoLayout.addView(this);
          mWindowManager.addView(logoLayout, logoParams);
     }
    
     @SuppressLint("NewApi")
private void initMenu(View menuView) {
          // menuView must already have a parent view, since that parent, not menuView, is hidden
          // and added as the menu window.
          this.menuView = menuView;
          // Shifts the menu a full screen width to the left inside its parent, which stays
          // invisible until the first menuOn.
          menuView.setX(-width);
          ((View)menuView.getParent()).setVisibility(View.INVISIBLE);
          menuParams = new WindowManager.LayoutParams();
          menuParams.type = WindowManager.LayoutParams.TYPE_PHONE;
          menuParams.format = PixelFormat.RGBA_8888;
          // Starts at the logo's position; showMenu recomputes x and y before each opening.
          menuParams.x = logoParams.x;
          menuParams.y = logoParams.y;
          menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
          menuParams.gravity = Gravity.LEFT | Gravity.TOP;
          menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
          menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
          mWindowManager.addView((View)menuView.getParent(), menuParams);
     }
     
     @Override
     public boolean onTouch(View v, MotionEvent event) {
    	 // Setting isTouch on every event restarts the idle countdown, which fires only after a
    	 // full tick in which it stayed false.
    	 boolean result = true;    	 
    	 synchronized (this) {
    		 isTouch = true;
    	 }
         switch(event.getAction()){
         case MotionEvent.ACTION_DOWN:
        	 touchDown(v, event.getRawX(), event.getRawY());
        	 break;
         case MotionEvent.ACTION_UP:
        	 touchUp(v, event.getRawX(), event.getRawY());
        	 break;
         case MotionEvent.ACTION_MOVE:
        	 touchMove(v, event.getRawX(), event.getRawY());
        	 break;
         // Other actions, such as cancel, are reported as not handled.
         default:
        	 result = false;
         }
         return result;
     }
     
     private void touchDown(View v, float x, float y){
    	 // The start point is recorded only for presses inside the logo; otherwise logoXY keeps
    	 // the previous release point, which then decides whether touchUp counts as a click.
    	 if(isInView(x, y, this)){
    		logoXY[0] = x;
    		logoXY[1] = y;
    	 }
     }
     
     private void touchMove(View v, float x, float y){  	
    	 // Centres the logo window under the finger: a raw x of 500 with a 100-pixel-wide logo
    	 // puts the window at x 450.
    	 logoParams.x = (int) x - getWidth()/2;
         logoParams.y = (int) y - getHeight()/2;
         mWindowManager.updateViewLayout((View)getParent(), logoParams);
     }
     
     private void touchUp(View v, float x, float y){
    	 handleLogoView(x, y);
     }
     
     // touchUp 逻辑分发
     private void handleLogoView(float x, float y){  	 
    	// From MENUON any release snaps the logo to the nearer side and folds the menu. From
    	// NORMAL a click snaps and opens the menu, a drag ending within DISTANCE_CHANGE_LOGO of an
    	// edge shrinks the logo there, and any other drag snaps to the nearer side. From SMALL the
    	// logo grows back only if released more than DISTANCE_MARGIN from both edges. Each branch
    	// then stores the release point.
    	switch(currentStatus){
    	case MENUON: 
    		keepToSide(isLeft(x), y);
    		foldMenu();
    		saveXY(x, y);
    		break;
    		
    	case NORMAL: 
    		// A click needs the release inside the logo and within DISTANCE_CLICK_ERROR of the
    		// recorded down point on both axes.
    		if(isInView(x, y, this) && Math.abs(logoXY[0] - x) < DISTANCE_CLICK_ERROR && Math.abs(logoXY[1] - y) < DISTANCE_CLICK_ERROR){
	    		keepToSide(isLeft(x), y);
	    		showMenu();
    		}
	    	else { 
	    		if(isLeft(x)){
		    		if(x < DISTANCE_CHANGE_LOGO){
		    			changeSmall();
		    			changeAlpha(1.0f, 0.5f);
		    			// With a 100-pixel logo this passes -25 on the left side and 25 on the
		    			// right.
		    			changeLocation(- getWidth()/4);
		    			currentStatus = FloatStatus.SMALL;
		    		}
		    		else{
		    			keepToSide(true, y);
		    		}
	    		}
	    		else{
	    			// On a 1080-wide screen a release at x 1065 leaves 15, under 20, so the logo
	    			// shrinks at the right edge.
	    			if(width - x < DISTANCE_CHANGE_LOGO){
		    			changeSmall();
		    			changeAlpha(1.0f, 0.5f);
		    			changeLocation(getWidth()/4);
		    			currentStatus = FloatStatus.SMALL;
		    		}
		    		else{
		    			keepToSide(false, y);
		    		}
	    		}
	    	}    		
    		saveXY(x, y);
    		break;
    		
    	case SMALL :
    		// On a 1080-wide screen a SMALL logo released at x 20 stays small, while one released
    		// at x 300 grows back and snaps left.
    		if(x > DISTANCE_MARGIN && width - x > DISTANCE_MARGIN){ 
    			changeBig();
    			changeAlpha(0.5f, 1.0f);
    			changeLocation(0.0f);
    			keepToSide(isLeft(x), y);
    			currentStatus = FloatStatus.NORMAL;
    		}
    		saveXY(x, y);
    		break;
    	}
     }
     
     private boolean isInView(float x, float y, View view){
    	int[]location=new int[2];
		view.getLocationOnScreen(location);

		// The test box has the view's size but is offset DISTANCE_IN_LOGO_ERROR pixels right and
		// down from its on-screen position, with strict bounds.
		boolean result = x > location[0] + DISTANCE_IN_LOGO_ERROR && x < location[0] + view.getWidth() + DISTANCE_IN_LOGO_ERROR
				&& y > location[1] + DISTANCE_IN_LOGO_ERROR && y < location[1] + view.getHeight() + DISTANCE_IN_LOGO_ERROR;
    	return result;
     }

	private boolean isLeft(float xPos) {
		// Integer division sets the split: on a 1080-wide screen x 539.9 is left and 540 is right.
		return xPos < width / 2;
	}
	
	private void clearXY(){
		logoXY[0] = -1.0f;
		logoXY[1] = -1.0f;
	}   
	
	/**
	 * The countdown handler later reads this point to push the logo to the nearer edge.
	 */
	private void saveXY(float x, float y){
		logoXY[0] = x;
		logoXY[1] = y;
	}
	
	/**
	 * Both branches centre the logo vertically on y; the right branch keeps DISTANCE_MARGIN
	 * between the logo's right edge and the screen edge, so a 100-wide logo on a 1080-wide screen
	 * lands at x 955.
	 */
	private void keepToSide(boolean isLeft, float y){
		if(isLeft){
			logoParams.x = DISTANCE_MARGIN;
			logoParams.y = (int) y - getHeight()/2;
	        mWindowManager.updateViewLayout((View)getParent(), logoParams);
		}
		else{
			logoParams.x = width - DISTANCE_MARGIN - getWidth();
			logoParams.y = (int) y - getHeight()/2;
	        mWindowManager.updateViewLayout((View)getParent(), logoParams);
		}
	}

	private void changeSmall(){
		AnimUtil.changeSize(this, TIME_ANIM, 1, 0.5f, 1, 0.5f);
	}
	
	// logo 恢复原大小
	private void changeBig(){
		// The start and end arguments are those of changeSmall swapped.
		AnimUtil.changeSize(this, TIME_ANIM, 0.5f, 1, 0.5f, 1);
	}
		
	//logo 角落隐藏，露出1/4
	private void changeLocation(float distance){
		// Called with 0 on return to NORMAL and with a quarter logo width, signed by side, on
		// shrinking.
		AnimUtil.changeLocation(this, TIME_ANIM, TIME_ANIM, 0.0001f, distance);
	}
	
	//logo 淡入淡出
	private void changeAlpha(float startAlpha, float endAlpha){
		AnimUtil.changeAlpha(this, TIME_ANIM, startAlpha, endAlpha);
	}
	
	//menu 移入移出
	private void menuOn(float distance){
		// The menu window's parent becomes visible here, having been hidden since initMenu.
		AnimUtil.changeLocation(menuView, TIME_MENU, 0, distance, 0.0f);
		((View)menuView.getParent()).setVisibility(View.VISIBLE);
	}
	
	private void menuOff(float distance){
		// The menu window itself stays visible after folding; only menuView is moved.
		AnimUtil.changeLocation(menuView, TIME_MENU, 0, 0.0001f, distance);
	}
	
	public void setCountDown(int timeDown){
		// Ticks every timeDown milliseconds, starting immediately. The first tick after a touch
		// clears isTouch; a tick that finds it already clear posts WHAT_COUNT_DOWN, so an idle
		// logo reacts after one to two periods. Timer rejects a period of zero or less.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Locks on the view, like onTouch, so setting and clearing isTouch cannot
				// interleave.
				synchronized (FloatImageView.this) {
					if(isTouch)
						isTouch = false;
					else
						handler.sendEmptyMessage(WHAT_COUNT_DOWN);
				}
			}
		}, 0, timeDown);
	}
	/**
	 * MENUON: menu open; NORMAL: full-size logo snapped to a side; SMALL: shrunk, faded logo at an
	 * edge.
	 */
	private enum FloatStatus {
		MENUON, NORMAL, SMALL 
	}
	
    /**
     * Created without a Looper, so it runs on the thread that built the view rather than the Timer
     * thread. An open menu is folded; a NORMAL logo is dragged to x 0 or width and released there,
     * reaching the edge-shrink branch when the release is not taken as a click; SMALL is left
     * alone.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == WHAT_COUNT_DOWN)
    		switch(currentStatus){
    		case MENUON:
    			foldMenu();
    			break;
    		case NORMAL:
    			if(isLeft(logoXY[0])) {
    				touchMove(FloatImageView.this, 0, logoXY[1]);
    				handleLogoView(0, logoXY[1]);
    			}
    			else {
    				touchMove(FloatImageView.this, width, logoXY[1]);
    				handleLogoView(width, logoXY[1]);
    			}   				
    			break;
    		}
    	}
    };
}
