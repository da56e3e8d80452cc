/*
 * Wraps the Facebook SDK session and Graph API calls behind the SDK's login, profile, share,
 * invite and gift features. Every Facebook operation except logout goes through withSession.
 * withSession runs its SessionTask at once on an already-open active session, or opens one and
 * runs the task from the status callback. Results come back asynchronously: login through
 * NetUtil.DataCallback, the rest through FBUtil.FBCallback or the shared SHARE_RESULT. Profile
 * lookups also write the Facebook id and name into UserInformation. The invite flow refills the
 * static users list before starting FriendListActivityFragment.
 */
package com.sylavik.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.Friend;
import com.sylavik.sdk.data.User;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.ui.FriendListActivityFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's use of Facebook: login, the player's profile, friends, sharing and invites. Each call
 * first opens the Facebook session (showing the login when allowLoginUI) and reports failure when
 * it cannot.
 */
public class TmacFB {
	private static final String TAG = "TmacFB";
	/**
	 * Created lazily by getInstance and kept for the life of the process; the private constructor
	 * leaves getInstance as the only way to get an instance.
	 */
	private static TmacFB mInstance;

	/** The friends the invite screen (FriendListActivityFragment) offers. */
	public static List<User> users = new ArrayList<User>();

	private TmacFB() {
	}

	/**
	 * Synchronized so that two threads asking first at the same time cannot both see null and
	 * build two instances.
	 */
	public static synchronized TmacFB getInstance() {
		if (mInstance == null) {
			mInstance = new TmacFB();
		}
		return mInstance;
	}

	/** Hands a share's result to the game's SHARE_TYPE callback: {postId}, or null when it failed. */
	private static final FBUtil.FBCallback SHARE_RESULT = new FBUtil.FBCallback() {
		@Override
		public void successResponse(Map<String, Object> response) {
			Map<String, String> params = new HashMap<String, String>();
			// String.valueOf does not throw on a missing postId; it arrives as the text "null".
			params.put("postId", String.valueOf(response.get("postId")));
			UjoyCallbackInstance.getInstance().getShareCallBack().callback(params);
		}

		@Override
		public void failResponse() {
			// A null map, rather than an empty one, is how a failed share reaches the game.
			UjoyCallbackInstance.getInstance().getShareCallBack().callback(null);
		}
	};

	/** What runs once the session is open, or when it cannot be opened. */
	private interface SessionTask {
		void opened(Session session);

		void failed();
	}

	/**
	 * When the session is already open the task runs before this method returns; otherwise it runs
	 * later from the status callback, and allowLoginUI decides whether openActiveSession may show
	 * the Facebook login.
	 */
	private void withSession(Activity activity, boolean allowLoginUI, final SessionTask task) {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			task.opened(session);
			return;
		}
		Session.openActiveSession(activity, allowLoginUI, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// A call whose session is neither open nor carries an exception, such as one made
				// while the session is still opening, runs neither branch, so the task waits for a
				// later call.
				if (session.isOpened()) {
					task.opened(session);
				} else if (exception != null) {
					Log.d(TAG, "session not opened: " + exception);
					task.failed();
				}
			}
		});
	}

	/**
	 * Clearing the token, not only closing, means the next withSession has to open a new session,
	 * with the login UI if allowed; without an active session nothing happens.
	 */
	public void logoutByFB() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Logs in to Facebook; the callback gets {isSuccessful, accessToken, appId, businessToken}, or
	 * an error when the login failed or was cancelled.
	 */
	public void loginByFB(Activity activity, boolean allowLoginUI,
			final NetUtil.DataCallback<JSONObject> callback) {
		// The session is opened first, then a Graph /me request supplies the user; success needs
		// both steps to work.
		withSession(activity, allowLoginUI, new SessionTask() {
			@Override
			public void opened(final Session session) {
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						// A null user means the /me request failed; as in failed(), the error text
						// is empty.
						if (user == null) {
							callback.callbackError("");
							return;
						}
						// Stored before the callback runs, so code reacting to the success already
						// finds the id and name in UserInformation.
						setUser(user);
						JSONObject info = new JSONObject();
						try {
							info.put("isSuccessful", true);
							info.put("accessToken", session.getAccessToken());
							info.put("appId", session.getApplicationId());
							// If the /me response has no token_for_business field, getProperty
							// gives null and org.json's put with a null value leaves the key out,
							// so businessToken can be absent.
							info.put("businessToken", user.getProperty("token_for_business"));
						} catch (JSONException e) {
							// put only throws for a null name or a non-finite number, neither
							// possible with these literal keys, so the checked exception is
							// rethrown unchecked.
							throw new IllegalStateException(e);
						}
						callback.callbackSuccess(info);
					}
				}).executeAsync();
			}

			@Override
			public void failed() {
				callback.callbackError("");
			}
		});
	}

	/**
	 * Shared by both /me callers so a login and a profile lookup leave UserInformation in the same
	 * state.
	 */
	private void setUser(GraphUser user) {
		UserInformation.getInstance().setFbuserId(user.getId());
		UserInformation.getInstance().setFbuserName(user.getName());
	}

	/** The player's Facebook id and name: {id, name}; they are also kept in UserInformation. */
	public void getUserInfoByFB(Activity activity, boolean allowLoginUI, final FBUtil.FBCallback callback) {
		withSession(activity, allowLoginUI, new SessionTask() {
			@Override
			public void opened(Session session) {
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						// Same rule as the login: no user means failure, and UserInformation is
						// left as it was.
						if (user == null) {
							callback.failResponse();
							return;
						}
						setUser(user);
						Map<String, Object> info = new HashMap<String, Object>();
						info.put("id", user.getId());
						info.put("name", user.getName());
						callback.successResponse(info);
					}
				}).executeAsync();
			}

			@Override
			public void failed() {
				callback.failResponse();
			}
		});
	}

	/** Shares a link through the feed dialog; callback (may be null) gets {postId}. */
	public void fshareByFB(Activity activity, boolean allowLoginUI, final String name,
			final String caption, final String description, final String link,
			final String picture, FBUtil.FBCallback given) {
		// Copied to a final local so the anonymous classes below can use it; the parameter itself
		// is not final.
		final Activity host = activity;
		// A null callback falls back to SHARE_RESULT, so the dialog's result still reaches the
		// game's share callback.
		final FBUtil.FBCallback callback = given != null ? given : SHARE_RESULT;
		withSession(activity, allowLoginUI, new SessionTask() {
			@Override
			public void opened(Session session) {
				Bundle params = new Bundle();
				params.putString("name", name);
				params.putString("caption", caption);
				params.putString("description", description);
				params.putString("link", link);
				params.putString("picture", picture);
				new WebDialog.FeedDialogBuilder(host, session, params)
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								// Success needs both no error and a post_id; a null bundle or one
								// without post_id counts as failure.
								String postId = values == null ? null : values.getString("post_id");
								if (error == null && postId != null) {
									Map<String, Object> info = new HashMap<String, Object>();
									info.put("postId", postId);
									callback.successResponse(info);
								} else {
									callback.failResponse();
								}
							}
						}).build().show();
			}

			@Override
			public void failed() {
				callback.failResponse();
			}
		});
	}

	/** Posts the message with a link to the player's feed, without a dialog; the game's SHARE_TYPE callback gets the result. */
	public void bshareByFB(Activity activity, boolean allowLoginUI, final String message,
			final String name, final String caption, final String description, final String link,
			final String picture) {
		withSession(activity, allowLoginUI, new SessionTask() {
			@Override
			public void opened(Session session) {
				Bundle params = new Bundle();
				params.putString("message", message);
				params.putString("name", name);
				params.putString("caption", caption);
				params.putString("description", description);
				params.putString("link", link);
				params.putString("picture", picture);
				// Posts straight to the Graph me/feed edge with the dialog's fields plus message,
				// so no dialog appears before the post is made.
				new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						Log.d(TAG, "share " + (response.getGraphObject() != null ? "posted" : "failed"));
						// A response without a graph object counts as failure, whatever the
						// reason.
						if (response.getGraphObject() == null) {
							SHARE_RESULT.failResponse();
							return;
						}
						Map<String, Object> info = new HashMap<String, Object>();
						// The Graph API answers a feed post with the new post's id under "id";
						// SHARE_RESULT passes it on as postId.
						info.put("postId", response.getGraphObject().getProperty("id"));
						SHARE_RESULT.successResponse(info);
					}
				}).executeAsync();
			}

			@Override
			public void failed() {
				Log.d(TAG, "share: no Facebook session");
				SHARE_RESULT.failResponse();
			}
		});
	}

	/** The friends who could be invited, or null when the request failed. */
	private interface InvitableTask {
		void loaded(JSONArray friends);
	}

	/**
	 * Opens the session, then GETs me/invitable_friends and hands the task the response's "data"
	 * array; both invite methods build on it.
	 */
	private void loadInvitableFriends(Activity activity, boolean allowLoginUI, final InvitableTask task) {
		withSession(activity, allowLoginUI, new SessionTask() {
			@Override
			public void opened(Session session) {
				new Request(session, "me/invitable_friends", null, HttpMethod.GET,
						new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								// null reaches the task when the request failed or when the body
								// has no "data" array, since optJSONArray returns null then;
								// callers treat both alike.
								task.loaded(response.getGraphObject() == null ? null
										: response.getGraphObject().getInnerJSONObject().optJSONArray("data"));
							}
						}).executeAsync();
			}

			@Override
			public void failed() {
				task.loaded(null);
			}
		});
	}

	/**
	 * Reads picture.data.url: {"picture":{"data":{"url":"u"}}} gives "u", while {"picture":{}}
	 * gives "" and a missing url also gives "" through optString.
	 */
	private static String pictureOf(JSONObject friend) {
		JSONObject picture = friend.optJSONObject("picture");
		JSONObject data = picture == null ? null : picture.optJSONObject("data");
		return data == null ? "" : data.optString("url");
	}

	/**
	 * Opens the invite screen (FriendListActivityFragment) over the friends who could be invited,
	 * with the invite text, the five gift levels and the link.
	 */
	public void inviteFriendByFB(final Activity activity, boolean allowLoginUI, String msg,
			String title, String giftLevel1, String giftLevel2, String giftLevel3,
			String giftLevel4, String giftLevel5, String link) {
		// Eight entries in a fixed order, msg, title, the five gift levels, then link; this order
		// is what the inviteInfo extra carries.
		final ArrayList<String> inviteInfo = new ArrayList<String>();
		inviteInfo.add(msg);
		inviteInfo.add(title);
		inviteInfo.add(giftLevel1);
		inviteInfo.add(giftLevel2);
		inviteInfo.add(giftLevel3);
		inviteInfo.add(giftLevel4);
		inviteInfo.add(giftLevel5);
		inviteInfo.add(link);
		loadInvitableFriends(activity, allowLoginUI, new InvitableTask() {
			@Override
			public void loaded(JSONArray friends) {
				// A failed load only shows a toast whose text is looked up by resource name; no
				// screen opens and nothing reaches the game.
				if (friends == null) {
					CommonUtil.showToast(activity, activity.getString(
							Resource.getStringId(activity, "get_invitable_friend_fail")));
					return;
				}
				// Cleared before refilling because the list is static; without it a second invite
				// would also show the first load's friends.
				users.clear();
				for (int i = 0; i < friends.length(); i++) {
					JSONObject f = friends.optJSONObject(i);
					// Each friend keeps id, name and picture URL; the URL is "" when the entry
					// carries no picture.
					users.add(new User(f.optString("id"), f.optString("name"), pictureOf(f)));
				}
				// Started only after users is filled, so the new screen sees the full list.
				Intent intent = new Intent(activity, FriendListActivityFragment.class);
				intent.putStringArrayListExtra("inviteInfo", inviteInfo);
				activity.startActivity(intent);
			}
		});
	}

	/** {inFriendList: the friends who could be invited, inviteInfo: [msg, title, link]} */
	public void getInviteFragmentByFB(Activity activity, boolean allowLoginUI, String msg,
			String title, String link, final FBUtil.FBCallback callback) {
		// Three entries, msg, title, link, unlike the eight sent by inviteFriendByFB.
		final ArrayList<String> inviteInfo = new ArrayList<String>();
		inviteInfo.add(msg);
		inviteInfo.add(title);
		inviteInfo.add(link);
		loadInvitableFriends(activity, allowLoginUI, new InvitableTask() {
			@Override
			public void loaded(JSONArray friends) {
				if (friends == null) {
					callback.failResponse();
					return;
				}
				// A new list per call, so this path leaves the static users list untouched.
				ArrayList<Friend> list = new ArrayList<Friend>();
				for (int i = 0; i < friends.length(); i++) {
					JSONObject f = friends.optJSONObject(i);
					// The second Friend argument is null here, while getGiftFragmentByFB passes
					// the id in both first positions.
					list.add(new Friend(f.optString("id"), null, f.optString("name"), pictureOf(f)));
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("inFriendList", list);
				info.put("inviteInfo", inviteInfo);
				callback.successResponse(info);
			}
		});
	}

	/** {loginedFriendList: the friends who play the game too} */
	public void getGiftFragmentByFB(Activity activity, boolean allowLoginUI,
			final FBUtil.FBCallback callback) {
		withSession(activity, allowLoginUI, new SessionTask() {
			@Override
			public void opened(Session session) {
				Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
					@Override
					public void onCompleted(List<GraphUser> friends, Response response) {
						// A null list means the friends request failed.
						if (friends == null) {
							callback.failResponse();
							return;
						}
						ArrayList<Friend> list = new ArrayList<Friend>();
						for (GraphUser f : friends) {
							// The id fills both first arguments; the picture is read from the raw
							// graph JSON and is "" when the response holds no picture field.
							list.add(new Friend(f.getId(), f.getId(), f.getName(),
									pictureOf(f.getInnerJSONObject())));
						}
						Map<String, Object> info = new HashMap<String, Object>();
						info.put("loginedFriendList", list);
						callback.successResponse(info);
					}
				}).executeAsync();
			}

			@Override
			public void failed() {
				callback.failResponse();
			}
		});
	}
}
