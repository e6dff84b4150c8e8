package com.zoho.desk.asap.common.databinders;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import kotlin.jvm.functions.Function2;

/**
 * Forwards the same way as ImgUrlFunctionCallback: each constructed request goes to the function
 * with the stored argument, and the result is dropped.
 */
public final class ImgUrlArgumentCallback extends DeskCommonUtil.ImgURLCallback {

    public final Function2 function;

    public final String argument;

    @Override
    public final void onImgURLConstructed(o8.g_2 apiRequest) {
        function.invoke(apiRequest, argument);
    }

    public ImgUrlArgumentCallback(String argument, Function2 function) {
        super();
        this.function = function;
        this.argument = argument;
    }
}
