/*
 * Event holding one flag, set in the constructor by comparing the given string with a string built
 * from encodedBytes. The flag can be changed later through its setter.
 */
package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

public class LaunchBillingAddressForSignInEvent extends VmeEvent {
   private static final byte[] encodedBytes = new byte[]{23, -74, -108, -42, 38, 3, -17, 20, 27, -9, -5, 12, 9, -40, 40, 8, 4, 1, 6, -5, -5, 12, 9};
   private static int decodeOffset = 121;
   private boolean isAddPaymentInstrumentFlow;

   public LaunchBillingAddressForSignInEvent(String addPaymentInstFlow) {
      int index = encodedBytes[17] - 1;
      // equals is called on the built string, so a null argument gives false instead of throwing.
      this.setAddPaymentInstrumentFlow(decodeString(index, index, index).intern().equals(addPaymentInstFlow));
   }

   public boolean isAddPaymentInstrumentFlow() {
      return this.isAddPaymentInstrumentFlow;
   }

   public void setAddPaymentInstrumentFlow(boolean isAddPaymentInstrumentFlow) {
      this.isAddPaymentInstrumentFlow = isAddPaymentInstrumentFlow;
   }

   // Decodes an obfuscated string from encodedBytes.
   private static String decodeString(int index, int offset, int count) {
      byte[] data = encodedBytes;
      // Builds index * 4 + 20 bytes, reading the table from offset * 2 + 4. The first byte is
      // count * 3 + 65, and each next one is the previous value plus the next table byte minus 3.
      int length = index * 4 + 20;
      int value = count * 3 + 65;
      int pos = offset * 2 + 4;
      byte[] result = new byte[length];
      int b;
      if (data == null) {
         b = 0;
         value = pos + length - 3;
         pos++;
      } else {
         b = 0;
      }
      while (true) {
         result[b] = (byte) value;
         if (++b == length) {
            return new String(result, 0);
         }
         value = data[pos] + value - 3;
         pos++;
      }
   }
}
