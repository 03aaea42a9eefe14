package com.talvoria.outdoor.easeui.model;

/**
 * 聊天设置的模型（SettingInformActivity 的 settingsModel 字段类型）
 */
public class DefaultHXSDKModel {
}
