/*
 * Feeds a ViewPager with one page per banner record, using each record's own ImageView as the page
 * view. Instantiating any page re-arms the static clickable flag on NPBannerFragmentV4, which the
 * list adapters also use. A tap while the flag is armed clears it and reports the page index, link
 * type, preset app ID and web URL to the registered listener. destroyItem detaches the view and
 * drops its bitmap, and a later instantiateItem reloads the image.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.fragment.NPBannerFragmentV4;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.aldatia.toollist_three.main.NPToolListActivity;

import java.util.List;

public class NPPagerAdapter extends PagerAdapter{
    private Context context;
    private List<NPBannerData> npBannerDataList;

    public OnPreEventListener PreEventListener = null;
    public void setPreEventListener(OnPreEventListener ltn){
        this.PreEventListener = ltn;
    }
    public interface OnPreEventListener{
        void onProcessDoneEvent(final int page , String result , int BanType , String PreURL , String Weburl , long sessionTime );
    }
    public NPPagerAdapter(Context context, List<NPBannerData> npBannerDataList) {
        this.context = context;
        this.npBannerDataList = npBannerDataList;
    }

    @Override
    public int getCount() {
        // Unlike the list adapters, every record is a page, with no offset.
        return npBannerDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each record owns a single ImageView. It can be added again only after destroyItem has
        // removed it, because a view can have only one parent.
        View view = npBannerDataList.get(position).getImageView();
        final int lktype = npBannerDataList.get(position).getLinkType();
        final String PreURL = npBannerDataList.get(position).getPreAppID();
        final String Weburl = npBannerDataList.get(position).getWebViewUrl();

        // Re-enable clicking whenever a page is instantiated
        Boolean enable = true;
        // Every time a page is built the flag is set true, so pages coming into range re-allow one
        // tap, even one tap started from a list adapter.
        NPBannerFragmentV4.clickable = enable;
        if (enable){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NPBannerFragmentV4.clickable) {
                        NPBannerFragmentV4.clickable = false;
                        // The position is captured when the page is instantiated, and the listener
                        // must already be set.
                        PreEventListener.onProcessDoneEvent(position, "ok", lktype,PreURL, Weburl,123456789L );
                    }
                }
            });

        }
        else {
            NPBannerFragmentV4.clickable = enable;
            if (enable){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(NPBannerFragmentV4.clickable) {
                            NPBannerFragmentV4.clickable = false;
                            PreEventListener.onProcessDoneEvent(position, "ok", lktype,PreURL, Weburl,123456789L );
                        }
                    }
                });
            }
        }


        // After the view is attached, the image is loaded through NPAuthToolActivity's static
        // loader when that loader exists, and otherwise through NPToolListActivity's loader.
        container.addView(view);


        (NPAuthToolActivity.npBitmapUtils != null ? NPAuthToolActivity.npBitmapUtils : NPToolListActivity.npBitmapUtils).disPlay(npBannerDataList.get(position).getImageView(), npBannerDataList.get(position).getBannerUrl());

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // Clearing the bitmap releases the image of a page that has left range, and the next
        // instantiateItem reloads it from its URL.
        npBannerDataList.get(position).getImageView().setImageBitmap(null);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
