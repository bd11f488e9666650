/*
 * Sets up the process at start: multidex, the shared Utils helper, a refresh of the resource
 * configuration, and a global ViewPump with a Calligraphy interceptor so inflated text views get
 * the Orkney default font. An activity only gets the font if it wraps its base context with
 * ViewPumpContextWrapper, as BaseActivity does.
 */
package com.alvalin.user.business.application;

import android.content.Context;
import android.content.res.Resources;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alvalin.user.R;
import com.alvalin.user.utils.Utils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class AlvaLinApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // 手动将当前配置重新设置到 Resources 中
        Resources resources = getResources();
        resources.updateConfiguration(resources.getConfiguration(),resources.getDisplayMetrics());
        initFonts();
    }

    private void initFonts() {
        // A view can name another asset font through the fontPath attribute. A view without it
        // falls back to the Orkney default.
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Orkney-Regular.otf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        ViewPump.init(builder.build());
    }
}
