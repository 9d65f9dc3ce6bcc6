// Stand-in for Umeng SnsPlatform (obfuscated field name kept): a share board entry; RK is its label.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String RK;
}
