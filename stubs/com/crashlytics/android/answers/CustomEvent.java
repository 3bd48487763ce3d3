// Stand-in for Crashlytics Answers: a named custom event.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent {

    public CustomEvent(String eventName) {
    }
}
