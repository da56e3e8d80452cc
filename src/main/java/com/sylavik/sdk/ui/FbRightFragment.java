/*
 * Lists friends from TmacFB.users in a ListView and sends a Facebook request dialog to the
 * selected ids, using the title and message that FbLeftFragment stored on the host activity. The
 * public sets ids and names hold the current selection and are cleared after a request is sent.
 * After a successful send, the selected names go to FileUtil's name file and the invited users are
 * removed from TmacFB.users. The list is then rebuilt and the invite count refreshed;
 * FbLeftFragment reads that same count to unlock gift tiers.
 */
package com.sylavik.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.sylavik.sdk.data.FriendListAdapter;
import com.sylavik.sdk.data.User;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.FileUtil;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.TmacFB;

import java.util.HashSet;
import java.util.Set;

public class FbRightFragment extends Fragment implements View.OnClickListener {


	private ListView lvInvite;
	private Button btnSend;
	private TextView tvNum;

	private FriendListAdapter adapter;

	/**
	 * Selected friend ids and names, filled from outside this class and read here when sending;
	 * both are cleared after a successful request.
	 */
	public Set<String> ids = new HashSet<String>();
	public Set<String> names = new HashSet<String>();

	public FbRightFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(Resource.getLayoutId(getActivity(),
				"ujoy_fragment_fb_right"), container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		lvInvite = (ListView) view.findViewById(
				Resource.getId(getActivity(),"lvInvite"));
		btnSend = (Button) view.findViewById(
				Resource.getId(getActivity(),"btnSend"));
		tvNum = (TextView) view.findViewById(Resource.getId(getActivity(),
				"tvNum"));

		btnSend.setOnClickListener(this);

		// The adapter is given this fragment and the TmacFB.users list, which updateDataSource
		// later shrinks.
		adapter = new FriendListAdapter(this, TmacFB.users);
		lvInvite.setAdapter(adapter);
		// 在读取本地邀请好友的数量。
		setNum(FileUtil.getNameCount(getActivity()));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnSend)) {
			//点击按钮邀请好友
			inviteFriendById();
		}
	}

	//设置邀请的好友人数
	public void setNum(int num) {
		tvNum.setText(String.valueOf(num));
	}

	private void inviteFriendById() {
		if(!ids.isEmpty()){
			StringBuffer sb = new StringBuffer();
			for (String id : ids) {
				sb.append(id).append(",");
			}
			// Drops the trailing comma, e.g. "a,b," becomes "a,b"; this is sound only because ids
			// is non-empty here.
			sb.delete(sb.length() - 1, sb.length());

			Bundle params = new Bundle();
			params.putString("title", ((FriendListActivityFragment)getActivity()).titleInvite);
			params.putString("message", ((FriendListActivityFragment)getActivity()).msgInvite);
			params.putString("to", sb.toString());

			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
					getActivity(), Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values, FacebookException error) {
							// A cancel error gives the request_cancelled toast; any other Facebook
							// error gives person_num_limit.
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
									CommonUtil.showToast(
											getActivity(),
											getString(Resource.getStringId(getActivity(),"request_cancelled")));
								} else {
									CommonUtil.showToast(
											getActivity(),
											getString(Resource.getStringId(getActivity(),"person_num_limit")));
								}

							} else {
								final String requestId = values.getString("request");
								// No request id without an error is also treated as a cancel, and
								// the selection is kept.
								if (requestId != null) {
									//邀请成功，更新数据源
									updateDataSource();
									CommonUtil.showToast(
											getActivity(),
											getString(Resource.getStringId(getActivity(),"request_sent")));
								} else {
									CommonUtil.showToast(
											getActivity(),
											getString(Resource.getStringId(getActivity(),"request_cancelled")));
								}
							}
						}
						private void updateDataSource() {
							//本地逻辑用来标识哪些人已经邀请过
							StringBuffer sb = new StringBuffer();
							for (String name : names) {
								sb.append(name).append(",");
							}
							FileUtil.writeNameFile(getActivity(), sb.toString());
							for (String id : ids) {
								// Removes the first user whose id matches, then breaks out,
								// because removing shifts later indexes.
								for(int i=0;i<TmacFB.users.size();i++){
									User user = TmacFB.users.get(i);
									if(id.equals(user.getId())){
										TmacFB.users.remove(user);
										break;
									}
								}
							}
							//刷新页面效果
							ids.clear();
							names.clear();
							// A new adapter is built over the shrunk list so the invited users
							// vanish, and the count is reread after the name file was written.
							adapter = new FriendListAdapter(FbRightFragment.this, TmacFB.users);
							lvInvite.setAdapter(adapter);
							setNum(FileUtil.getNameCount(getActivity()));
						}

					}).build();
			requestsDialog.show();
		}else{
			CommonUtil.showToast(getActivity(), getString(Resource.getStringId(
					getActivity(),"select_friends_first")));
		}

	}

}
