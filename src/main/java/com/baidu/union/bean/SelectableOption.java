/*
 * Holder for an option's label and value plus a checked flag.
 */
package com.baidu.union.bean;

public class SelectableOption {
    public String label;
    public String value;
    public boolean checked;
}
