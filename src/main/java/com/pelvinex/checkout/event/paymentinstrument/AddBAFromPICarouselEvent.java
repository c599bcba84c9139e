package com.pelvinex.checkout.event.paymentinstrument;

/**
 * User selects "Bank Account" card type from PI View Card Carousel.
 */
public class AddBAFromPICarouselEvent {

    /**
     * Extends no base class and holds no data; only its type matters.
     */
    public AddBAFromPICarouselEvent() {
        // Ignore.
    }
}
