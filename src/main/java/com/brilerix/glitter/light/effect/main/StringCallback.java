/*
 * Single-method callback that hands one String result back to its caller.
 */
package com.brilerix.glitter.light.effect.main;

public interface StringCallback {
    void onResult(String text);
}
