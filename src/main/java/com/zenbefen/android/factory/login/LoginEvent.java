package com.zenbefen.android.factory.login;

/**
 * Posted on the event bus when a sign-in has ended; pages hand it to
 * LoginUtil.onEventMainThread, which then finishes the sign-in they asked for.
 */
public class LoginEvent {
}
