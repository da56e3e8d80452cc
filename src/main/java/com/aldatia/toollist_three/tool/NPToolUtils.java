/*
 * Static helpers that look up resources by name, shrink text sizes to fit a TextView, apply the
 * stored language choice to the locale and resources, and check a channel against the stored
 * binding list. Resource lookups go through getIdentifier in the app's own package.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.aldatia.authclient_three.LocalData;

import java.util.Locale;

import org.json.JSONArray;

public class NPToolUtils {
	
	/**
	 * getIdentifier returns 0 when no resource matches. For strings, context.getString(0) then
	 * throws Resources.NotFoundException.
	 */
	private static int resourcesID(Context context,String name,String type){
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	public static int getIDFromDrawable(Context context,String name){
		return resourcesID(context,name,"drawable");
	}
	
	public static String getStringFromXml(Context context,String name){
		return context.getString(resourcesID(context,name,"string"));
	}
	
	public static int getIDFromLayout(Context context,String name){
		return resourcesID(context,name,"layout");
	}
	
	public static void adjustTvTextWidthSize(TextView tv,int tv_width,String text)
	{
		// Example: tv_width 300 with 20px padding on each side leaves 300-40-10 = 250px of usable
		// width.
		int width = (tv_width-tv.getPaddingLeft() - tv.getPaddingRight()) - 10;
		if(width > 0)
		{
			TextPaint paint = new TextPaint(tv.getPaint());
			float textSize = paint.getTextSize();
			// Each pass lowers the size by 2px until the measured text fits, or until the next step
			// would not leave a positive size. When width <= 0 the TextView is left unchanged.
			while (textSize > 2 && paint.measureText(text) > width) 
			{
				textSize -= 2;
				paint.setTextSize(textSize);
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	public static float adjustTvTextHeightSize(TextView tv, int tv_width, String text)
	{
		// The tv_width argument is used as the height budget here, minus top and bottom padding
		// and 10px.
		int avaiHeight = (tv_width-tv.getPaddingTop() - tv.getPaddingBottom()) - 10;
		Log.d("abc","avaiHeight = " + avaiHeight);
		if(avaiHeight > 0)
		{
			TextPaint paint = new TextPaint(tv.getPaint());
			float textSize = paint.getTextSize();
			while (true)
			{
				// Line height is taken as descent minus ascent, where ascent is negative. The
				// final size is returned, not applied to the TextView.
				if(paint.getFontMetrics().descent - paint.getFontMetrics().ascent > avaiHeight) 
				{
					textSize -= 2;
					paint.setTextSize(textSize);
				}
				else
				{
					break;
				}
			}

			return textSize;
		}
		// Used when no height is available.
		return 20;
	}



	//Language seting
	public static void settingToolListLanguage(Activity activity){
		Resources resource = activity.getResources();
		Configuration conf = resource.getConfiguration();
		int nLanguage = -1;
		// An empty stored language becomes -1, which falls to the US default below.
		if(LocalData.getNPLanuage(activity, false).compareTo("") == 0 || LocalData.getNPLanuage(activity, false).length() == 0)
		{
			nLanguage = -1;
		}
		else
		{
			// Integer.parseInt throws NumberFormatException if the stored value is not numeric.
			nLanguage = Integer.parseInt(LocalData.getNPLanuage(activity, true));
			Log.d("NPToolUtils", "nLanguage = " + nLanguage);
		}
		
		// Codes 0 to 4 map to US, Taiwan, China, Korea and Japan. Every other code falls back to
		// US.
		switch(nLanguage){
		case 0:
			Locale.setDefault(Locale.US);
			conf.setLocale(Locale.US);
			break;
		case 1:
			Locale.setDefault(Locale.TAIWAN);
			conf.setLocale(Locale.TAIWAN);
			break;
		case 2:
			Locale.setDefault(Locale.CHINA);
			conf.setLocale(Locale.CHINA);
			break;
		case 3:
			Locale.setDefault(Locale.KOREA);
			conf.setLocale(Locale.KOREA);
			break;
		case 4:
			Locale.setDefault(Locale.JAPAN);
			conf.setLocale(Locale.JAPAN);
			break;
		default:
			Locale.setDefault(Locale.US);
			conf.setLocale(Locale.US);
			break;
		}
		Log.d("devtester", "conf = " + conf);

		// Locale.setDefault changes the locale for the whole process, while updateConfiguration
		// applies only to this activity's Resources.
		resource.updateConfiguration(conf,resource.getDisplayMetrics());					
	}

	/**
	 * Returns 1 when Channel is in the stored JSON array, 0 when it is absent or nothing is
	 * stored, and -1 when parsing fails. The match is an exact, case-sensitive string comparison.
	 */
	public static int isChannelBinding(Activity activity, String Channel){
		if(LocalData.getBindingChannel(activity, false).compareTo("") == 0 || LocalData.getBindingChannel(activity, false).length() == 0)
		{
			return 0;
		}
		String Channel_Binding = LocalData.getBindingChannel(activity, true);
		try {
			JSONArray Channel_Binding_Array = new JSONArray(Channel_Binding);
			for(int i=0; i<Channel_Binding_Array.length(); i++)
			{
				if(Channel_Binding_Array.getString(i).compareTo(Channel) == 0 ) return 1;
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
