// Stand-in for ShareSDK's SinaWeibo platform (not served here): only its NAME, which picks the platform in OnekeyShare.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";
}
