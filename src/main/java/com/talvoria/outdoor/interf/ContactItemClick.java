/*
 * A single callback, Click, that passes no data to the implementer.
 */
package com.talvoria.outdoor.interf;

public interface ContactItemClick {
    public void Click();
}
