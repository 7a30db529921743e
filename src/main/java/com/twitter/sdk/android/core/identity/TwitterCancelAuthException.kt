package com.twitter.sdk.android.core.identity

import com.twitter.sdk.android.core.TwitterAuthException

/** The user cancelled or refused the authorization. */
class TwitterCancelAuthException(message: String) : TwitterAuthException(message)
