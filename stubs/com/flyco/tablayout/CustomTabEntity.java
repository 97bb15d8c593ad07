/*
 * Stand-in for the FlycoTabLayout library's CustomTabEntity (a tab's data), which no registry
 * serves. The app only keeps a list of this type and calls nothing on it.
 */
package com.flyco.tablayout;

public interface CustomTabEntity {
}
