/*
 * Declares an empty Launcher interface nested in an otherwise empty class.
 */
package com.pelvinex.checkout.fragment;

public class FragmentLauncher {
    public interface Launcher {
    }
}
