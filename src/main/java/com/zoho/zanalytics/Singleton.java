package com.zoho.zanalytics;

/**
 * The process-wide engines and their lifecycle receivers: analytics (engine, strokes) and shake for
 * feedback (shakeForFeedbackEngine, feedbackStrokes). Each is null until its init creates it.
 */
class Singleton {

    static EngineImpl engine;
    static StrokesImpl strokes;
    static ShakeForFeedbackEngine shakeForFeedbackEngine;
    static ShakeForFeedbackStrokes feedbackStrokes;
}
