package com.brarelor.app.api;

import com.brarelor.app.model.Smiley;
import com.brarelor.app.util.AibaDictionary;

import java.util.ArrayList;

/**
 * The stickers of AibaDictionary.smily_map as android.support.v7.a.f pairs: a is the tag, b the
 * "asset://" path.
 */
final class RegionList extends ArrayList {

    private static final long serialVersionUID = 1L;

    RegionList() {
        for (Smiley smiley : AibaDictionary.smily_map) {
            add(new android.support.v7.a.f(smiley.iconid, smiley.iconpath));
        }
    }
}
