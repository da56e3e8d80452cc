/*
 * Backs a list of saved accounts built from a flat array of alternating name and password entries.
 * Each row shows the account name and a delete icon. Tapping the icon removes that account from
 * SharedPreferencesHelper and from the list, refreshes the view, and calls Callback.empty once no
 * accounts remain.
 */
package com.sylavik.sdk.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

	private Context mContext;

	private List<Account> accountList;

	private Callback callback;

	/**
	 * Called only from the delete handler, after the last account has been removed. It is not
	 * called when the adapter is built from an empty array.
	 */
	public interface Callback {
		void empty();
	}

	public AccountListAdapter(Context context, String[] userInfos, Callback callback) {
		mContext = context;
		accountList = new ArrayList<AccountListAdapter.Account>();
		// Entries are read in pairs, with the name at i and the password at i+1, so
		// {"a","p1","b","p2"} gives two accounts. The array must have even length, or reading i+1
		// on the last pass throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < userInfos.length; i += 2) {
			Account account = new Account(userInfos[i], userInfos[i + 1]);
			accountList.add(account);
		}
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the current position, so it shifts after any deletion.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is built once and its views are cached in the tag; recycled rows skip this
			// block.
			convertView = LayoutInflater.from(mContext).inflate(
					Resource.getLayoutId(mContext, "ujoy_item_account_list"),
					null);
			CellHolder cell = new CellHolder();
			cell.tvAccount = (TextView) convertView.findViewById(Resource
					.getId(mContext, "tvAccount"));
			cell.ivDelete = (ImageView) convertView.findViewById(Resource
					.getId(mContext, "ivDelete"));
			convertView.setTag(cell);
		}

		CellHolder holder = (CellHolder) convertView.getTag();
		// The name is captured as final because the click listener below needs it to delete the
		// stored entry.
		final String account = accountList.get(position).name;
		holder.tvAccount.setText(account);

		// A new listener is attached on every bind so it captures this row's current position. On
		// a recycled row, an old listener would remove the wrong entry.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				SharedPreferencesHelper.getInstance().delAccountInfo(mContext,
						account);
				// Removal is by index, so the position must still match the list when the click
				// happens. notifyDataSetChanged rebinds every row, which keeps the captured
				// positions current.
				accountList.remove(position);
				notifyDataSetChanged();
				if (accountList.isEmpty()) {
					callback.empty();
				}
			}
		});
		return convertView;
	}

	private static class CellHolder {
		TextView tvAccount;
		ImageView ivDelete;
	}

	private class Account {
		String name;
		String pwd;

		public Account(String name, String pwd) {
			this.name = name;
			this.pwd = pwd;
		}
	}

}
