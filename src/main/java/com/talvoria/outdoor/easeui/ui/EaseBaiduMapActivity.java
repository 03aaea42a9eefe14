/*
 * An empty activity that adds nothing to the base activity it extends.
 */
package com.talvoria.outdoor.easeui.ui;

public class EaseBaiduMapActivity extends EaseBaseActivity
{
}
