/*
 * True only when the external storage state equals MEDIA_MOUNTED; every other state gives false.
 */
package com.telmetia.app.videomaker.util;

import android.os.Environment;

public class SdCardChecker {
    public boolean isSdCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
