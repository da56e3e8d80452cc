/*
 * Shows mail titles as plain TextView rows in an Android list, skipping the first mail record so
 * that row n shows record n+1. Taps share the static clickable flag on NPBannerFragmentV4 with the
 * banner adapters. An accepted tap clears the flag, sets imglistclick, and reports the page to the
 * registered listener.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatia.toollist_three.data.NPMailData;
import com.aldatia.toollist_three.fragment.NPBannerFragmentV4;

import java.util.List;

public class NPMailListAdapter extends BaseAdapter {
    private Context context;
    private List<NPMailData> npMailDataList;
    private LayoutInflater inflater = null;
    private int currentItem;
    /**
     * Fixed at construction to the list size minus one; an empty list leaves it at 0.
     */
    private int MailListSize;
    /**
     * Static, so it is shared across instances. It is set true on each accepted tap and never
     * reset in this class.
     */
    public static Boolean imglistclick = false;
    public OnPreEventListListener ListPreEventListener = null;

    public void setPreEventListListener(OnPreEventListListener ltn){
        this.ListPreEventListener = ltn;
    }

    public interface OnPreEventListListener{
        void onProcessListDoneEvent(final int page , String result);
    }

    public NPMailListAdapter(Context context, List<NPMailData> npMailDataList) {
        this.context = context;
        this.npMailDataList = npMailDataList;
        // Each pass writes the same value, so the result is size - 1 whenever the list is not
        // empty. For example, four mails give 3 rows.
        for( int i = 0 ;i < npMailDataList.size(); i++){
            MailListSize = npMailDataList.size() - 1 ;
        }
    }

    @Override
    public int getCount() {
        return MailListSize;
    }

    @Override
    public Object getItem(int position) {
        return npMailDataList.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Same offset as getItem: row 0 shows record 1. The send date is read only for logging and
        // is not displayed.
        final int page = position+1;
        Log.d("page" , "page = " + page);
        TextView Ticv = (TextView) view;
        final String MailTitle = npMailDataList.get(page).getMailTitle();
        final String MailSend = npMailDataList.get(page).getSendDate();
        Log.d("Testplay","page = "+ page);
        Log.d("Testplay","Bantype = "+ MailTitle);
        Log.d("Testplay","Weburl = "+ MailSend);



        ViewHolder holder;
        if(view == null){
            // A new row is a bare TextView built from the parent's context, so the holder's title
            // field and the view are the same object.
            view = new TextView(parent.getContext());
            holder = new ViewHolder();
            holder.MailTitletxt = (TextView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.MailTitletxt.setText(MailTitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner fragment's flag (NPBannerFragmentV4) gates this list. Clearing it lets
                // one tap through until the fragment sets it again; imglistclick records that the
                // tap came from a list.
                if(NPBannerFragmentV4.clickable){
                    NPBannerFragmentV4.clickable = false;
                    imglistclick = true;
                    // The listener must be set before the first accepted tap, because it is called
                    // without a null check.
                    ListPreEventListener.onProcessListDoneEvent( page, "ok");
                }


                if (NPBannerFragmentV4.clickable  ){
                    Log.d("clickable","true");
                }
                if (NPBannerFragmentV4.clickable == false  ){
                    Log.d("clickable","false");
                }
            }
        });
        return view;
    }


    private static class ViewHolder {
        ImageView Unreadiv;
        TextView MailTitletxt, MailSendtxt;
    }
}
