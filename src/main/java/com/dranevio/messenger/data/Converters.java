/*
 * Each list type has a to-JSON and a from-JSON method that share one Gson instance; null passes
 * through as null both ways, and decoding relies on element types resolved once per instance.
 */
package com.dranevio.messenger.data;

import kotlin.text.StringsKt;

import com.dranevio.messenger.network.MessageReaction;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Use Gson to serialize complex types into JSON strings stored in Room columns.
 */
public final class Converters {
    private final Gson gson = new Gson();

    /**
     * Resolved once per Converters instance and reused; the anonymous TypeToken subclasses exist
     * to keep the element type after erasure.
     */
    private final Type stringListType = new Converters$stringListType$1().getType();
    private final Type intListType = new Converters$intListType$1().getType();
    private final Type reactionListType = new Converters$reactionListType$1().getType();

    /**
     * A null list stores as SQL NULL rather than the text "null"; an empty list stores as "[]",
     * which decodes back to an empty list, not null.
     */
    public String stringListToJson(List<String> value) {
        return value != null ? gson.toJson(value) : null;
    }

    public List<String> jsonToStringList(String json) {
        // Null or whitespace-only column text yields null without reaching Gson; malformed JSON
        // still makes fromJson throw.
        if (json == null || StringsKt.isBlank(json)) return null;
        return gson.fromJson(json, stringListType);
    }

    public String intListToJson(List<Integer> value) {
        return value != null ? gson.toJson(value) : null;
    }

    public List<Integer> jsonToIntList(String json) {
        if (json == null || StringsKt.isBlank(json)) return null;
        return gson.fromJson(json, intListType);
    }

    public String reactionListToJson(List<MessageReaction> value) {
        return value != null ? gson.toJson(value) : null;
    }

    public List<MessageReaction> jsonToReactionList(String json) {
        if (json == null || StringsKt.isBlank(json)) return null;
        return gson.fromJson(json, reactionListType);
    }
}
