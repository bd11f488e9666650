package com.alvalin.user.business.share;

/**
 * Posted once a share is done; closes ShareActivity.
 */
public class ShareEvent {
}
