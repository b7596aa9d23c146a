/*
 * Supplies StickerView's content: a centred, white, auto-sized text view whose text, colour and
 * typeface the editor changes through the three setters.
 */
package com.briberia.nameonpic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.widget.TextView;

/** A text sticker: its text fills the sticker's box, so resizing the sticker resizes the text. */
public class StickerTextView extends StickerView {
    private final TextView textView;

    public StickerTextView(Context context) {
        // The view is made in this argument so one instance both goes to the superclass, which
        // adds it as child 0, and is kept in the field.
        this(context, new AppCompatTextView(context));
    }

    private StickerTextView(Context context, TextView textView) {
        super(context, textView);
        this.textView = textView;
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // Uniform auto-size scales the text to the box, so dragging the resize handle changes the
        // type size without any explicit size.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setColors(int color) {
        textView.setTextColor(color);
    }

    public void setFonts(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
