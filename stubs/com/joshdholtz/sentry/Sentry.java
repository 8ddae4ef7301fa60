// Stand-in for Sentry-Android (com.joshdholtz.sentry, not served here): breadcrumbs and events are
// written to the log under the tag "Sentry" instead of being sent to a Sentry server.
package com.joshdholtz.sentry;

import android.util.Log;

public class Sentry {
    private static final String TAG = "Sentry";

    public enum SentryEventLevel {
        FATAL, ERROR, WARNING, INFO, DEBUG
    }

    public static void addBreadcrumb(String category, String message) {
        Log.i(TAG, "breadcrumb " + category + ": " + message);
    }

    public static void captureEvent(SentryEventBuilder builder) {
        Log.w(TAG, "event " + builder.mLevel + ": " + builder.mMessage);
    }

    public static class SentryEventBuilder {
        private String mMessage;
        private SentryEventLevel mLevel = SentryEventLevel.ERROR;

        public SentryEventBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public SentryEventBuilder setLevel(SentryEventLevel level) {
            mLevel = level;
            return this;
        }
    }
}
