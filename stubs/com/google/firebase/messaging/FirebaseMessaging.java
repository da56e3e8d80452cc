// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the served library needs Firebase's
// servers, which no run here reaches). It issues this install's registration token itself: a
// random one, made at the first getToken and kept in the app's preferences
// ("standin.firebase.messaging") until the app's data goes, where it also keeps the topics this
// install is subscribed to. No message is ever delivered.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final SecureRandom RANDOM = new SecureRandom();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        String token = prefs().getString("token", "");
        if (token.isEmpty()) {
            byte[] bytes = new byte[105];
            RANDOM.nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            prefs().edit().putString("token", token).commit();
            System.out.println("Firebase Messaging stand-in: new token for this install " + token);
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topics(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return topics(topic, false);
    }

    private synchronized Task<Void> topics(String topic, boolean subscribe) {
        Set<String> topics = new TreeSet<>(prefs().getStringSet("topics", Collections.<String>emptySet()));
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        prefs().edit().putStringSet("topics", topics).commit();
        System.out.println("Firebase Messaging stand-in: " + (subscribe ? "subscribed to " : "unsubscribed from ")
                + topic + ", topics " + topics);
        return Tasks.forResult(null);
    }

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("standin.firebase.messaging", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Firebase Messaging stand-in: no application", e);
        }
    }
}
