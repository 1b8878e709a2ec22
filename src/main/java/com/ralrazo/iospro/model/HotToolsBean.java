package com.ralrazo.iospro.model;

/**
 * A hot-tools cell: a drawable id and a name.
 */
public class HotToolsBean {

    private int pic;
    private String name;

    public int getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }
}
