/*
 * Parcelable result of a checkout: card and address details, encrypted payment data with its key,
 * a call id and the time the object was made. The setters are protected, so only this package and
 * subclasses fill it in, and other code reads it through the getters. The parcel constructor and
 * writeToParcel use the same field order, and CREATOR rebuilds instances in that order.
 */
package com.pelvinex.checkout;

import android.os.Parcel;
import android.os.Parcelable;

public class VisaPaymentSummary implements Parcelable {
   private long tokenReceivedDate;
   private String countryCode;
   private String postalCode;
   private String lastFourDigits;
   private String cardBrand;
   private String cardType;
   private String encPaymentData;
   private String encKey;
   private String callId;
   /**
    * Required by the Parcelable contract so Android can unmarshal instances; newArray only
    * allocates, leaving every slot null.
    */
   public static final Creator<VisaPaymentSummary> CREATOR = new Creator<VisaPaymentSummary>() {
      @Override
      public final VisaPaymentSummary createFromParcel(Parcel parcel) {
         return new VisaPaymentSummary(parcel);
      }

      @Override
      public final VisaPaymentSummary[] newArray(int size) {
         return new VisaPaymentSummary[size];
      }
   };

   /**
    * Stamps tokenReceivedDate with the current wall-clock time in milliseconds. A copy rebuilt
    * from a parcel keeps the sender's stamp instead of taking a new one.
    */
   protected VisaPaymentSummary() {
      this.tokenReceivedDate = System.currentTimeMillis();
   }

   /**
    * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a field
    * on only one side shifts every later value. Null strings survive the round trip, since
    * Parcel.writeString and readString handle null.
    */
   protected VisaPaymentSummary(Parcel parcel) {
      this.tokenReceivedDate = parcel.readLong();
      this.countryCode = parcel.readString();
      this.postalCode = parcel.readString();
      this.lastFourDigits = parcel.readString();
      this.cardBrand = parcel.readString();
      this.cardType = parcel.readString();
      this.encPaymentData = parcel.readString();
      this.encKey = parcel.readString();
      this.callId = parcel.readString();
   }

   public String getCountryCode() {
      return this.countryCode;
   }

   protected void setCountryCode(String countryCode) {
      this.countryCode = countryCode;
   }

   public String getPostalCode() {
      return this.postalCode;
   }

   protected void setPostalCode(String postalCode) {
      this.postalCode = postalCode;
   }

   public String getLastFourDigits() {
      return this.lastFourDigits;
   }

   protected void setLastFourDigits(String lastFourDigits) {
      this.lastFourDigits = lastFourDigits;
   }

   public String getCardBrand() {
      return this.cardBrand;
   }

   protected void setCardBrand(String cardBrand) {
      this.cardBrand = cardBrand;
   }

   public String getCardType() {
      return this.cardType;
   }

   protected void setCardType(String cardType) {
      this.cardType = cardType;
   }

   public String getEncPaymentData() {
      return this.encPaymentData;
   }

   protected void setEncPaymentData(String encPaymentData) {
      this.encPaymentData = encPaymentData;
   }

   public String getEncKey() {
      return this.encKey;
   }

   protected void setEncKey(String encKey) {
      this.encKey = encKey;
   }

   public String getCallId() {
      return this.callId;
   }

   protected void setCallId(String callId) {
      this.callId = callId;
   }

   protected long getTokenReceivedDate() {
      return this.tokenReceivedDate;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.tokenReceivedDate);
      dest.writeString(this.countryCode);
      dest.writeString(this.postalCode);
      dest.writeString(this.lastFourDigits);
      dest.writeString(this.cardBrand);
      dest.writeString(this.cardType);
      dest.writeString(this.encPaymentData);
      dest.writeString(this.encKey);
      dest.writeString(this.callId);
   }

}
