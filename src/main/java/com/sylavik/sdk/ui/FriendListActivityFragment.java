/*
 * Shows the invite screen: a title bar whose left icon closes the activity, with FbRightFragment
 * placed in the fb_right container. Layout, view and string IDs are looked up by name through
 * Resource at run time.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.sdk.utils.Resource;

public class FriendListActivityFragment extends Activity {
	public String titleInvite;
	public String msgInvite;
	private TextView title_text;
	private ImageView title_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayoutId(this, "ujoy_activity_friendlist"));
		title_text = (TextView)findViewById(Resource.getId(this, "title_text"));
		title_left = (ImageView)findViewById(Resource.getId(this, "title_left"));
		title_text.setText(Resource.getStringId(this, "invite_title_text"));
		// The left title icon is made visible here and acts as a back button that finishes the
		// activity.
		title_left.setVisibility(View.VISIBLE);
		Fragment FbListFragment = new FbRightFragment();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment the fb_right container already holds before adding the
		// new one.
		fragmentTransaction.replace(Resource.getId(this, "fb_right"), FbListFragment).commit();
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
 

}
