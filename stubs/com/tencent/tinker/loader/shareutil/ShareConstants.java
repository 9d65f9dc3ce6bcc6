// Stand-in for Tinker ShareConstants: the patch-type flags.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    public static final int TINKER_ENABLE_ALL = 7;
}
