/*
 * Builds the number pad as a four-by-four grid of absolutely placed views. buildKeys reads
 * metrics, so initMetrics must have run before it. Each view is also stored in cells by row and
 * column, so a touch is resolved back to its key by grid arithmetic. The touch listener then
 * drives onPress, onRelease and onClick, which swap images and forward clicks to the listener.
 */
package com.lorvatix.mobile.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.ImageLoader;
import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard.KeyCharacters;

/**
 * The number pad, four keys a row: 1 2 3 delete / 4 5 6 letters / 7 8 9 done / 0. The letters
 * key (id 103) shows only when the letter layout is there too (setBlankSpace(true)).
 */
public final class NumericKeyboardView extends KeyboardLayout {
    /**
     * Design sizes that KeyMetrics scales to the screen. On a 1080-wide screen the scale is 1080 /
     * 640 = 1.6875, giving a 1080 x 729 pad, 253 x 168 keys and 8 x 6 margins.
     */
    private static final KeyMetrics.Size keyboardSize = new KeyMetrics.Size(640, 432);
    private static final KeyMetrics.Size keySize = new KeyMetrics.Size(150, 100);
    private static final KeyMetrics.Size margin = new KeyMetrics.Size(5, 4);
    // set in buildKeys, which runs from the superclass constructor: no initializers
    private View[][] cells;
    private ImageView letterButton;

    public NumericKeyboardView(Context context) {
        super(context);
    }

    public final void setBlankSpace(boolean blankSpace) {
        this.blankSpace = blankSpace;
        // INVISIBLE keeps the cell taken, and getKeyView answers a hidden key with the spacer, so
        // a touch there never reaches the letters key.
        this.letterButton.setVisibility(blankSpace ? View.VISIBLE : View.INVISIBLE);
    }

    protected final void initMetrics() {
        this.metrics = new KeyMetrics(this.screenSize, keyboardSize, keySize, margin, 4);
    }

    protected final void buildKeys() {
        // Row 3 holds only 0, so cells[3][1..3] stay null and getKeyView answers them with the
        // spacer. Only the digit keys join keyButtons.
        this.cells = new View[4][4];
        String[] rows = {"123", "456", "789", "0"};
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < rows[row].length(); column++) {
                char digit = rows[row].charAt(column);
                // The id is DIGIT_BASE plus the digit, so '7' becomes 2007, which is what
                // KeyCharacters.characterFor expects.
                KeyButton key = createKey(digit, KeyCharacters.DIGIT_BASE + (digit - '0'));
                ImageLoader.load("/picture/button.9.png", key);
                place(key, row, column);
                this.keyButtons.add(key);
            }
        }
        place(functionKey(100, "/picture/backspace.png"), 0, 3);
        this.letterButton = functionKey(103, "/picture/abc.png");
        place(this.letterButton, 1, 3);
        place(functionKey(101, "/picture/done.png"), 2, 3);
    }

    private ImageView functionKey(int id, String icon) {
        ImageView key = createImage(id);
        // The icon is four fifths of a key wide at full height, so 253 x 168 keys give a 202 x 168
        // icon.
        ImageLoader.load(icon, key, this.metrics.key.width * 4 / 5, this.metrics.key.height);
        return key;
    }

    private void place(View key, int row, int column) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.metrics.key.width, this.metrics.key.height);
        // Each cell is a key with a base margin on both sides, offset by the edge margin. With the
        // sizes above, column 3 starts at 2 + 3 × 269 + 8 = 817.
        params.leftMargin = this.metrics.edgeMargin.width + column * (this.metrics.key.width + 2 * this.metrics.baseMargin.width)
                + this.metrics.baseMargin.width;
        params.topMargin = this.metrics.edgeMargin.height + row * (this.metrics.key.height + 2 * this.metrics.baseMargin.height)
                + this.metrics.baseMargin.height;
        addView(key, params);
        this.cells[row][column] = key;
    }

    final View getKeyView(int x, int y) {
        View key = this.cells[rowIndex(y, this.metrics.edgeMargin.height)][columnIndex(x, this.metrics.edgeMargin.width, 4)];
        return key == null || key.getVisibility() != View.VISIBLE ? this.spacer : key;
    }

    final void onPress(View view) {
        if (view instanceof KeyButton) {
            ImageLoader.load("/picture/button_press.9.png", view);
        } else if (view instanceof ImageView) {
            ImageLoader.load("/picture/numbt.png", view);
        }
    }

    final void onRelease(View view) {
        if (view instanceof KeyButton) {
            ImageLoader.load("/picture/button.9.png", view);
        } else if (view instanceof ImageView) {
            ImageLoader.load("/picture/letter.png", view);
        }
    }

    final void onClick(View view) {
        if (this.listener == null) {
            return;
        }
        // Digit keys are told apart by type before any id is checked, and any other id does
        // nothing.
        if (view instanceof KeyButton) {
            this.listener.onInsert(view);
        } else if (view.getId() == 100) {
            this.listener.onDelete();
        } else if (view.getId() == 101) {
            this.listener.onDone();
        } else if (view.getId() == 103) {
            this.listener.onShowLetter();
        }
    }
}
