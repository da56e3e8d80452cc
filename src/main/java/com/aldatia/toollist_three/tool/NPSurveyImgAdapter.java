/*
 * A list adapter that shows survey banner images, with adapter position p drawn from list index
 * p+1, so the entry at index 0 is never shown. The count is the list size minus 1, or minus 2 when
 * any entry has link type 5. A click is accepted only while the shared NPPlatformChangeFragment.clickable
 * flag is true. An accepted click clears that flag, sets imglistclick and reports once through
 * OnPreEventListListener.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldatia.toollist_three.data.NPSurveyData;
import com.aldatia.toollist_three.fragment.NPPlatformChangeFragment;
import com.aldatia.toollist_three.main.NPPlatformChangeActivity;

import java.util.List;

/*
 * Banner的适配器
 */
public class NPSurveyImgAdapter extends BaseAdapter  {
	private LayoutInflater inflater = null;
	private List<NPSurveyData> npSurveyDataList;
	private Context context;
	/**
	 * Set to true on every accepted click and never reset in this class.
	 */
	public static Boolean imglistclick = false;
	/**
	 * Value returned by getCount. It is fixed once in the constructor and does not track later
	 * changes to the list.
	 */
	private int BannerListSize; //判斷起始sized
	private int currentItem;
	
		public interface OnPreEventListListener{
			/**
			 * page is the list index (position + 1), result is always "ok" and skuID is always
			 * 123456789 in the calls made here.
			 */
			void onProcessListDoneEvent(int page,String result,int Bantype,String GetPreAppID,String Weburl,long skuID);
				
		}

		/**
		 * Must be set before the first click, because onClick calls it without a null check.
		 */
		public OnPreEventListListener ListPreEventListener;
		public void setPreEventListListener(OnPreEventListListener PrelistListener){
			this.ListPreEventListener = PrelistListener;
		}
	
	public NPSurveyImgAdapter(Context context, List<NPSurveyData> npSurveyDataList) {
		this.context = context;
		this.npSurveyDataList = npSurveyDataList;


		// Example: a 5-entry list with no type 5 gives 4, and one containing a type 5 anywhere
		// gives 3 and stops. An empty list skips the loop and leaves 0.
		for(int i=0; i<npSurveyDataList.size(); i++)
			if(npSurveyDataList.get(i).getLinkType() == 5)
			{
				BannerListSize = npSurveyDataList.size() - 2;
				break;
			}
			else
			{
				BannerListSize = npSurveyDataList.size() - 1;
			}
	}
	
	@Override
	public int getCount() {
		return BannerListSize;
	}

	@Override
	public Object getItem(int position) {
		return npSurveyDataList.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Position 0 maps to list index 1.
		final int next = position + 1;
		Log.d("page","page = " + next);

		ImageView iv = (ImageView) convertView;

		// Non-type-5 entries use the data item's own ImageView and ignore convertView. Type-5
		// entries keep the recycled convertView as it is, or get a new ImageView when there is none.
		if (npSurveyDataList.get(next).getLinkType()!=5) {
			iv = npSurveyDataList.get(next).getImageView();
		} else if (iv == null) {
			iv = new ImageView(context);
		}
		final int Bantype = npSurveyDataList.get(next).getLinkType();
		final String PreAppID = npSurveyDataList.get(next).getPreAppID();
		final String Weburl = npSurveyDataList.get(next).getWebViewUrl();

		Log.d("Testplay","page = "+next);
		Log.d("Testplay","Bantype = "+Bantype);
		Log.d("Testplay","Weburl = "+Weburl);
		// The holder is built fresh on every call and read straight back from the tag, so no view
		// state is reused between calls.
		ViewHolder vh = new ViewHolder();
		vh.iv = iv;
		iv.setTag(vh);
		if (iv != null) {
			vh = (ViewHolder) iv.getTag();
		}
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first click after clickable becomes true fires the callback.
				// NPSurveyPagerAdapter.instantiateItem sets the flag true again.
				if(NPPlatformChangeFragment.clickable) {
					NPPlatformChangeFragment.clickable = false;
					imglistclick = true;
					// Link type and URL are read from the list again when the click happens, not
					// taken from the values captured above.
					ListPreEventListener.onProcessListDoneEvent(next,"ok",npSurveyDataList.get(next).getLinkType(),PreAppID,npSurveyDataList.get(next).getWebViewUrl(), 123456789);
				}
				
				if(NPPlatformChangeFragment.clickable) Log.d("clickable","true");
				
				if(!NPPlatformChangeFragment.clickable) Log.d("clickable","false");
				
			}
		});
		
		//使用图片加载工具，加载网络图片
		if(npSurveyDataList.get(next).getLinkType()!=5)
			NPPlatformChangeActivity.npBitmapUtils.disPlay(vh.iv, npSurveyDataList.get(next).getBannerUrl());

		Log.d("Testplay2","page = "+next);
		Log.d("Testplay2","Bantype = "+Bantype);
		Log.d("Testplay2","Weburl = "+Weburl);

		Log.d("Testplay3","page = "+next);
		Log.d("Testplay3","Bantype = "+Bantype);
		Log.d("Testplay3","Weburl = "+Weburl);
		
		return iv;
	}
	

	//优化显示Listimage
	private static class ViewHolder {
		ImageView iv;
	}
}
