/*
 * Gson TypeToken subclass that keeps List<? extends MessageReaction> available at runtime for
 * decoding stored reaction JSON.
 */
package com.dranevio.messenger.data;

import com.dranevio.messenger.network.MessageReaction;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class Converters$reactionListType$1 extends TypeToken<List<? extends MessageReaction>> {
}
