package com.galtevel.sso.common;

import com.galtevel.webview.DelayOnClickListenerWithMask2;

/**
 * The SSO views' name for DelayOnClickListenerWithMask2.
 */
public abstract class DelayOnClickListenerWithMask extends DelayOnClickListenerWithMask2 {
}
