/*
 * Empty event class; receivers respond to the type, no payload.
 */
package com.branodex.zongjieclientandroid.event;

public class UpdateAddressEvent {
}
