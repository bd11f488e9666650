/*
 * Holds the numeric ids that DataBinderMapperImpl turns back into variable names.
 */
package com.alvalin.user;

/**
 * Ids of the variables that the data binding layouts declare.
 */
public class BR {
    public static final int _all = 0;

    public static final int text = 1;
}
