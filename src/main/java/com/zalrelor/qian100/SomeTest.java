/*
 * Each instance creates and keeps a Throwable when it is constructed.
 */
package com.zalrelor.qian100;

public class SomeTest {
    private Throwable tr  = new Throwable();
}
