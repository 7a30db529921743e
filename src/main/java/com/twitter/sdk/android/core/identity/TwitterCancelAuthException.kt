/*
 * The user cancelled or refused the authorization.
 */
package com.twitter.sdk.android.core.identity

import com.twitter.sdk.android.core.TwitterAuthException

class TwitterCancelAuthException(message: String) : TwitterAuthException(message)
