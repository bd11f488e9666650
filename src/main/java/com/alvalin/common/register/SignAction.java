package com.alvalin.common.register;

import android.content.Context;

/**
 * Given by the app: signs the challenge id with the app's key and hands the signature to the
 * notifier.
 */
public interface SignAction {
    void sign(Context context, String params, SignNotifier notifier);
}
