/*
 * Its one field has package access, so only code in this package reads or sets it.
 */
package com.privilin.payPlugin.view;

import android.widget.TextView;

/**
 * Caches a row's text view so a reused row is not rebuilt.
 */
public class CardTypeViewHolder {
   TextView marqueeText;
}
