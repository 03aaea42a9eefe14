/*
 * Supplies holder objects: createHolder returns one Holder of the type argument.
 */
package com.talvoria.outdoor.ads;

public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
