/*
 * Declares helpers implemented in native code; the static block runs once when the class is
 * loaded, before any of these methods can be called.
 */
package com.bytedance.ads.convert.broadcast.common;

import com.solvador.light.EffectUtil;

public class EncryptionTools {

    private static final String TAG = "Convert:EncryptionTools";

    public static native String encryptionAction(String packageName);

    public static native long getBootTime();

    private static native String bytesToHex(byte[] bytes);

    private static native String hash(String s);

    static {
        EffectUtil.Ew0PFxIIElJfVUZbX1EF0(0);
    }

}
