/*
 * Wraps a Kotlin Function2 as an image-URL callback, passing each constructed GlideUrl as the
 * first argument and the stored string as the second; the function's return value is discarded.
 */
package com.zoho.desk.asap.common.databinders;

import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import kotlin.jvm.functions.Function2;

public final class ImgUrlFunctionCallback implements DeskCommonUtil.ImgURLCallback {

    public final Function2 function;

    public final String argument;

    @Override
    public final void onImgURLConstructed(GlideUrl apiRequest) {
        function.invoke(apiRequest, argument);
    }

    public ImgUrlFunctionCallback(String argument, Function2 function) {
        this.function = function;
        this.argument = argument;
    }
}
