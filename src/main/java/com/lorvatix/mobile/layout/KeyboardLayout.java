/*
 * Base view for on-screen keyboards. On construction it reads the display, classifies it as
 * tablet, landscape and wide, then calls the subclass's initMetrics and then buildKeys, in that
 * order. Subclasses map touch coordinates to key views and handle press, release and click. The
 * shared helpers turn align bit masks into RelativeLayout rules and margins, and convert positions
 * into column and row indices clamped to the grid.
 */
package com.lorvatix.mobile.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.ImageLoader;
import com.lorvatix.mobile.keyboard.KeyButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public abstract class KeyboardLayout extends RelativeLayout {
    private Context context;
    protected KeyMetrics metrics;
    protected KeyMetrics.Size screenSize;
    /**
     * Fallback view that QwertyLayout.getKeyView returns for touches above the keyboard.
     */
    protected View spacer;
    protected List<KeyButton> keyButtons;
    protected boolean tablet;
    protected boolean landscape;
    protected boolean wide;
    protected KeyboardListener listener;
    protected boolean blankSpace;

    public KeyboardLayout(Context context) {
        super(context);
        init(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public final int getKeyboardHeight() {
        return this.metrics.keyboard.height;
    }

    public final int getKeyboardWidth() {
        return this.metrics.keyboard.width;
    }

    public final int getTopHeight() {
        return this.metrics.top.height;
    }

    public final boolean isWide() {
        return this.wide;
    }

    /**
     * This runs inside the superclass constructor, so initMetrics and buildKeys run before any
     * subclass instance field initialisers.
     */
    private void init(Context context) {
        this.context = context;
        this.spacer = new View(context);
        this.keyButtons = new ArrayList<>();
        this.screenSize = new KeyMetrics.Size(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2.0d);
        double y = Math.pow(dm.heightPixels, 2.0d);
        // Pixel diagonal divided by 160 times density gives inches. Example: 1080 by 1920 at
        // density 3 gives about 2202.9 / 480, about 4.59, which is not a tablet.
        double sh = Math.sqrt(x + y) / (160.0f * dm.density);
        // Rounded half up to two decimals; a diagonal of 6.8 inches or more counts
        // as a tablet.
        this.tablet = !(new BigDecimal(sh).setScale(2, RoundingMode.HALF_UP).doubleValue() < 6.8d);
        this.landscape = this.screenSize.width > this.screenSize.height;
        // Wide means a tablet or any landscape screen; subclasses choose their key sizes from this
        // flag.
        this.wide = this.tablet || this.landscape;
        initMetrics();
        buildKeys();
    }

    protected abstract void initMetrics();

    protected abstract void buildKeys();

    abstract View getKeyView(int x, int y);

    abstract void onPress(View view);

    abstract void onRelease(View view);

    abstract void onClick(View view);

    /**
     * Each side gets baseMargin, aligned sides also get edgeMargin, and the extra margin goes on
     * the side opposite the aligned horizontal edge. Example: align 9 (left and bottom) with
     * margin 4 gives left base+edge, right base+4, top base, bottom base+edge.
     */
    protected final RelativeLayout.LayoutParams layoutParams(int width, int height, int align, int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(this.metrics.baseMargin.width + (hasLeft(align) ? this.metrics.edgeMargin.width : 0) + (hasRight(align) ? margin : 0),
                this.metrics.baseMargin.height + (hasTop(align) ? this.metrics.edgeMargin.height : 0),
                this.metrics.baseMargin.width + (hasRight(align) ? this.metrics.edgeMargin.width : 0) + (hasLeft(align) ? margin : 0),
                this.metrics.baseMargin.height + (hasBottom(align) ? this.metrics.edgeMargin.height : 0));
        if (hasLeft(align)) {
            // The parent edges match align bits 1, 2, 8 and 4.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (hasRight(align)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (hasBottom(align)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (hasTop(align)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        return params;
    }

    private static boolean hasLeft(int align) {
        return (align & 1) != 0;
    }

    private static boolean hasRight(int align) {
        return (align & 2) != 0;
    }

    private static boolean hasTop(int align) {
        return (align & 4) != 0;
    }

    private static boolean hasBottom(int align) {
        return (align & 8) != 0;
    }

    /**
     * Each image key starts with the letter background; callers then load their own icon into it.
     */
    protected final ImageView createImage(int id) {
        ImageView image = new ImageView(this.context);
        image.setId(id);
        ImageLoader.load("/picture/letter.png", image);
        image.setPadding(0, 0, 0, 0);
        return image;
    }

    /**
     * Bold is switched off explicitly, and the method is overridable so a subclass can add a
     * background.
     */
    protected KeyButton createKey(char character, int id) {
        KeyButton key = new KeyButton(this.context);
        key.setText(String.valueOf(character));
        key.setId(id);
        if (key.paint != null) {
            key.paint.setFakeBoldText(false);
        }
        key.setPadding(0, 0, 0, 0);
        return key;
    }

    /**
     * Splits the width left after trimming columnOffset from both sides into equal columns. A zero
     * column width or an x before the offset gives 0, and an x past the end clamps to the last
     * column. Example: width 640, offset 10 and 10 columns give 62 px columns, so x = 300 maps to
     * 290 / 62 = 4.
     */
    protected final int columnIndex(int xPos, int columnOffset, int columnCount) {
        int column = 0;
        int width = (this.metrics.keyboard.width - (columnOffset * 2)) / columnCount;
        if (!(width == 0 || xPos < columnOffset)) {
            column = (xPos - columnOffset) / width;
            if (column >= columnCount) {
                column = columnCount - 1;
            }
        }
        return column;
    }

    /**
     * Four equal rows share the height minus the offset at top and bottom. The guard tests the
     * offset, but the division subtracts edgeMargin.height; QwertyLayout passes that same value.
     * Example: height 432 and offset 20 give 98 px rows, so y = 250 maps to 230 / 98 = 2, and
     * anything past row 3 clamps to 3.
     */
    protected final int rowIndex(int yPos, int offset) {
        int row = 0;
        int rowHeight = (this.metrics.keyboard.height - (offset * 2)) / 4;
        if (!(rowHeight == 0 || yPos < offset)) {
            row = (yPos - this.metrics.edgeMargin.height) / rowHeight;
            if (row >= 4) {
                row = 3;
            }
        }
        return row;
    }
}
