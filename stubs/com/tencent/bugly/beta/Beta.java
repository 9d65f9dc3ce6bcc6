// Stand-in for Bugly Beta: keeps the patch listener; no patch is ever delivered.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    public static BetaPatchListener betaPatchListener;
}
