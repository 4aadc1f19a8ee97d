/*
 * Qwerty letter keyboard built on KeyboardLayout. It chooses small or large metrics from the wide
 * flag, stores each row's horizontal offset, and lays out keys bottom-up, using view ids so each
 * row sits above the previous one. keyButtons ends up as bottom row (indices 0-6), middle row
 * (7-15), then top row (16-25), and getKeyView depends on that order to turn a touch point into a
 * key. Press and release swap background pictures picked by the tablet and landscape flags. Clicks
 * go to the KeyboardListener, except shift, which is handled locally.
 */
package com.lorvatix.mobile.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.ImageLoader;
import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard.KeyCharacters;

public final class QwertyLayout extends KeyboardLayout {
    /**
     * Design sizes handed to KeyMetrics: the pad keyboard with large keys and margins when wide,
     * otherwise the small set.
     */
    private static final KeyMetrics.Size keyboardSize = new KeyMetrics.Size(640, 432);
    private static final KeyMetrics.Size smallKeySize = new KeyMetrics.Size(54, 78);
    private static final KeyMetrics.Size smallMargin = new KeyMetrics.Size(5, 15);
    private static final KeyMetrics.Size largeKeySize = new KeyMetrics.Size(176, 148);
    private static final KeyMetrics.Size largeMargin = new KeyMetrics.Size(15, 21);
    private static final KeyMetrics.Size padKeyboardSize = new KeyMetrics.Size(2048, 760);
	/**
	 * Left inset of each row, top row first. It serves as the column offset for columnIndex and as
	 * the boundary of the side keys in rows 2 and 3.
	 */
	private int[] columnOffsets;
	private ImageView changeNumberButton;
	private ImageView shiftButton;
	private ImageView doneButton;
	private ImageView backspaceButton;
	private ImageView spaceButton;
    public boolean shifted;
	
	
	public QwertyLayout(Context context) {
		super(context);
	}
	
    public final int getMarginWidth() {
        return this.metrics.marginSize.width;
    }

    public final int getMarginHeight() {
        return this.metrics.marginSize.height;
    }
    
	/**
	 * Changes only the space bar picture. Phone portrait, tablet portrait, and any landscape
	 * screen each get their own image.
	 */
	public final void setBlankSpace(boolean blankSpace) {
		this.blankSpace = blankSpace;
		if (blankSpace) {
			ImageLoader.load(!tablet && !landscape ? "/picture/blank_space.png" : tablet && !landscape ? "/picture/blank_space_pad_ver.png" : "/picture/blank_space_pad.png", this.spaceButton);
		} else {
			ImageLoader.load(!tablet && !landscape ? "/picture/space.png" : tablet && !landscape ? "/picture/space_pad_ver.png" : "/picture/space_pad.png", this.spaceButton);
		}
	}
	
	/**
	 * A negative y returns the spacer. Example: a touch in row 1, column 3 returns
	 * keyButtons.get(10), the fourth middle-row key.
	 */
	final View getKeyView(int x, int y) {
		View key = this.spacer;
		if (y >= 0) {
			int row = rowIndex(y, this.metrics.edgeMargin.height);
			// keys per row, from the top row down
			int column = columnIndex(x, this.columnOffsets[row], (new int[]{10, 9, 7, 1})[row]);
			switch (row) {
			case 0:
				key = this.keyButtons.get(column + 16);
				break;
			case 1:
				key = this.keyButtons.get(column + 7);
				break;
			case 2:
				// Up to the row offset is shift, the same width at the right edge is backspace,
				// and the column in between picks a bottom-row letter from indices 0-6.
				key = x <= this.columnOffsets[row] ? this.shiftButton : x >= this.metrics.keyboard.width - this.columnOffsets[row] ? this.backspaceButton : this.keyButtons.get(column);
				break;
			case 3:
				// Row 3 has no letters, so the column is ignored: the left offset is the number
				// switch, the right offset is done, and the rest is space.
				key = x <= this.columnOffsets[row] ? this.changeNumberButton : x >= this.metrics.keyboard.width - this.columnOffsets[row] ? this.doneButton : this.spaceButton;
				break;
			default:
				throw new RuntimeException("Invalid Row");
			}
		}
		return key;
	}
	
	/**
	 * Letter keys change picture only on wide layouts; small ones keep the nine-patch from
	 * createKey. Every image key other than space shows the numbt picture while pressed.
	 */
	final void onPress(View view) {
		if (view instanceof KeyButton) {
			if (this.wide) {
				ImageView toTheme = (ImageView) view;
				String path = "/picture/bt_pressed.png";
				ImageLoader.load(path, toTheme);
			}
		} else if (view instanceof ImageView) {
			ImageView imageView;
			String path;
			if (view == this.spaceButton) {
				imageView = (ImageView) view;
				if (this.blankSpace) {
					path = !this.tablet && !this.landscape ? "/picture/blank_space_press.png" : this.tablet && !this.landscape ? "/picture/blank_space_pad_ver_pressed.png" : "/picture/blank_space_pad_pressed.png";
				} else {
					path = !this.tablet && !this.landscape ? "/picture/space_press.png" : this.tablet && !this.landscape ? "/picture/space_pad_ver_pressed.png" : "/picture/space_pad_pressed.png";
				}
			} else {
				imageView = (ImageView) view;
				path = "/picture/numbt.png";
			}
			ImageLoader.load(path, imageView);
		}
	}
	
	/**
	 * Space returns to its blank or normal picture for the current orientation; every other image
	 * key is reloaded with the letter picture.
	 */
	final void onRelease(View view) {
		String path;
		if (view instanceof KeyButton) {
			if (this.wide) {
				ImageLoader.load("/picture/bt.png", (ImageView) view);
			}
		} else if (view instanceof ImageView) {
			if (view == this.spaceButton) {
				ImageView imageView = (ImageView) view;
				if (this.blankSpace) {
					path = !this.tablet && !this.landscape ? "/picture/blank_space.png" : this.tablet && !this.landscape ? "/picture/blank_space_pad_ver.png" : "/picture/blank_space_pad.png";
				} else {
					path = !this.tablet && !this.landscape ? "/picture/space.png" : this.tablet && !this.landscape ? "/picture/space_pad_ver.png" : "/picture/space_pad.png";
				}
				ImageLoader.load(path, imageView);
				return;
			}
			ImageLoader.load("/picture/letter.png", (ImageView) view);
		}
	}
	
	final void onClick(View view) {
		// Without a listener nothing is dispatched, not even shift.
		if (this.listener != null) {
			if (view instanceof KeyButton) {
				this.listener.onInsert(view);
			} else if (view == this.shiftButton) {
				toggleShift();
			} else if (view == this.backspaceButton) {
				this.listener.onDelete();
			} else if (view == this.changeNumberButton) {
				this.listener.onShowNumeric();
			} else if (view == this.doneButton) {
				this.listener.onDone();
			}
		}
	}
	
	/**
	 * Row 0 starts at the edge margin, row 1 half a key further in, and rows 2 and 3 after the
	 * side key or function key plus two base margins.
	 */
	protected final void initMetrics() {
		this.metrics = new KeyMetrics(this.screenSize, this.wide ? padKeyboardSize : keyboardSize, this.wide ? largeKeySize : smallKeySize, this.wide ? largeMargin : smallMargin, 10);
		this.columnOffsets = new int[]{this.metrics.edgeMargin.width, (this.metrics.edgeMargin.width + this.metrics.baseMargin.width) + (this.metrics.key.width / 2), (this.metrics.edgeMargin.width + (this.metrics.baseMargin.width * 2)) + this.metrics.sideKey.width, (this.metrics.edgeMargin.width + (this.metrics.baseMargin.width * 2)) + this.metrics.functionKey.width};
	}

	// View ids: 100 backspace, 101 done, 102 change to number, 104 space, 1027 shift;
	// letter keys use 1001.. (top row), 1011.. (middle row) and 1020.. (bottom row).
	protected final void buildKeys() {
		// The bottom row is added first, because the space bar and the rows above are placed
		// relative to id 102 with RIGHT_OF and ABOVE.
		this.changeNumberButton = createImage(102);
		// The icon is scaled to 80% of the function key width.
		ImageLoader.load("/picture/changenumber.png", this.changeNumberButton, (int) (this.metrics.functionKey.width * 0.8d), this.metrics.functionKey.height);
		// Align 9 is left plus bottom, so the fifth of the key width goes to the right margin;
		// done uses 10, right plus bottom, so its margin goes on the left.
		RelativeLayout.LayoutParams changeNumberParams = bottomRowParams(9, this.metrics.functionKey.width / 5);
		addView(this.changeNumberButton, changeNumberParams);
		this.doneButton = createImage(101);
		ImageLoader.load("/picture/done.png", this.doneButton, (int) (this.metrics.functionKey.width * 0.8d), this.metrics.functionKey.height);
		RelativeLayout.LayoutParams doneButtonParams = bottomRowParams(10, this.metrics.functionKey.width / 5);
		addView(this.doneButton, doneButtonParams);
		this.spaceButton = createImage(104);
		ImageLoader.load(!this.blankSpace ? !this.tablet && !this.landscape ? "/picture/space.png" : this.tablet && !this.landscape ? "/picture/space_pad_ver.png" : "/picture/space_pad.png" : !this.tablet && !this.landscape ? "/picture/blank_space.png" : this.tablet && !this.landscape ? "/picture/blank_space_pad_ver.png" : "/picture/blank_space_pad.png", this.spaceButton);
		// Align 8 pins only to the bottom, and RIGHT_OF 102 places space after the number switch.
		RelativeLayout.LayoutParams spaceButtonParams = layoutParams(this.metrics.spaceKey.width, this.metrics.spaceKey.height, 8, 0);
		spaceButtonParams.addRule(RelativeLayout.RIGHT_OF, 102);
		addView(this.spaceButton, spaceButtonParams);
		this.shiftButton = createImage(1027);
		ImageLoader.load("/picture/shift.png", this.shiftButton, this.metrics.sideKey.width, this.metrics.sideKey.height);
		// Align 1 pins shift to the left edge, with an eighth of its width as the right margin.
		RelativeLayout.LayoutParams shiftButtonParams = controlParams(1, this.metrics.sideKey.width / 8);
		// The shift row is stacked over the bottom row.
		shiftButtonParams.addRule(RelativeLayout.ABOVE, 102);
		addView(this.shiftButton, shiftButtonParams);
		// Bottom-row letters chain RIGHT_OF from shift (1027) and then from each previous id, so
		// ids must stay consecutive.
		for (int i = 0; i < 7; i++) {
			int id = 1020 + i;
			KeyButton keyButton = createKey(KeyCharacters.bottomRow[i], id);
			RelativeLayout.LayoutParams keyButtonParams = letterParams(0);
			keyButtonParams.addRule(RelativeLayout.ABOVE, 102);
			if (i == 0) {
				keyButtonParams.addRule(RelativeLayout.RIGHT_OF, 1027);
			} else {
				keyButtonParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}
			addView(keyButton, keyButtonParams);
			this.keyButtons.add(keyButton);
		}
		this.backspaceButton = createImage(100);
		ImageLoader.load("/picture/backspace.png", this.backspaceButton, this.metrics.sideKey.width, this.metrics.sideKey.height);
		// Align 2 pins backspace to the right edge of the shift row.
		RelativeLayout.LayoutParams backspaceButtonParams = controlParams(2, this.metrics.sideKey.width / 8);
		backspaceButtonParams.addRule(RelativeLayout.ABOVE, 102);
		addView(this.backspaceButton, backspaceButtonParams);
		for (int i = 0; i < 9; i++) {
			int id = 1011 + i;
			KeyButton keyButton = createKey(KeyCharacters.middleRow[i], id);
			RelativeLayout.LayoutParams keyButtonParams;
			if (i == 0) {
				keyButtonParams = letterParams(1);
				// The first middle-row key gets an extra base margin plus half a key on the left,
				// which staggers the row against the top row.
				keyButtonParams.setMargins(this.metrics.edgeMargin.width + (this.metrics.baseMargin.width * 2) + (this.metrics.key.width / 2), this.metrics.baseMargin.height, this.metrics.baseMargin.width, this.metrics.baseMargin.height);
			} else {
				keyButtonParams = letterParams(0);
				keyButtonParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}
			keyButtonParams.addRule(RelativeLayout.ABOVE, 1027);
			addView(keyButton, keyButtonParams);
			this.keyButtons.add(keyButton);
		}
		// The top row is stacked above the first middle-row key (1011) and chains RIGHT_OF like
		// the rows below it.
		for (int i = 0; i < 10; i++) {
			int id = 1001 + i;
			KeyButton keyButton = createKey(KeyCharacters.topRow[i], id);
			RelativeLayout.LayoutParams keyButtonParams;
			if (i == 0) {
				keyButtonParams = letterParams(1);
			} else {
				keyButtonParams = letterParams(0);
				keyButtonParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}
			keyButtonParams.addRule(RelativeLayout.ABOVE, 1011);
			addView(keyButton, keyButtonParams);
			this.keyButtons.add(keyButton);
		}
	}

	/**
	 * Sizes for the bottom-row function keys; letterParams and controlParams do the same for
	 * letter keys and side keys.
	 */
	private RelativeLayout.LayoutParams bottomRowParams(int align, int margin) {
		return layoutParams(this.metrics.functionKey.width, this.metrics.functionKey.height, align, margin);
	}

	private RelativeLayout.LayoutParams letterParams(int align) {
		return layoutParams(this.metrics.key.width, this.metrics.key.height, align, 0);
	}

	private RelativeLayout.LayoutParams controlParams(int align, int margin) {
		return layoutParams(this.metrics.sideKey.width, this.metrics.sideKey.height, align, margin);
	}
	
	/**
	 * Wide layouts get a plain bitmap that onPress and onRelease swap out; small layouts get a
	 * nine-patch that press handling leaves alone.
	 */
	@Override
	protected final KeyButton createKey(char character, int id) {
		KeyButton key = super.createKey(character, id);
		ImageLoader.load(this.wide ? "/picture/bt.png" : "/picture/button.9.png", key);
		return key;
	}
	
	/**
	 * Flips shift and copies the state to every letter key, so the next onInsert looks up upper-
	 * or lowercase characters. Key labels are not changed here; only the shift icon is swapped.
	 */
	public final void toggleShift() {
		this.shifted = !this.shifted;
		for (int i = 0; i < this.keyButtons.size(); i++) {
			((KeyButton) this.keyButtons.get(i)).uppercase = this.shifted;
		}
		if (this.shifted) {
			ImageLoader.load("/picture/shift_on.png", this.shiftButton, this.metrics.sideKey.width, this.metrics.sideKey.height);
		} else {
			ImageLoader.load("/picture/shift.png", this.shiftButton, this.metrics.sideKey.width, this.metrics.sideKey.height);
		}
	}
}
