/*
 * Pairs a plugin name with a class name and creates the instance on first request. getPlugin loads
 * the class by reflection, checks that it extends Plugin, builds it with the no-argument
 * constructor and attaches the WebView. Later calls return the cached instance.
 */
package com.alvalin.user.view.web.plugin;

import com.alvalin.user.view.web.WalletWebView;

public class PluginEntry {
    public String name = "";
    public String className = "";
    public Plugin instance = null;

    public PluginEntry(String pluginName, String clazz) {
        this.name = pluginName;
        this.className = clazz;
    }

    private Class loadClass(String clazz) throws ClassNotFoundException {
        if (clazz != null) {
            return Class.forName(clazz);
        }
        return null;
    }

    private boolean isPlugin(Class clazz) {
        if (clazz != null) {
            return Plugin.class.isAssignableFrom(clazz);
        }
        return false;
    }

    public Plugin getPlugin(WalletWebView webView) {
        // The cached instance keeps the WebView from the first call; later arguments are ignored.
        if (instance != null) {
            return instance;
        }
        try {
            Class c = loadClass(className);
            if (isPlugin(c)) {
                instance = (Plugin) c.newInstance();
                instance.setWebView(webView);
                return instance;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error adding plugin " + className + ".");
        }
        // Null when the class is missing, not a Plugin, or cannot be built; the next call retries.
        return null;
    }
}
