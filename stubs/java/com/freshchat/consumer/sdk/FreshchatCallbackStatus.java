// Stand-in for the Freshchat SDK's FreshchatCallbackStatus: the outcome of an asynchronous request.
package com.freshchat.consumer.sdk;

public enum FreshchatCallbackStatus {
    STATUS_SUCCESS,
    STATUS_ERROR
}
