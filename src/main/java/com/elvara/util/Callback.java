package com.elvara.util;

import android.content.Context;

/**
 * 客户端回调的接口
 * 
 */
public interface Callback {
	/**
	 * 请求结果在此处理
	 */
	public void onResult(final Context context, final Integer code,
			final Object result);
}
