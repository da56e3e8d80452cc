/*
 * Base for activities that build their screen in four fixed steps. onCreate calls init, which runs
 * the subclass's setContentView, findViewById, setListener and processLogic in that order, so each
 * step can rely on the ones before it. hideSoftInput is a shared helper for subclasses.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 抽象基类
 * 
 */
public abstract class BaseActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs after super.onCreate, so the window already exists when the subclass sets its
		// layout.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/***********************抽象方法区域***********************/
	
	// 方法的执行顺序：
	/**
	 * 1. 设置Activity主界面布局文件
	 */
	protected abstract void setContentView();
	/**
	 * 2. 初始化控件
	 */
	protected abstract void findViewById();
	/**
	 * 3. 设置监听器
	 */
	protected abstract void setListener();
	/**
	 * 4. 逻辑方法
	 */
	protected abstract void processLogic();
	
	/***********************具体实现区域***********************/
	/**
	 * 初始化方法，依次调用
	 * 1. setContentView();
	 * 2. findViewById();
	 * 3. setListener();
	 * 4. processLogic();
	 * 
	 */
	private void init() {
		// These are the no-argument abstract overloads, not Activity's own setContentView and
		// findViewById, which take arguments.
		setContentView();
		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideSoftInput(){
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 仅在有焦点视图时隐藏输入法
		View view = getCurrentFocus();
		if(view != null){
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
