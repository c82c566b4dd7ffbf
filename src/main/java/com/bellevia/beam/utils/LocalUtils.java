package com.bellevia.beam.utils;

import com.bellevia.beam.Constants;
import com.bellevia.beam.pojo.basis.Local;

import java.util.List;

/**
 * Picks from an item's locals the one for the current language.
 */
public class LocalUtils<T extends Local> {

    /**
     * The first local whose "lan" is the current language's code, or null when there is none or
     * the list is null.
     */
    public T getLocalByLanguage(List<T> locals) {
        if (locals != null) {
            String lan = Constants.LANGUAGE.CurrentLanguage.toString();
            for (T local : locals) {
                if (lan.equals(local.getLan())) {
                    return local;
                }
            }
        }
        return null;
    }
}
