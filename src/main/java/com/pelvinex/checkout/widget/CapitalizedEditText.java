/*
 * Text field that forces its content to upper case: each of the three constructors attaches the
 * same watcher, which rewrites the whole text after every change, so typed or pasted lower case
 * letters are replaced at once; the upper case form follows the default locale.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

public class CapitalizedEditText extends EditText {
    public CapitalizedEditText(Context context) {
        super(context);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                String upperCaseString = editable.toString().toUpperCase();
                String currentText = editable.toString();
                // The equality check ends the loop: replace fires afterTextChanged again, and on
                // that second pass the text is already upper case, so nothing more is written.
                // Example: typing "ab1" is replaced by "AB1", then the next pass finds both
                // strings equal and stops.
                if (!currentText.equals(upperCaseString)) {
                    // Replacing from 0 to the full length swaps all of the text in one edit.
                    editable.replace(0, currentText.length(), upperCaseString);
                }
            }
        });
    }

    public CapitalizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                String upperCaseString = editable.toString().toUpperCase();
                String currentText = editable.toString();
                if (!currentText.equals(upperCaseString)) {
                    editable.replace(0, currentText.length(), upperCaseString);
                }
            }
        });
    }

    public CapitalizedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                String upperCaseString = editable.toString().toUpperCase();
                String currentText = editable.toString();
                if (!currentText.equals(upperCaseString)) {
                    editable.replace(0, currentText.length(), upperCaseString);
                }
            }
        });
    }
}
