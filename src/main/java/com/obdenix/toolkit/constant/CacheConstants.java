package com.obdenix.toolkit.constant;

/**
 * 缓存中用到的小常量
 */

public interface CacheConstants {
	/** 1秒钟。 */
	public int SEC = 1;
	/** 一分钟。 */
	public int MIN = 60 * SEC;
	/** 一小时。 */
	public int HOUR = 60 * MIN;
	/** 一天。 */
	public int DAY = 24 * HOUR;
}
