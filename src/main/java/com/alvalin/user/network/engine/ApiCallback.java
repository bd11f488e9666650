package com.alvalin.user.network.engine;

/**
 * Result of one account API call; the same as {@link HttpCallback}.
 */
public abstract class ApiCallback extends HttpCallback {
}
