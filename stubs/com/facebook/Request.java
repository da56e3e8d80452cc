// Stand-in for the Facebook Android SDK 3.x Request (Graph API). It answers from the signed-in
// account (see Session) and from system properties, at once on the calling thread:
//   me                    {id, name, token_for_business} of the account
//   me/friends            the friends who play: names in "facebook.friends" (comma-separated)
//   me/invitable_friends  the friends who could be invited: names in "facebook.invitable_friends"
//   me/feed (POST)        a post, numbered with the feed dialogs (nextPostId); its fields logged
// Without an open session every request fails (a Response without graph object).
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    private static int posts;

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject me = response.getGraphObject();
                callback.onCompleted(me == null ? null : new User(me.getInnerJSONObject()), response);
            }
        });
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                List<GraphUser> users = null;
                if (response.getGraphObject() != null) {
                    users = new ArrayList<>();
                    JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        users.add(new User(data.optJSONObject(i)));
                    }
                }
                callback.onCompleted(users, response);
            }
        });
    }

    /** The id of a new post, counted once for Graph posts and feed dialogs. */
    public static synchronized String nextPostId() {
        return "post-" + (++posts);
    }

    /** Answers at once; the stand-in has no network of its own. */
    public void executeAsync() {
        callback.onCompleted(new Response(answer()));
    }

    private GraphObject answer() {
        if (session == null || !session.isOpened()) {
            return null;
        }
        String account = session.getAccount();
        try {
            if ("me".equals(graphPath)) {
                return new User(new JSONObject().put("id", "fb-" + account).put("name", account)
                        .put("token_for_business", "biz-" + account));
            } else if ("me/friends".equals(graphPath)) {
                return new User(new JSONObject().put("data", friends("facebook.friends", "fb-")));
            } else if ("me/invitable_friends".equals(graphPath)) {
                return new User(new JSONObject().put("data",
                        friends("facebook.invitable_friends", "invite-")));
            } else if ("me/feed".equals(graphPath) && httpMethod == HttpMethod.POST) {
                String id = nextPostId();
                System.out.println("Facebook stand-in: " + account + " posted " + id + " " + parameters);
                return new User(new JSONObject().put("id", id));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static JSONArray friends(String property, String idPrefix) throws JSONException {
        JSONArray list = new JSONArray();
        String names = System.getProperty(property, "");
        for (String name : names.split(",")) {
            if (name.trim().length() > 0) {
                list.put(new JSONObject().put("id", idPrefix + name.trim()).put("name", name.trim())
                        .put("picture", new JSONObject().put("data", new JSONObject().put("url", ""))));
            }
        }
        return list;
    }

    /** A Graph answer. */
    private static class User implements GraphUser {
        private final JSONObject json;

        User(JSONObject json) {
            this.json = json;
        }

        @Override
        public JSONObject getInnerJSONObject() {
            return json;
        }

        @Override
        public Object getProperty(String propertyName) {
            return json.opt(propertyName);
        }

        @Override
        public String getId() {
            return json.optString("id");
        }

        @Override
        public String getName() {
            return json.optString("name");
        }
    }
}
