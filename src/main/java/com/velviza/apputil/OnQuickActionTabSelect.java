package com.velviza.apputil;

/**
 * Told when a quick-action tab is picked.
 */
public interface OnQuickActionTabSelect {


}
