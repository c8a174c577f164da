/*
 * Gson TypeToken subclass that keeps List<? extends String> available at runtime for decoding
 * string-list JSON.
 */
package com.dranevio.messenger.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class Converters$stringListType$1 extends TypeToken<List<? extends String>> {
}
