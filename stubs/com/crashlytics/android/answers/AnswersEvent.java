// Stand-in for Crashlytics Answers: the common part of an event, its custom attributes (kept
// nowhere).
package com.crashlytics.android.answers;

public abstract class AnswersEvent {

    public void putCustomAttribute(String key, String value) {
    }
}
