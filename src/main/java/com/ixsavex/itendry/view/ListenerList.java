package com.ixsavex.itendry.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin wrapper around an ArrayList
 */
class ListenerList<L> {
    /**
     * Listeners can only be added; nothing here reads them back.
     */
    private List<L> items = new ArrayList<L>();

    public void add(L item) {
        items.add(item);
    }
}
