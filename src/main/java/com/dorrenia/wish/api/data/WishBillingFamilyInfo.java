package com.dorrenia.wish.api.data;

import java.io.Serializable;

/**
 * The friend or family member asked to pay for the order.
 */
public class WishBillingFamilyInfo implements Serializable {
    /**
     * Set once in the constructor and never changed; nothing checks them for null.
     */
    private String name;
    private String email;

    public WishBillingFamilyInfo(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return this.name;
    }

    public String getEmail() {
        return this.email;
    }
}
