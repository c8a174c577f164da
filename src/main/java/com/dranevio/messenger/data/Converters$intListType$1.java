/*
 * Gson TypeToken subclass that keeps List<? extends Integer> available at runtime for decoding.
 */
package com.dranevio.messenger.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class Converters$intListType$1 extends TypeToken<List<? extends Integer>> {
}
