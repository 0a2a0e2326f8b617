/*
 * Holds one read-only int id; FirstFragment2 uses it for its load row.
 */
package com.beldevia.bbcf;

public class Loaditem {
    private int id;
    public Loaditem(int id)
    {
        this.id = id;

    }

    public int getId() {
        return id;
    }



}
