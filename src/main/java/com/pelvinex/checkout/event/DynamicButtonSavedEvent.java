/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.pelvinex.checkout.event;

public class DynamicButtonSavedEvent {
}
