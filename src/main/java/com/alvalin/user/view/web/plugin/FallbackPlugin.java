/*
 * Reports any action as not found through sendError and returns true.
 */
package com.alvalin.user.view.web.plugin;

public class FallbackPlugin extends Plugin {
    @Override
    public boolean execute(String action, String args, String callbackId) {
        sendError(action, args, callbackId);
        return true;
    }
}
