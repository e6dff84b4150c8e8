package com.zoho.desk.asap.common.databinders;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import kotlin.jvm.functions.Function2;

/**
 * Adapts a two-argument function to the image URL callback. Each constructed request goes to the
 * function together with the fixed argument.
 */
public final class ImgUrlFunctionCallback extends DeskCommonUtil.ImgURLCallback {

    public final Function2 function;

    public final String argument;

    @Override
    public final void onImgURLConstructed(o8.g_2 apiRequest) {
        function.invoke(apiRequest, argument);
    }

    public ImgUrlFunctionCallback(String argument, Function2 function) {
        super();
        this.function = function;
        this.argument = argument;
    }
}
