/*
 * Holder for a link's url and title plus a selected flag.
 */
package com.baidu.union.bean;

public class SelectableLink {
    public String url;
    public String title;
    public boolean selected;
}
