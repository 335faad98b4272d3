package com.dordero.android.idriveonline.util;

import android.content.Context;

/**
 * The checksum a device file is known by on the server: the MD5 of its bytes, as the server's
 * checks (verifyFiles, chk of postFile) compare it.
 */
public class GetMd5FromThumbnail {

    public static String getMD5(Context context, String path, String mediaId, String mimeType) {
        return Utility.getMd5FromFile(path);
    }

    public static String getNewMD5(Context context, String path, String mediaId, String mimeType) {
        return Utility.getMd5FromFile(path);
    }
}
