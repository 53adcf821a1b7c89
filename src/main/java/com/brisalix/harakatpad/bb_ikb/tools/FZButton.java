/*
 * Subclasses FButton so that, after the parent constructor reads the XML attributes, each button
 * gets the fixed colour in buttonColor and a minimum width of 6 pixels.
 */
package com.brisalix.harakatpad.bb_ikb.tools;

import android.content.Context;
import android.util.AttributeSet;

import info.hoang8f.widget.FButton;

public class FZButton extends FButton {
    int buttonColor = -10592672;

    private void applyDefaults() {
        setButtonColor(buttonColor);
        setMinimumWidth(6);
    }

    public FZButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults();
    }
}
