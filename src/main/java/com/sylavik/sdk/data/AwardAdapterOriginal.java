/*
 * Binds parallel arrays to award rows. isGot sets the row count, and each row shows the title,
 * invite and content text at the same index. A true flag shows the gift image; otherwise the
 * layout's own image comes back.
 */
package com.sylavik.sdk.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.sdk.utils.Resource;

/***
 * 自定义适配器
 * 适配器用来为列表中的条目绑定数据以及设置布局
 */
public class AwardAdapterOriginal extends BaseAdapter {
	//定义上下文对象
	private Context context;
	//是否已领取
	private boolean[] isGot=null;
	
	//奖品标题
	private String[] awardTitle;
	//奖品邀请
	private String[] awardInvite;
	//奖品内容
	private String[] awardContent;

	public AwardAdapterOriginal(Context context, boolean[] isGot, String[] awardTitle,String[] awardInvite,String[] awardContent) {
		this.context=context;
		this.isGot=isGot;
		this.awardTitle=awardTitle;
		this.awardInvite=awardInvite;
		this.awardContent=awardContent;
	}

	//数据源的长度
	@Override
	public int getCount() {
		// The row count comes only from isGot. awardTitle, awardInvite and awardContent must be at
		// least as long, or getView throws ArrayIndexOutOfBoundsException.
		return isGot.length;
	}

	//不提供条目对象 直接返回null
	@Override
	public Object getItem(int position) {
		return null;
	}

	//条目的id 一般用不上 直接返回0
	@Override
	public long getItemId(int position) {
		return 0;
	}

	//方法用于设置条目的内容
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){  //第一次创建
			holder=new ViewHolder();
			//实例化条目布局
			convertView = LayoutInflater.from(context).inflate(
					Resource.getLayoutId(context, "ujoy_item_lv_award_old"), null);
			//利用convertView来查找控件
			holder.ivAward=(ImageView) convertView.findViewById(Resource.getId(context, "ivAward"));
			// The drawable from the inflated layout is captured once per row view, so it can be
			// restored after the row was recycled with a gift image.
			holder.ivAwardDefault=holder.ivAward.getDrawable();
			holder.tvAwardTitle=(TextView) convertView.findViewById(Resource.getId(context, "tvAwardTitle"));
			holder.tvAwardInvite=(TextView) convertView.findViewById(Resource.getId(context, "tvAwardInvite"));
			holder.tvAwardContent=(TextView) convertView.findViewById(Resource.getId(context, "tvAwardContent"));
			convertView.setTag(holder); //设置标签
		}else{
			holder=(ViewHolder) convertView.getTag(); //获取标签重复使用
		}
		// Prints every bound position to standard output, once per bind.
		System.out.println("position"+position);
		
		// When isGot is false the row gets back the image its layout was inflated with.
		if(isGot[position]){
			//设置图片内容
			holder.ivAward.setImageResource(Resource.getDrawableId(context, "ujoy_gift_normal"));
		}else{
			// Without this reset, a recycled row that showed the gift image would keep it for an
			// item that was not got.
			holder.ivAward.setImageDrawable(holder.ivAwardDefault);
		}
		
		//设置文本内容
		holder.tvAwardTitle.setText(awardTitle[position]);
		holder.tvAwardInvite.setText(awardInvite[position]);
		holder.tvAwardContent.setText(awardContent[position]);
		
		return convertView;
	}

	//缓存条目中的控件 便于复用
	private static class ViewHolder{
		//条目中的内容控件
		ImageView ivAward;
		/**
		 * The image the row layout was inflated with, kept alongside the views it belongs to.
		 */
		Drawable ivAwardDefault;
		TextView tvAwardTitle;
		TextView tvAwardInvite;
		TextView tvAwardContent;
	}

}
