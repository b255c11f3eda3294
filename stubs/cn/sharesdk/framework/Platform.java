package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK (not served): only the members this app calls (the type).
 * A share platform.
 */
public abstract class Platform {
}
