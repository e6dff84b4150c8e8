/*
 * Binds a platform image view's icon state through ViewStyleBinderKt.bindImageViewState, passing
 * the data item's colour and a style name. The style name depends on the data item's placeholder
 * and on whether the proto item has a style of its own.
 */
package com.zoho.desk.platform.sdk.v2.ui.component;

import com.zoho.desk.platform.proto.ZPlatformUIProto;
import com.zoho.desk.platform.sdk.data.ObservableDataItem;
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils;
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView;
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener;
import com.zoho.desk.platform.sdk.v2.ui.component.util.ViewStyleBinderKt;

public abstract class IconRenderer {
   public static final void renderIcon(PlatformImageView imageView, ZPlatformUIProto.ZPItem item, ComponentListener listener, ObservableDataItem dataItem) {
      String resolvedPlaceholder = dataItem.getPlaceholder();
      // A null placeholder skips optionalString entirely; a non-null one can still resolve to
      // null, which then takes the else branch below.
      if (resolvedPlaceholder != null) {
         resolvedPlaceholder = DimensionUtils.INSTANCE.optionalString(resolvedPlaceholder);
      } else {
         resolvedPlaceholder = null;
      }

      String styleName = null;
      if (resolvedPlaceholder != null) {
         // With a resolvable placeholder the rendered style only applies to items without a style of their own
         styleName = null;
         if (item.getStyle() == null) {
            styleName = "ZPlatformOnIconRendered";
         }

         ViewStyleBinderKt.bindImageViewState(imageView, item, listener, styleName, dataItem.getDataColor());
      } else {
         // No usable placeholder, so the rendered style name is passed even when the item has its
         // own style.
         ViewStyleBinderKt.bindImageViewState(imageView, item, listener, "ZPlatformOnIconRendered", dataItem.getDataColor());
      }
   }
}
