// Stand-in for the Facebook Android SDK 3.x WebDialog (the app-request and feed dialogs). show()
// completes at once: with an open session a request dialog reports the request sent to each id in
// its "to" parameter and a feed dialog reports a post (numbered as Request numbers Graph posts);
// without one both report cancelled. What each dialog was given is logged.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;

/**
 * show() calls the listener before it returns, with made-up values, while the SDK's dialog
 * completes later, after the user acts. A null or closed session here reports a cancel, where the
 * SDK's builder throws FacebookException.
 */
public class WebDialog {
    private static int sent;

    private final String action;
    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    WebDialog(String action, Session session, Bundle parameters, OnCompleteListener listener) {
        this.action = action;
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void show() {
        System.out.println("Facebook stand-in: " + action + " dialog " + parameters);
        if (session == null || !session.isOpened()) {
            if (listener != null) {
                listener.onComplete(null, new FacebookOperationCanceledException(action + " cancelled"));
            }
            return;
        }
        Bundle values = new Bundle();
        if ("apprequests".equals(action)) {
            values.putString("request", "request-" + (++sent));
            String to = parameters == null ? null : parameters.getString("to");
            if (to != null && to.length() > 0) {
                String[] ids = to.split(",");
                for (int i = 0; i < ids.length; i++) {
                    values.putString("to[" + i + "]", ids[i].trim());
                }
            }
        } else {
            values.putString("post_id", Request.nextPostId());
        }
        if (listener != null) {
            listener.onComplete(values, null);
        }
    }

    public static class BuilderBase<T extends BuilderBase<T>> {
        private final String action;
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        BuilderBase(String action, Session session, Bundle parameters) {
            this.action = action;
            this.session = session;
            this.parameters = parameters;
        }

        @SuppressWarnings("unchecked")
        public T setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return (T) this;
        }

        public WebDialog build() {
            return new WebDialog(action, session, parameters, listener);
        }
    }

    public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
        /**
         * The context is ignored and no dialog is drawn.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super("apprequests", session, parameters);
        }
    }

    public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super("feed", session, parameters);
        }
    }
}
