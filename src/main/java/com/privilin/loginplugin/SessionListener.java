package com.privilin.loginplugin;

/**
 * SDK初始化结果监听 (sessionListeners 中的元素)
 */
interface SessionListener {
}
