/*
 * Builds a painter (IMLayoutRow) from a ChannelIds description and remembers it in a Composer.
 * Building copies the JsonFactory group tree into a new CustomizerTable, turns the default size
 * from dp into pixels, and takes any NaN viewport side from that pixel size. Width and height
 * travel packed into one long, width in the high 32 bits and height in the low 32 bits.
 * rememberCachedPainter rebuilds only when density, alpha or the ChannelIds change.
 */
package app.graphics;

import androidx.compose.ui.platform.CompositionLocalsKt;

import geometry.PackedSize;

import kotlin.Unit;

import metrics.Density;

import paint.TintFilter;

import runtime.Composer;
import runtime.ComposerTracing;

public abstract class VectorPainterUtils {
    /**
     * Sets size, mirroring, tint, viewport and name on the given row and returns that same
     * instance.
     */
    public static final IMLayoutRow applyVectorConfig(IMLayoutRow iMLayoutRow, long defaultSize, long viewportSize, String str, TintFilter tint, boolean autoMirror) {
        iMLayoutRow.setDefaultSize(defaultSize);
        iMLayoutRow.setAutoMirror(autoMirror);
        iMLayoutRow.setTint(tint);
        iMLayoutRow.setViewportSize(viewportSize);
        iMLayoutRow.setName(str);
        return iMLayoutRow;
    }

    /**
     * A colour value of 16 gives no filter (null); any other colour gives a tint filter with the
     * given mode.
     */
    private static final TintFilter createBrush(long color, int mode) {
        if (color != 16) {
            return TintFilter.Companion.create(color, mode);
        }
        return null;
    }

    /**
     * Walks the source children in index order and inserts each copy at the same index in the
     * target. Groups are copied by recursion, so depth follows the source tree; other child types
     * are not copied.
     */
    public static final CustomizerTable copyGroupTree(CustomizerTable customizerTable, JsonFactory jsonFactory) {
        int childCount = jsonFactory.getChildCount();
        for (int i = 0; i < childCount; i++) {
            IMLayoutMeta child = jsonFactory.getChild(i);
            // Leaf children become ApprovalAdapter instances with all 14 properties copied.
            if (child instanceof BaseListBinder) {
                ApprovalAdapter approvalAdapter = new ApprovalAdapter();
                approvalAdapter.setLabel(((BaseListBinder) child).getLabel());
                approvalAdapter.setHint(((BaseListBinder) child).getHint());
                approvalAdapter.setIcon(((BaseListBinder) child).getIcon());
                approvalAdapter.setColor(((BaseListBinder) child).getColor());
                approvalAdapter.setSize(((BaseListBinder) child).getSize());
                approvalAdapter.setWeight(((BaseListBinder) child).getWeight());
                approvalAdapter.setPadding(((BaseListBinder) child).getPadding());
                approvalAdapter.setGravity(((BaseListBinder) child).getGravity());
                approvalAdapter.setMargin(((BaseListBinder) child).getMargin());
                approvalAdapter.setAlignment(((BaseListBinder) child).getAlignment());
                approvalAdapter.setOffset(((BaseListBinder) child).getOffset());
                approvalAdapter.setOpacity(((BaseListBinder) child).getOpacity());
                approvalAdapter.setStyle(((BaseListBinder) child).getStyle());
                approvalAdapter.setTint(((BaseListBinder) child).getTint());
                customizerTable.insertChild(i, approvalAdapter);
            } else if (child instanceof JsonFactory) {
                CustomizerTable customizerTable2 = new CustomizerTable();
                customizerTable2.setLabel(((JsonFactory) child).getLabel());
                customizerTable2.setHint(((JsonFactory) child).getHint());
                customizerTable2.setIcon(((JsonFactory) child).getIcon());
                customizerTable2.setColor(((JsonFactory) child).getColor());
                customizerTable2.setSize(((JsonFactory) child).getSize());
                customizerTable2.setWeight(((JsonFactory) child).getWeight());
                customizerTable2.setPadding(((JsonFactory) child).getPadding());
                customizerTable2.setMargin(((JsonFactory) child).getMargin());
                customizerTable2.setStyle(((JsonFactory) child).getStyle());
                // The nested group is filled before it is inserted into its parent.
                copyGroupTree(customizerTable2, ((JsonFactory) child));
                customizerTable.insertChild(i, customizerTable2);
            }
        }
        return customizerTable;
    }

    /**
     * At density 2, a 24x24 dp default becomes 48x48 px. A viewport of NaN by 24 then becomes 48
     * by 24.
     */
    public static final IMLayoutRow createVectorPainter(Density density, ChannelIds channelIds, CustomizerTable customizerTable) {
        long dpToPackedSize = dpToPackedSize(density, channelIds.getDefaultWidth(), channelIds.getDefaultHeight());
        return applyVectorConfig(new IMLayoutRow(customizerTable), dpToPackedSize, replaceNaNSize(dpToPackedSize, channelIds.getViewportWidth(), channelIds.getViewportHeight()), channelIds.getName(), createBrush(channelIds.getTintColor(), channelIds.getBlendMode()), channelIds.isAutoMirror());
    }

    private static final long dpToPackedSize(Density density, float width, float height) {
        // The mask keeps the height's sign-extended bits from overwriting the width in the high
        // half.
        return PackedSize.of((((long) Float.floatToRawIntBits(density.toPx(width))) << 32) | (((long) Float.floatToRawIntBits(density.toPx(height))) & 4294967295L));
    }

    /**
     * Replaces each NaN side with the matching half of the packed size and packs the result again.
     */
    private static final long replaceNaNSize(long size, float width, float height) {
        if (Float.isNaN(width)) {
            // Shifting right by 32 and casting to int gives the width bits.
            width = Float.intBitsToFloat((int) (size >> 32));
        }
        if (Float.isNaN(height)) {
            // Masking the low 32 bits gives the height bits.
            height = Float.intBitsToFloat((int) (size & 4294967295L));
        }
        return PackedSize.of((((long) Float.floatToRawIntBits(width)) << 32) | (((long) Float.floatToRawIntBits(height)) & 4294967295L));
    }

    public static final IMLayoutRow rememberCachedPainter(ChannelIds channelIds, Composer composer, int changedFlags) {
        if (ComposerTracing.isTraceInProgress()) {
            // Tracing runs only while a trace is active; the end call below is paired with this
            // start under the same check.
            ComposerTracing.traceEventStart(1413834416, changedFlags, -1, "androidx.compose.ui.graphics.vector.rememberVectorPainter (VectorPainter.kt:169)");
        }
        // Density comes from the composition, so a new density triggers a rebuild.
        Density density = (Density) composer.consume(CompositionLocalsKt.getLocalDensity());
        float alpha = channelIds.getAlpha();
        float densityValue = density.getDensity();
        // The key packs alpha into the high 32 bits and density into the low 32 bits. A change in
        // either, or a different ChannelIds instance, rebuilds the painter.
        boolean changed = composer.changed((((long) Float.floatToRawIntBits(densityValue)) & 4294967295L) | (((long) Float.floatToRawIntBits(alpha)) << 32)) | composer.changed(channelIds);
        Object rememberedValue = composer.rememberedValue();
        // The painter is built when a key changed or nothing has been remembered yet.
        if (changed || rememberedValue == Composer.Empty.getEmpty()) {
            CustomizerTable customizerTable = new CustomizerTable();
            // Each painter gets its own copy of the group tree.
            copyGroupTree(customizerTable, channelIds.getRootGroup());
            Unit unit = Unit.INSTANCE;
            rememberedValue = createVectorPainter(density, channelIds, customizerTable);
            // Stored so that later compositions with the same keys reuse this painter.
            composer.updateRememberedValue(rememberedValue);
        }
        IMLayoutRow iMLayoutRow = (IMLayoutRow) rememberedValue;
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
        }
        return iMLayoutRow;
    }
}
