/*
 * Holds ML Kit model directory names and keeps a g_2 client passed in at construction.
 */
package model.file;

import com.google.mlkit.common.sdkinternal.g_2;

import logging.TaggedLogger;

public class ModelFileHelper {

    private static final TaggedLogger logger = new TaggedLogger("ModelFileHelper", "");

    /**
     * Each name follows com.google.mlkit.<kind>.models, so this one is
     * com.google.mlkit.translate.models.
     */
    public static final String TRANSLATE_MODELS_DIR = String.format("com.google.mlkit.%s.models", "translate");
    public static final String CUSTOM_MODELS_DIR = String.format("com.google.mlkit.%s.models", "custom");
    static final String BASE_MODELS_DIR = String.format("com.google.mlkit.%s.models", "base");

    private final g_2 client;
    public ModelFileHelper(g_2 client) {
        this.client = client;
    }
}
