package com.alvalin.user.util;

import com.alvalin.user.utils.ToastUtils;

/**
 * The name the account and trade screens use for {@link ToastUtils}.
 */
public class ToastUtil extends ToastUtils {
}
