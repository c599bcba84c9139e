/*
 * Marker subclass of VmeEvent that adds no fields; its type is the signal.
 */
package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

public class LaunchShippingAddressForSignedInEvent extends VmeEvent {
}
