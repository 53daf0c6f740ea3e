/*
 * A Serializable holder, with a fixed serialVersionUID, that can travel in intents and bundles.
 * Its fields are public as well as reachable through the accessors.
 */
package com.welnorel.wearcam.zsanycam.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One setting of the camera's config: its key, its current value and the values it offers.
 */
public class PrencesMode implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * It has a setter but no getter, so readers use the public field.
     */
    public String def_str;
    public String def_str_value;
    /**
     * Never null when the object is created; getList_item returns this same list, so callers add
     * options to it in place.
     */
    public List<String> list_item = new ArrayList<String>();

    public void setDef_str(String def_str) {
        this.def_str = def_str;
    }

    public String getDef_str_value() {
        return def_str_value;
    }

    public void setDef_str_value(String def_str_value) {
        this.def_str_value = def_str_value;
    }

    public List<String> getList_item() {
        return list_item;
    }
}
