// Stand-in for BRVAH SectionEntity (obfuscated names kept): a section header (oy) or an item (ox).
package com.chad.library.adapter.base.b;

public class c<T> {
    public boolean isHeader;
    public T ox;
    public String oy;

    public c(boolean isHeader, String header) {
        this.isHeader = isHeader;
        oy = header;
    }

    public c(T t) {
        ox = t;
    }
}
