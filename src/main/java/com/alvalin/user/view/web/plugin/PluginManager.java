/*
 * Routes bridge requests from the page to plugins by resource name. dispatchOnUiThread moves each
 * call onto the UI thread. There, dispatch looks up the plugin and runs the action, falling back
 * to the entry registered as "other". The constructor registers NavigationPlugin under "activity"
 * and FallbackPlugin under "other".
 */
package com.alvalin.user.view.web.plugin;

import com.alvalin.user.view.web.WalletWebView;

import java.util.HashMap;

import org.json.JSONException;

public class PluginManager {
    private final HashMap<String, PluginEntry> entries = new HashMap<>();
    private boolean defaultsPending = true;
    private WalletWebView webView;

    public PluginManager(WalletWebView webView) {
        this.webView = webView;
        registerDefaults();
    }

    // Unknown resources and unhandled actions are passed to the "other" plugin.
    private void dispatch(String resource, String action, String callbackId, String json) {
        Plugin p = findPlugin(resource);
        // For an unknown resource, the fallback receives the resource name as its action, so the
        // error names the missing resource.
        if (p == null) {
            p = findPlugin("other");
            try {
                p.execute(resource, json, callbackId);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            // A false result means the action went unhandled, so the fallback reports it; a
            // JSONException from malformed arguments is dropped.
            if (!p.execute(action, json, callbackId)) {
                p = findPlugin("other");
                p.execute(action, json, callbackId);
            }
        } catch (JSONException e) {
        }
    }

    private void registerDefaults() {
        // The flag keeps the defaults from being registered twice.
        if (defaultsPending) {
            register(new PluginEntry("activity", NavigationPlugin.class.getName()));
            register(new PluginEntry("other", FallbackPlugin.class.getName()));
            defaultsPending = false;
        }
    }

    public void register(PluginEntry entry) {
        // A later entry with the same name replaces the earlier one, along with any cached
        // instance.
        entries.put(entry.name, entry);
    }

    public void dispatchOnUiThread(final String resource, final String action, final String callbackId, final String json) {
        webView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatch(resource, action, callbackId, json);
            }
        });
    }

    public Plugin findPlugin(String name) {
        PluginEntry pe = entries.get(name);
        if (pe == null) {
            return null;
        }
        return pe.getPlugin(webView);
    }
}
