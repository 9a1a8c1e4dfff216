/*
 * Keeps one TextToSpeech engine in static fields, tied to the context that created it.
 */
package com.baidu.platform.comapi.wnplatform.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks short texts through Android's TextToSpeech. One engine is kept for the last context
 * given; a new context shuts the old engine down.
 */
public class ItemSpeaker {
    private static TextToSpeech tts;
    private static Context ttsContext;

    /**
     * interrupt drops whatever is still queued; otherwise the text waits its turn. The engine
     * binds in the background, so the text that makes it is spoken once the engine is ready.
     */
    public static void speak(final String text, Context context, boolean interrupt) {
        final int mode = interrupt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        // Only the very same context object reuses the engine; any other context replaces it.
        if (tts != null && ttsContext == context) {
            tts.speak(text, mode, null, null);
            return;
        }
        if (tts != null) {
            // The old engine is shut down before the fields point to a new one, so it does not
            // stay bound to its service.
            tts.shutdown();
        }
        ttsContext = context;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If the engine fails to start, the text is dropped and nothing retries it.
                if (status == TextToSpeech.SUCCESS) {
                    tts.speak(text, mode, null, null);
                }
            }
        });
    }
}
