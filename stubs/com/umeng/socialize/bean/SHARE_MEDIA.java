//Stand-in for Umeng's social SDK (served by no registry here): the platforms that the game shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum also lists other platforms, such as QQ and SINA.
	 */
	WEIXIN, WEIXIN_CIRCLE
}
