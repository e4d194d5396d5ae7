package com.brarelor.app.api;

import com.brarelor.app.model.Smiley;
import com.brarelor.app.util.AibaDictionary;

import java.util.ArrayList;

/**
 * The stickers of AibaDictionary.smily_map as android.support.v7.a.KeyValue pairs: the key is the tag, the value the
 * "asset://" path.
 */
final class RegionList extends ArrayList {

    private static final long serialVersionUID = 1L;

    RegionList() {
        for (Smiley smiley : AibaDictionary.smily_map) {
            add(new android.support.v7.a.KeyValue(smiley.iconid, smiley.iconpath));
        }
    }
}
