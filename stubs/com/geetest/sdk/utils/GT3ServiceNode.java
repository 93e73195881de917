/*
 * Stand-in for com.geetest.sdk.utils.GT3ServiceNode of the Geetest GT3 captcha SDK (not served):
 * the captcha service's region.
 */
package com.geetest.sdk.utils;

public enum GT3ServiceNode {
    NODE_CHINA, NODE_NORTH_AMERICA, NODE_IPV6, NODE_NORTH_GOOGLE
}
