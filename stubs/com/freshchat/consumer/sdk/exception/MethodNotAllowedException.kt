// Stand-in for Freshchat's MethodNotAllowedException (com.freshchat.consumer.sdk.exception); the chat
// service can't be reached from here, see com.freshchat.consumer.sdk.Freshchat.
package com.freshchat.consumer.sdk.exception

class MethodNotAllowedException(message: String? = null) : Exception(message)
