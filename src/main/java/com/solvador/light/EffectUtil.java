/*
 * Passes one int to native code in library luster.
 */
package com.solvador.light;

public class EffectUtil {
	static {
		System.loadLibrary("luster");
	}

    public static native void Ew0PFxIIElJfVUZbX1EF0(int effect);
}
