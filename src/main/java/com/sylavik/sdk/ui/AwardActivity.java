/*
 * Shows a list of five reward levels. onCreate inflates the layout, then initLocalData resolves
 * each level's title and invite text from string resources and reads the gift details from the
 * launching intent. initView then sets up the title bar and hands those parallel arrays to
 * AwardAdapterOriginal to fill the list. The back image in the title bar closes the screen.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavik.sdk.data.AwardAdapterOriginal;
import com.sylavik.sdk.utils.Resource;

public class AwardActivity extends Activity implements View.OnClickListener{
	/**
	 * Size of awardTitle, awardInvite and isGot. It must be at least the length of R_title and
	 * R_invite (five each), or the copy loops in initLocalData run past the end.
	 */
	private static final int LEVEL_NUM = 5;
	private TextView title_text;
	private ImageView title_left;
	private ListView lvAward;
	
	private String[] awardContent;
	
	private int[] R_title;
	
	private int[] R_invite;
	
	private String[] awardTitle = new String[LEVEL_NUM];
	private String[] awardInvite = new String[LEVEL_NUM];
	/**
	 * Passed to the adapter as Java creates it, so every entry is false; this class never sets it.
	 */
	private boolean[] isGot = new boolean[LEVEL_NUM];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayoutId(this, "ujoy_activity_award"));
		
		// Data is loaded before initView because the adapter is built there from these arrays.
		initLocalData();
		initView();
	}
	
	private void initLocalData() {
		R_title = new int[] {Resource.getStringId(this, "small_gift_pack"),
				Resource.getStringId(this, "huge_gift_pack"),
				Resource.getStringId(this, "rare_gift_pack"),
				Resource.getStringId(this, "super_gift_pack"),
				Resource.getStringId(this, "luxury_gift_pack")};
		R_invite = new int[] {Resource.getStringId(this, "invite_level_1"),
				Resource.getStringId(this, "invite_level_2"),
				Resource.getStringId(this, "invite_level_3"),
				Resource.getStringId(this, "invite_level_4"),
				Resource.getStringId(this, "invite_level_5")};
		for (int i = 0; i < R_title.length; i++)
			awardTitle[i] = getString(R_title[i]);
		for (int i = 0; i < R_invite.length; i++)
			awardInvite[i] = getString(R_invite[i]);
		// The launching intent must carry extras with a giftInfo string array. If it has no extras
		// at all, getExtras returns null and this line throws.
		awardContent = getIntent().getExtras().getStringArray("giftInfo");
	}

	private void initView() {
		title_text = (TextView)findViewById(Resource.getId(this, "title_text"));
		title_left = (ImageView)findViewById(Resource.getId(this, "title_left"));
		lvAward = (ListView)findViewById(Resource.getId(this, "lvAward"));
		
		// The int overload of setText treats the value as a string resource id.
		title_text.setText(Resource.getStringId(this, "award_title_text"));
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		
		AwardAdapterOriginal adapter = new AwardAdapterOriginal(this, isGot, awardTitle, 
				awardInvite, awardContent);
		lvAward.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(title_left))
			finish();
	}
}
