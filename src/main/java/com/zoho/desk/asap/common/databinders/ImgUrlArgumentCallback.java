/*
 * Adapts a two-argument Kotlin function to DeskCommonUtil's image-URL callback: when the
 * authenticated GlideUrl is ready, the function is invoked with that request and the string fixed
 * at construction.
 */
package com.zoho.desk.asap.common.databinders;

import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import kotlin.jvm.functions.Function2;

public final class ImgUrlArgumentCallback implements DeskCommonUtil.ImgURLCallback {

    public final Function2 function;

    public final String argument;

    @Override
    public final void onImgURLConstructed(GlideUrl apiRequest) {
        function.invoke(apiRequest, argument);
    }

    public ImgUrlArgumentCallback(String argument, Function2 function) {
        this.function = function;
        this.argument = argument;
    }
}
