// Stand-in for Crashlytics Answers: the start-checkout event.
package com.crashlytics.android.answers;

public class StartCheckoutEvent extends AnswersEvent {
}
