package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;

/**
 * 输入流已读完的信号
 */
public class CEStreamExhausted extends IOException {
}
