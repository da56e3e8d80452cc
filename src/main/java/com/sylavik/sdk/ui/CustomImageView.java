/*
 * An ImageView tile that draws a state-dependent icon in its lower-left corner with a name strip
 * beside it, and carries a uid and index for its owner. setState chooses what onDraw paints:
 * SELECTED and NORMAL draw the pressed or normal icon and then the name, while EMPTY hides the
 * view.
 */
package com.sylavik.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sylavik.sdk.utils.Resource;

public class CustomImageView extends ImageView {

	private State state;
	private String name;
	private String uid;
	private int index;
	private int iconY;
	private int iconWidth;

	private Context mContext;

	public enum State {
		/* 选中 */
		SELECTED,
		/* 正常 */
		NORMAL,
		/* 空 */
		EMPTY
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public CustomImageView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	/**
	 * Before layout getHeight() returns 0, so iconY starts at -24; both values are replaced by the
	 * icon's real size the first time an icon is drawn.
	 */
	private void init() {
		setClickable(true);
		setFocusable(true);
		iconWidth = 24;
		iconY = getHeight() - iconWidth;
		state = State.NORMAL;
		name = "name";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The icon is drawn before the text because textPaint places its strip and label from the
		// iconWidth and iconY that the icon step has just set.
		switch (state) {
		case SELECTED:
			setVisibility(View.VISIBLE);
			selectedIcon(canvas);
			textPaint(canvas);
			break;
		case NORMAL:
			setVisibility(View.VISIBLE);
			norIcon(canvas);
			textPaint(canvas);
			break;
		case EMPTY:
			setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills a black bar from the icon's right edge to the view's right edge, covering the bottom
	 * iconWidth pixels, then writes the name 5 px right of the icon and 5 px above the bottom.
	 * E.g. a 30 px icon in a 100 px-high view gives a bar starting at x 30, y 70 and text drawn at
	 * (35, 95).
	 */
	private void textPaint(Canvas canvas) {

		// 下方阴影效果
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawRect(iconWidth, iconY, getWidth(), getHeight(), paint);

		paint.reset();// 重置
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(3.0f);
		paint.setTextSize(18.0f);
		paint.setColor(Color.WHITE);// 字体颜色白色
		int offset = 5;
		canvas.drawText(name, iconWidth + offset, getHeight() - offset, paint);
	}

	private void norIcon(Canvas canvas) {
		Bitmap iconBm = BitmapFactory.decodeResource(getResources(),
				Resource.getDrawableId(mContext, "ujoy_select_normal"));
		iconWidth = iconBm.getWidth();
		iconY = getHeight() - iconWidth;
		canvas.drawBitmap(iconBm, 0, iconY, null);
		iconBm.recycle();
	}

	private void selectedIcon(Canvas canvas) {
		Bitmap iconBm = BitmapFactory.decodeResource(getResources(),
				Resource.getDrawableId(mContext, "ujoy_select_press"));
		iconWidth = iconBm.getWidth();
		iconY = getHeight() - iconWidth;
		canvas.drawBitmap(iconBm, 0, iconY, null);
		iconBm.recycle();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
		setVisibility(state == State.EMPTY ? View.INVISIBLE : View.VISIBLE);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
