/*
 * Holds one list whose JSON key, searchWords, is the field name; it is null if that key is absent.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Search history as saved in preferences: {"searchWords":[...]}, newest first.
 */
public class StringListBeen {

    private List<String> searchWords;

    public List<String> getSearchWords() {
        return searchWords;
    }
}
