/*
 * Stand-in for Firebase Cloud Messaging's incoming message, written for this project from its
 * callers, not the vendor's code. Messages are built with the public constructor (data payload
 * plus an optional notification title and body) for examples and tests.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;
    private final String messageId;
    private final long sentTime;

    /**
     * data may be null (no data payload). When title and body are both null the message is
     * data-only and getNotification() returns null.
     */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
        this.messageId = "0:" + UUID.randomUUID();
        this.sentTime = System.currentTimeMillis();
    }

    /** Never null; empty when there is no data payload. */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getCollapseKey() {
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return null;
    }

    /** Milliseconds since the epoch at which the message was built. */
    public long getSentTime() {
        return sentTime;
    }

    /** Time to live in seconds; 0 as none was set. */
    public int getTtl() {
        return 0;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
