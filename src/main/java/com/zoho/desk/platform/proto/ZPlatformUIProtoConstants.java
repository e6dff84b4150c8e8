/*
 * Holds four protobuf-lite enums for screen kinds, font weights, UI state kinds and segment kinds,
 * each tying its constants to stable wire numbers. All four follow one pattern: a constant stores
 * its number in value, getNumber reads it back, forNumber turns a number back into a constant, and
 * valueMap plus the nested verifier expose that lookup to the protobuf runtime through
 * internalGetValueMap and internalGetVerifier. UNRECOGNIZED carries -1, but forNumber never
 * returns it and getNumber rejects it, so it only stands for numbers outside the known set.
 */
package com.zoho.desk.platform.proto;

/**
 * Serves as a namespace for the nested enums and keeps no state of its own.
 */
public final class ZPlatformUIProtoConstants {
    /**
     * The body is empty, so calling this leaves the given registry unchanged; no extensions are
     * declared here.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Screen kinds numbered 0 through 16 without gaps; any other number read from a message has no
     * constant here and forNumber gives null for it.
     */
    public enum ZPScreenType
            implements com.google.protobuf.Internal.EnumLite {

        list(0),

        grid(1),

        detail(2),

        reply(3),

        editList(4),

        chat(5),

        actionSheet(6),

        alert(7),

        imagePicker(8),

        documentPicker(9),

        liveCameraPicker(10),

        liveVideoPicker(11),

        shareActivityPicker(12),

        audioPreview(13),

        videoPreview(14),

        imagePreview(15),

        documentPreview(16),
        /**
         * Uses -1 so it can never collide with a real number; it is not a valid input or output of
         * forNumber, and getNumber throws on it.
         */
        UNRECOGNIZED(-1),
        ;


        /**
         * Each _VALUE constant repeats the matching enum number as a compile-time int, usable in
         * switch statements on raw numbers; it must stay equal to the number passed to that
         * constant's constructor.
         */
        public static final int list_VALUE = 0;

        public static final int grid_VALUE = 1;

        public static final int detail_VALUE = 2;

        public static final int reply_VALUE = 3;

        public static final int editList_VALUE = 4;

        public static final int chat_VALUE = 5;

        public static final int actionSheet_VALUE = 6;

        public static final int alert_VALUE = 7;

        public static final int imagePicker_VALUE = 8;

        public static final int documentPicker_VALUE = 9;

        public static final int liveCameraPicker_VALUE = 10;

        public static final int liveVideoPicker_VALUE = 11;

        public static final int shareActivityPicker_VALUE = 12;

        public static final int audioPreview_VALUE = 13;

        public static final int videoPreview_VALUE = 14;

        public static final int imagePreview_VALUE = 15;

        public static final int documentPreview_VALUE = 16;


        /**
         * Returns the stored number for any known constant. For UNRECOGNIZED it throws
         * IllegalArgumentException instead of returning -1, so callers must test for that constant
         * before writing a value out.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ZPScreenType valueOf(int value) {
            // The result is identical to forNumber, including null for any unmatched number.
            return forNumber(value);
        }

        /**
         * Maps a wire number back to its constant, for example 3 gives reply and 16 gives
         * documentPreview. Any other number, including -1 and 17, falls to the default branch and
         * yields null rather than UNRECOGNIZED, so callers must handle null.
         */
        public static ZPScreenType forNumber(int value) {
            switch (value) {
                case 0: return list;
                case 1: return grid;
                case 2: return detail;
                case 3: return reply;
                case 4: return editList;
                case 5: return chat;
                case 6: return actionSheet;
                case 7: return alert;
                case 8: return imagePicker;
                case 9: return documentPicker;
                case 10: return liveCameraPicker;
                case 11: return liveVideoPicker;
                case 12: return shareActivityPicker;
                case 13: return audioPreview;
                case 14: return videoPreview;
                case 15: return imagePreview;
                case 16: return documentPreview;
                default: return null;
            }
        }

        /**
         * Exposes the shared lookup table so the protobuf runtime can resolve numbers to
         * constants.
         */
        public static com.google.protobuf.Internal.EnumLiteMap<ZPScreenType>
                internalGetValueMap() {
            return valueMap;
        }
        /**
         * A single stateless instance whose findValueByNumber delegates to forNumber, so both
         * lookups agree and unknown numbers give null here too.
         */
        public static final com.google.protobuf.Internal.EnumLiteMap<
                ZPScreenType> valueMap =
                new com.google.protobuf.Internal.EnumLiteMap<ZPScreenType>() {
                    @Override
                    public ZPScreenType findValueByNumber(int number) {
                        return ZPScreenType.forNumber(number);
                    }
                };

        /**
         * Returns the shared verifier, which lets the runtime test a number without needing the
         * constant itself.
         */
        public static com.google.protobuf.Internal.EnumVerifier
                internalGetVerifier() {
            return ZPScreenTypeVerifier.INSTANCE;
        }

        /**
         * Stateless, so one INSTANCE is shared. isInRange is true exactly when forNumber finds a
         * constant: 0 through 16 pass, while -1 and 17 fail.
         */
        public static final class ZPScreenTypeVerifier implements
                com.google.protobuf.Internal.EnumVerifier {
            public static final com.google.protobuf.Internal.EnumVerifier
                    INSTANCE = new ZPScreenTypeVerifier();
            @Override
            public boolean isInRange(int number) {
                return ZPScreenType.forNumber(number) != null;
            }
        };

        /**
         * Wire number fixed at construction; being public and final, it can be read directly, even
         * on UNRECOGNIZED where getNumber would throw.
         */
        public final int value;

        /**
         * Runs once per constant during enum initialization with the number listed beside it.
         */
        private ZPScreenType(int value) {
            this.value = value;
        }

    }

    /**
     * Font weights numbered 0 through 8 in declaration order, ultraLight first and black last.
     */
    public enum ZPFontWeightType
            implements com.google.protobuf.Internal.EnumLite {

        ultraLight(0),

        thin(1),

        light(2),

        regular(3),

        medium(4),

        semibold(5),

        bold(6),

        heavy(7),

        black(8),
        /**
         * Same -1 marker as in the screen enum: forNumber never returns it and getNumber throws on
         * it.
         */
        UNRECOGNIZED(-1),
        ;


        /**
         * Integer mirrors of the constants' numbers; keep them in step with the constructor
         * arguments above.
         */
        public static final int ultraLight_VALUE = 0;

        public static final int thin_VALUE = 1;

        public static final int light_VALUE = 2;

        public static final int regular_VALUE = 3;

        public static final int medium_VALUE = 4;

        public static final int semibold_VALUE = 5;

        public static final int bold_VALUE = 6;

        public static final int heavy_VALUE = 7;

        public static final int black_VALUE = 8;


        /**
         * Throws for UNRECOGNIZED; every other constant returns its value, for example bold gives
         * 6.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ZPFontWeightType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Example: 4 gives medium, while 9 or -1 gives null because no case matches.
         */
        public static ZPFontWeightType forNumber(int value) {
            switch (value) {
                case 0: return ultraLight;
                case 1: return thin;
                case 2: return light;
                case 3: return regular;
                case 4: return medium;
                case 5: return semibold;
                case 6: return bold;
                case 7: return heavy;
                case 8: return black;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<ZPFontWeightType>
                internalGetValueMap() {
            return valueMap;
        }
        /**
         * Delegates to forNumber, so this map and the verifier below draw on one mapping.
         */
        public static final com.google.protobuf.Internal.EnumLiteMap<
                ZPFontWeightType> valueMap =
                new com.google.protobuf.Internal.EnumLiteMap<ZPFontWeightType>() {
                    @Override
                    public ZPFontWeightType findValueByNumber(int number) {
                        return ZPFontWeightType.forNumber(number);
                    }
                };

        public static com.google.protobuf.Internal.EnumVerifier
                internalGetVerifier() {
            return ZPFontWeightTypeVerifier.INSTANCE;
        }

        /**
         * isInRange(8) is true and isInRange(9) is false, matching forNumber's null result.
         */
        public static final class ZPFontWeightTypeVerifier implements
                com.google.protobuf.Internal.EnumVerifier {
            public static final com.google.protobuf.Internal.EnumVerifier
                    INSTANCE = new ZPFontWeightTypeVerifier();
            @Override
            public boolean isInRange(int number) {
                return ZPFontWeightType.forNumber(number) != null;
            }
        };

        /**
         * Set once by the constructor, from 0 for ultraLight up to 8 for black, or -1 for
         * UNRECOGNIZED.
         */
        public final int value;

        private ZPFontWeightType(int value) {
            this.value = value;
        }

    }

    /**
     * UI state kinds numbered 0 through 4: no data, data error, network error, loading and a
     * custom state.
     */
    public enum ZPUIStateType
            implements com.google.protobuf.Internal.EnumLite {

        noData(0),

        dataError(1),

        networkError(2),

        load(3),

        custom(4),
        /**
         * Marker for numbers outside 0 through 4; getNumber throws on it and forNumber never
         * produces it.
         */
        UNRECOGNIZED(-1),
        ;


        /**
         * Compile-time copies of the numbers above; a change to a constructor argument must be
         * repeated here.
         */
        public static final int noData_VALUE = 0;

        public static final int dataError_VALUE = 1;

        public static final int networkError_VALUE = 2;

        public static final int load_VALUE = 3;

        public static final int custom_VALUE = 4;


        /**
         * Throws for UNRECOGNIZED; otherwise returns value, for example networkError gives 2.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ZPUIStateType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Example: 2 gives networkError, while 5 gives null.
         */
        public static ZPUIStateType forNumber(int value) {
            switch (value) {
                case 0: return noData;
                case 1: return dataError;
                case 2: return networkError;
                case 3: return load;
                case 4: return custom;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<ZPUIStateType>
                internalGetValueMap() {
            return valueMap;
        }
        /**
         * Resolves through forNumber, so a number of 5 or more gives null here as well.
         */
        public static final com.google.protobuf.Internal.EnumLiteMap<
                ZPUIStateType> valueMap =
                new com.google.protobuf.Internal.EnumLiteMap<ZPUIStateType>() {
                    @Override
                    public ZPUIStateType findValueByNumber(int number) {
                        return ZPUIStateType.forNumber(number);
                    }
                };

        public static com.google.protobuf.Internal.EnumVerifier
                internalGetVerifier() {
            return ZPUIStateTypeVerifier.INSTANCE;
        }

        /**
         * isInRange(4) is true and isInRange(5) or isInRange(-1) is false.
         */
        public static final class ZPUIStateTypeVerifier implements
                com.google.protobuf.Internal.EnumVerifier {
            public static final com.google.protobuf.Internal.EnumVerifier
                    INSTANCE = new ZPUIStateTypeVerifier();
            @Override
            public boolean isInRange(int number) {
                return ZPUIStateType.forNumber(number) != null;
            }
        };

        /**
         * Set once by the constructor from the number listed beside each constant.
         */
        public final int value;

        private ZPUIStateType(int value) {
            this.value = value;
        }

    }

    /**
     * Segment kinds numbered 0 through 11, covering navigation bars, list and section headers and
     * footers, list items, containers, search, keyboard accessory views and collapsing or floating
     * headers.
     */
    public enum ZPSegmentType
            implements com.google.protobuf.Internal.EnumLite {

        topNavigationBar(0),

        bottomNavigationBar(1),

        listHeader(2),

        listFooter(3),

        sectionHeader(4),

        sectionFooter(5),

        listItem(6),

        container(7),

        search(8),

        keyboardAccessoryView(9),

        collapsingHeader(10),

        floatingHeader(11),
        /**
         * Marker for numbers outside 0 through 11; getNumber throws on it and forNumber never
         * produces it.
         */
        UNRECOGNIZED(-1),
        ;


        /**
         * Compile-time copies of the numbers above for use where a constant expression is needed;
         * keep them equal to the constructor arguments.
         */
        public static final int topNavigationBar_VALUE = 0;

        public static final int bottomNavigationBar_VALUE = 1;

        public static final int listHeader_VALUE = 2;

        public static final int listFooter_VALUE = 3;

        public static final int sectionHeader_VALUE = 4;

        public static final int sectionFooter_VALUE = 5;

        public static final int listItem_VALUE = 6;

        public static final int container_VALUE = 7;

        public static final int search_VALUE = 8;

        public static final int keyboardAccessoryView_VALUE = 9;

        public static final int collapsingHeader_VALUE = 10;

        public static final int floatingHeader_VALUE = 11;


        /**
         * Throws for UNRECOGNIZED; otherwise returns value, for example listItem gives 6.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ZPSegmentType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Example: 8 gives search, while 12 gives null because no case matches.
         */
        public static ZPSegmentType forNumber(int value) {
            switch (value) {
                case 0: return topNavigationBar;
                case 1: return bottomNavigationBar;
                case 2: return listHeader;
                case 3: return listFooter;
                case 4: return sectionHeader;
                case 5: return sectionFooter;
                case 6: return listItem;
                case 7: return container;
                case 8: return search;
                case 9: return keyboardAccessoryView;
                case 10: return collapsingHeader;
                case 11: return floatingHeader;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<ZPSegmentType>
                internalGetValueMap() {
            return valueMap;
        }
        /**
         * Resolves through forNumber, so unknown numbers give null here as well.
         */
        public static final com.google.protobuf.Internal.EnumLiteMap<
                ZPSegmentType> valueMap =
                new com.google.protobuf.Internal.EnumLiteMap<ZPSegmentType>() {
                    @Override
                    public ZPSegmentType findValueByNumber(int number) {
                        return ZPSegmentType.forNumber(number);
                    }
                };

        public static com.google.protobuf.Internal.EnumVerifier
                internalGetVerifier() {
            return ZPSegmentTypeVerifier.INSTANCE;
        }

        /**
         * isInRange(11) is true and isInRange(12) is false, matching forNumber.
         */
        public static final class ZPSegmentTypeVerifier implements
                com.google.protobuf.Internal.EnumVerifier {
            public static final com.google.protobuf.Internal.EnumVerifier
                    INSTANCE = new ZPSegmentTypeVerifier();
            @Override
            public boolean isInRange(int number) {
                return ZPSegmentType.forNumber(number) != null;
            }
        };

        /**
         * Set once by the constructor, from 0 for topNavigationBar up to 11 for floatingHeader, or
         * -1 for UNRECOGNIZED.
         */
        public final int value;

        /**
         * Runs once per constant during enum initialization and only stores the given number.
         */
        private ZPSegmentType(int value) {
            this.value = value;
        }

    }
}
