/*
 * Stand-in for an outside SDK (com.goodness) that no registry serves here: its start-up call
 * does nothing.
 */
package com.goodness;

import android.content.Context;

public final class A {

    private A() {
    }

    public static void f(Context context) {
    }
}
