/*
 * Holds one count value as a String in a package-private field; it is null until setCount is
 * called.
 */
package com.galvevo.bean;

public class NewResultCount {
    String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
