// Stand-in for Play Games Services' EventsClient: logs the events it is given.
package com.google.android.gms.games;

public class EventsClient {
    EventsClient() {
    }

    public void increment(String eventId, int incrementAmount) {
        System.out.println("Play Games stand-in: event " + eventId + " +" + incrementAmount);
    }
}
