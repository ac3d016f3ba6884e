// Stand-in for ShareSDK's Platform (not served here): only the type the share listeners name.
package cn.sharesdk.framework;

public abstract class Platform {
}
