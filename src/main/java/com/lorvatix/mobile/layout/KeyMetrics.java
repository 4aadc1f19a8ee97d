package com.lorvatix.mobile.layout;

/**
 * A keyboard's sizes: the design sizes scaled to the screen's width. Rows of keys with their
 * margins fill the keyboard; the side, function and space keys share out what the letter keys
 * leave in the lower rows.
 */
final class KeyMetrics {

    static class Size {
        int width;
        int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    final Size keyboard;
    final Size top;
    final Size baseMargin;
    final Size edgeMargin;
    final Size marginSize;
    final Size key;
    final Size sideKey;
    final Size functionKey;
    final Size spaceKey;

    KeyMetrics(Size screen, Size designKeyboard, Size designKey, Size designMargin, int columns) {
        // Every size scales by width alone: a 720-wide design on a 1080 screen gives 1.5, so a
        // design height of 300 becomes 450.
        double scale = (double) screen.width / designKeyboard.width;
        keyboard = new Size(screen.width, (int) (designKeyboard.height * scale));
        top = new Size(keyboard.width, 0);
        key = new Size((int) (designKey.width * scale), (int) (designKey.height * scale));
        baseMargin = new Size((int) (designMargin.width * scale), (int) (designMargin.height * scale));
        int cellWidth = key.width + 2 * baseMargin.width;
        int cellHeight = key.height + 2 * baseMargin.height;
        // This centres columns by 4 rows of cells. When the cells overflow, the margin is clamped
        // to 0.
        edgeMargin = new Size(Math.max(0, (keyboard.width - columns * cellWidth) / 2),
                Math.max(0, (keyboard.height - 4 * cellHeight) / 2));
        int inner = keyboard.width - 2 * edgeMargin.width;
        // shift row: 2 (side + 2 base) + 2 side / 8 + 7 letter cells
        sideKey = new Size((int) ((inner - 7 * cellWidth - 4 * baseMargin.width) / 2.25), key.height);
        // bottom row: 2 (function + 2 base) + 2 function / 5 + space + 2 base
        functionKey = new Size(key.width * 3 / 2, key.height);
        // For example, with key width 80 (function key 120), inner 1000 and base margin 5: 1000 -
        // 260 - 48 - 10 gives 682.
        spaceKey = new Size(inner - 2 * (functionKey.width + 2 * baseMargin.width) - 2 * functionKey.width / 5
                - 2 * baseMargin.width, key.height);
        marginSize = new Size(key.width * 3 / 2, key.height * 3 / 2);
    }
}
