package com.common.android.analyticscenter.listener;

/** Stand-in for the ads/analytics/IAP SDK's callback through which it sends messages to the game. */
public interface UnityMessageListener {
    void sendMessage(String gameObject, String methodName, String message);
}
