/*
 * Lazily creates one shared Manager on first request; initialize does nothing with the context it
 * receives.
 */
package com.ixsavex.itendry;

import android.content.Context;

public class Manager {

    private static Manager instance = null;

    public static Manager getInstance() {
        if(instance == null){
            instance = new Manager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }
}
