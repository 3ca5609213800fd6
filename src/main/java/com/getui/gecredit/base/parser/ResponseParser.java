package com.getui.gecredit.base.parser;

/**
 * @Dsecription 响应结果解析器
 */
public abstract class ResponseParser {
}
