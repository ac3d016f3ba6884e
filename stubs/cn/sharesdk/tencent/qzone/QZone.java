// Stand-in for ShareSDK's QZone platform (not served here): only its NAME, which picks the platform in OnekeyShare.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";
}
