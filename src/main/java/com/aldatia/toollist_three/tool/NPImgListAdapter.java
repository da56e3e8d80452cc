/*
 * Supplies banner rows for an Android list view from a list of banner records, skipping the first
 * record so that row n shows record n+1. The constructor fixes the row count once. getView builds
 * or reuses an ImageView, loads the banner image through one of two activities' static bitmap
 * loaders, and attaches a tap handler. Taps are gated by the static clickable flag on
 * NPBannerFragmentV4, which the pager adapter also sets and clears. An accepted tap clears that
 * flag, sets imglistclick, and reports the banner's page, link type, preset app ID and web URL to
 * the registered listener.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.fragment.NPBannerFragmentV4;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.aldatia.toollist_three.main.NPToolListActivity;

import java.util.List;

public class NPImgListAdapter extends BaseAdapter {
    private Context context;
    private List<NPBannerData> npBannerDataList;
    private LayoutInflater inflater = null;
    private int currentItem;
    /**
     * Set only in the constructor, so later changes to the list's size do not change the row
     * count.
     */
    private int BannerListSize;
    private boolean isv4;
    /**
     * Static, so it is shared by every instance. Each accepted tap sets it to true, and nothing in
     * this class sets it back to false.
     */
    public static Boolean imglistclick = false;
    /**
     * This must be set before the first accepted tap, because onClick calls it without a null
     * check.
     */
    public OnPreEventListListener ListPreEventListener = null;

    public void setPreEventListListener(OnPreEventListListener ltn){
        this.ListPreEventListener = ltn;
    }

    public interface OnPreEventListListener{
        void onProcessListDoneEvent(final int page , String result , int BanType , String PreURL , String Weburl , long sessionTime );
    }

    public NPImgListAdapter(Context context, List<NPBannerData> npBannerDataList, boolean isv4) {
        this.context = context;
        this.npBannerDataList = npBannerDataList;
        this.isv4 = isv4;
        // If any record has link type 5, the loop breaks with size - 2; otherwise it ends with
        // size - 1. For example, five records with one of type 5 give 3 rows, and five with none
        // give 4. An empty list leaves the count at 0.
        for( int i = 0 ;i < npBannerDataList.size(); i++){
            if( npBannerDataList.get(i).getLinkType() == 5){
                BannerListSize = npBannerDataList.size() - 2;
                break;
            }
            BannerListSize = npBannerDataList.size() - 1    ;
        }
    }

    @Override
    public int getCount() {
        return BannerListSize;
    }

    @Override
    public Object getItem(int position) {
        // The offset matches getView: position 0 maps to record 1, so record 0 is never shown.
        return npBannerDataList.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final int page = position+1;
        Log.d("page" , "page = " + page);
        ImageView ivav5 = (ImageView) view;
        // A record whose type is not 5 brings its own ImageView, and the recycled view is ignored.
        // A type 5 record reuses the recycled view, or gets a new empty ImageView if there is
        // none.
        if(npBannerDataList.get(page).getLinkType() != 5){
            ivav5 = npBannerDataList.get(page).getImageView();
        } else if (ivav5 == null) {
            ivav5 = new ImageView(context);
        }

        final int lktype  = npBannerDataList.get(page).getLinkType();
        final String PreURL = npBannerDataList.get(page).getPreAppID();
        final String Weburl = npBannerDataList.get(page).getWebViewUrl();

        Log.d("Testplay","page = "+ page);
        Log.d("Testplay","Bantype = "+ lktype);
        Log.d("Testplay","Weburl = "+ Weburl);



        ViewHolder holder;

        // When a recycled view is passed in, that recycled view is returned, and its stored holder
        // supplies the image view that is filled below.
        if(view == null){
            holder = new ViewHolder();
            view = ivav5;


            holder.imageView = ivav5;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The handler is replaced on every bind, so a recycled view always reports the page it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Testplay","convertView onclick");
                // The static flag is shared with the banner fragment (NPBannerFragmentV4). It is
                // cleared, so one tap gets through until the fragment sets it again; the second
                // branch tests the same flag and is never reached.
                if(NPBannerFragmentV4.clickable){
                    NPBannerFragmentV4.clickable = false;
                    imglistclick = true;

                    ListPreEventListener.onProcessListDoneEvent( page, "ok", npBannerDataList.get(page).getLinkType(),PreURL, npBannerDataList.get(page).getWebViewUrl(),123456789L );
                }
                else if(NPBannerFragmentV4.clickable){
                    NPBannerFragmentV4.clickable = false;
                    imglistclick = true;

                    ListPreEventListener.onProcessListDoneEvent( page, "ok", npBannerDataList.get(page).getLinkType(),PreURL, npBannerDataList.get(page).getWebViewUrl(),123456789L );
                }


                if (NPBannerFragmentV4.clickable ||NPBannerFragmentV4.clickable  ){
                    Log.d("clickable","true");
                }
                if (NPBannerFragmentV4.clickable == false ||NPBannerFragmentV4.clickable == false ){
                    Log.d("clickable","false");
                }
            }
        });
        // Type 5 rows get no image load. The isv4 flag picks which activity's static loader is
        // used, so that activity must have created its loader before rows are drawn.
        if(npBannerDataList.get(page).getLinkType() != 5) {

            if(isv4) {
                NPAuthToolActivity.npBitmapUtils.disPlay(holder.imageView, npBannerDataList.get(page).getBannerUrl());
            }
            else{
                NPToolListActivity.npBitmapUtils.disPlay(holder.imageView, npBannerDataList.get(page).getBannerUrl());
            }
        }

        Log.d("Testplay2","page = "+ page);
        Log.d("Testplay2","Bantype = "+ lktype);
        Log.d("Testplay2","Weburl = "+ Weburl);

        Log.d("Testplay3","page = "+ page);
        Log.d("Testplay3","Bantype = "+ lktype);
        Log.d("Testplay3","Weburl = "+ Weburl);


        return view;
    }

    private static class ViewHolder {
        ImageView imageView;


    }
}
