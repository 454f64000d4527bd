/*
 * Gives each thread its own StringBuilderPool on first get, holding 10 builders and keeping up to
 * 1024, so get never returns one thread's pool to another.
 */
package com.belbera.game.mir.pools;

public final class StringBuilderPools {
    private static final ThreadLocal<StringBuilderPool> LOCAL =
            new ThreadLocal<StringBuilderPool>() {
                @Override
                protected StringBuilderPool initialValue() {
                    return new StringBuilderPool(10, 1024);
                }
            };

    private StringBuilderPools() {}

    public static StringBuilderPool get() {
        return LOCAL.get();
    }
}
