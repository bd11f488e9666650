/*
 * Maps bridge actions to WebView navigation: homepage calls navigate(3) and onback calls
 * navigate(1). Other actions do nothing, and every call returns true.
 */
package com.alvalin.user.view.web.plugin;

public class NavigationPlugin extends Plugin {

    @Override
    public boolean execute(String action, String arguments, String callbackId) {
        if (!"setTitle".equalsIgnoreCase(action) && !"close".equalsIgnoreCase(action)) {
            if ("homepage".equalsIgnoreCase(action)) {
                webView.navigate(3);
            } else if ("onback".equalsIgnoreCase(action)) {
                webView.navigate(1);
            }
        }
        return true;
    }
}
