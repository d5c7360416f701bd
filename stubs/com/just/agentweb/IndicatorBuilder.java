/* Part of the AgentWeb replacement (see AgentWeb.java): the loading indicator's colour and height. */
package com.just.agentweb;

public class IndicatorBuilder {
    final CommonBuilder builder;

    IndicatorBuilder(CommonBuilder builder) {
        this.builder = builder;
    }

    public CommonBuilder useDefaultIndicator(int color, int heightPx) {
        builder.indicatorColor = color;
        builder.indicatorHeight = heightPx;
        return builder;
    }
}
