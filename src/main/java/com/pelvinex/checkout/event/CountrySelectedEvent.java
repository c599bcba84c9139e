/*
 * Event carrying a chosen country and the fragment launcher to use next. The launcher is final,
 * and the country is set only in the constructor.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.fragment.FragmentLauncher;
import com.pelvinex.checkout.utils.Country;

public class CountrySelectedEvent {
   private Country country;
   private final FragmentLauncher.Launcher launcher;

   public Country getCountry() {
      return this.country;
   }

   public CountrySelectedEvent(Country country, FragmentLauncher.Launcher launcher) {
      this.country = country;
      this.launcher = launcher;
   }

   public FragmentLauncher.Launcher getLauncher() {
      return this.launcher;
   }
}
