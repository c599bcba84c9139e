package com.pelvinex.checkout.account;

import android.util.Base64;

import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.intent.PurchaseResult;
import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.model.PaymentInstrument;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Stand-in for the checkout provider's account service (sign-in, the account's card and address),
 * which can't be had here. No one is signed in until a test's or an example's own call to
 * setAccount signs an account in; without a card a purchase fails.
 */
public final class AccountService {
   private static PaymentInstrument card;
   private static Address address;

   public static synchronized void setAccount(PaymentInstrument card, Address address) {
      AccountService.card = card;
      AccountService.address = address;
   }

   public static synchronized PaymentInstrument getCard() {
      return card;
   }

   public static synchronized Address getAddress() {
      return address;
   }

   /**
    * Pays with the account's card: the payment data is encrypted for the merchant with a new key
    * and the transaction gets a new call id. Null when the account has no card.
    */
   public static synchronized PurchaseResult purchase(VisaPaymentInfo paymentInfo, Address shipTo) {
      if (card == null) {
         return null;
      }
      try {
         SecretKey key = KeyGenerator.getInstance("AES").generateKey();
         Cipher cipher = Cipher.getInstance("AES");
         cipher.init(Cipher.ENCRYPT_MODE, key);
         String data = card.getLastFour() + ';' + paymentInfo.getAmount() + ';' + paymentInfo.getCurrency();
         byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
         return new PurchaseResult(shipTo, card, Base64.encodeToString(encrypted, Base64.NO_WRAP),
               Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP), UUID.randomUUID().toString());
      } catch (GeneralSecurityException e) {
         throw new IllegalStateException(e);
      }
   }
}
