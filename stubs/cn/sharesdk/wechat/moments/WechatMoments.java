// Stand-in for ShareSDK's WechatMoments platform (not served here): only its NAME, which picks the platform in OnekeyShare.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";
}
