/*
 * A ViewPager adapter with one page per list entry, where each page is the ImageView owned by that
 * NPSurveyData entry. instantiateItem attaches the view, sets the shared
 * NPPlatformChangeFragment.clickable flag to true, adds a click listener and starts loading the banner
 * URL. destroyItem detaches the view and clears its bitmap, so the image loads again when the page
 * comes back.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.aldatia.toollist_three.data.NPSurveyData;
import com.aldatia.toollist_three.fragment.NPPlatformChangeFragment;
import com.aldatia.toollist_three.main.NPPlatformChangeActivity;

import java.util.List;

/*
 * Banner的适配器
 */
public class NPSurveyPagerAdapter extends PagerAdapter {

	private Context context;
	private List<NPSurveyData> npSurveyDataList;
	
	public interface OnPreEventListener{
		void onProcessDoneEvent(int page,String result,int Bantype,String GetPreAppID,String Weburl,long skuID);
	}
		
	/**
	 * Must be set before any page is clicked, because onClick calls it without a null check.
	 */
	public OnPreEventListener PreEventListener;
	
	public void setPreEventListener(OnPreEventListener PrevListener){
		this.PreEventListener = PrevListener;
	}
	
	public NPSurveyPagerAdapter(Context context,List<NPSurveyData> npSurveyDataList) {
		this.context = context;
		this.npSurveyDataList = npSurveyDataList;
	}
	
	@Override
	public int getCount() {
		return npSurveyDataList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// This works because instantiateItem returns the page view itself as its key object.
		return arg0 == arg1;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter's default answer is POSITION_UNCHANGED, so notifyDataSetChanged leaves
		// pages that already exist in place.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = npSurveyDataList.get(position).getImageView();

		final int Bantype = npSurveyDataList.get(position).getLinkType();
		final String PreAppID = npSurveyDataList.get(position).getPreAppID();
		final String Weburl = npSurveyDataList.get(position).getWebViewUrl();
		
		// every newly instantiated page re-enables clicking
		NPPlatformChangeFragment.clickable = true;
		
		// Always true here, because the line above has just set the flag.
		if(NPPlatformChangeFragment.clickable){
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NPPlatformChangeFragment.clickable)
					{
						NPPlatformChangeFragment.clickable = false;
						// Clearing the flag first means repeated taps report only once, until some
						// page is instantiated again.
						PreEventListener.onProcessDoneEvent(position,"ok",Bantype,PreAppID,Weburl, 123456789);
					}
				}
			});
		}
		// The view belongs to the data entry, so it must not already have a parent when added;
		// destroyItem removes it first.
		container.addView(iv);
		
		//使用图片加载工具，加载网络图片
		NPPlatformChangeActivity.npBitmapUtils.disPlay(npSurveyDataList.get(position).getImageView(), npSurveyDataList.get(position).getBannerUrl());

		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
		// Clears the image so the bitmap is not kept while the page is off-screen.
		npSurveyDataList.get(position).getImageView().setImageBitmap(null);
	}
}
