/*
 * Compares numeric keys by the integers a map holds for them, each key converted to int before
 * lookup.
 */
package com.dalvavel.giftovideo.codec.controller;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

// Sorts integer keys by the values they are mapped to.
public final class MapValueComparator<T> implements Comparator<T> {
    public final Map map;

    public MapValueComparator(LinkedHashMap map) {
        this.map = map;
    }

    @Override
    public final int compare(T t, T t2) {
        Integer key = ((Number) t).intValue();
        // A key missing from the map yields null, which compareValues orders before any value.
        return ComparisonsKt.compareValues((Integer) map.get(key), (Integer) map.get(((Number) t2).intValue()));
    }
}
