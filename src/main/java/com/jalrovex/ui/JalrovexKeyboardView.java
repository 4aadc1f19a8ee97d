/*
 * After the parent KeyboardView paints all keys into its private off-screen buffer, this view
 * reads that buffer, its canvas, paint, text sizes and shadow settings by reflection. It then
 * repaints only the delete and done keys with a separate selector background plus their label or
 * icon, and draws the changed buffer over the view. These steps run on every draw. If any
 * reflective read fails once, supportChange turns false and from then on only the parent's own
 * drawing is shown.
 */
package com.jalrovex.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.AttributeSet;

import com.eastday.finance.R;

import java.lang.reflect.Field;

public class JalrovexKeyboardView extends KeyboardView{
	private final static boolean DEBUG = false;
	private final static String TAG = "JalrovexKeyboardView";
	private Bitmap pBitmap;
    private Canvas pCanvas;
    private Paint pPaint;
    private int mLabelTextSize;
    private int mKeyTextSize;
    private float mShadowRadius;
    private int mShadowColor;
    private Drawable mFunBackground;
    /**
     * Starts true and is cleared the first time getParentValue throws; after that neither the
     * reflection nor the overlay runs again.
     */
    private boolean supportChange = true;
    
	public JalrovexKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JalrovexKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JalrovexKeyboardView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
    
    /**
     * Filled from the function-key background's padding and used to center labels and icons inside
     * the key's content area.
     */
    private Rect padding = new Rect();
    
    // Reads KeyboardView's private drawing state through reflection
    void getParentValue(){
    	// The field names must match the parent's private fields exactly; a missing field, a
    	// failed cast or unboxing of a null value, or a missing resource all land in the catch.
    	if(supportChange){
    		try {
    			Field bufferField = this.getClass().getSuperclass().getDeclaredField("mBuffer");
    			Field canvasField = this.getClass().getSuperclass().getDeclaredField("mCanvas");
    			Field paintField = this.getClass().getSuperclass().getDeclaredField("mPaint");
    			Field labelTextSizeField = this.getClass().getSuperclass().getDeclaredField("mLabelTextSize");
    			Field keyTextSizeField = this.getClass().getSuperclass().getDeclaredField("mKeyTextSize");
    			Field shadowRadiusField = this.getClass().getSuperclass().getDeclaredField("mShadowRadius");
    			Field shadowColorField = this.getClass().getSuperclass().getDeclaredField("mShadowColor");
    			bufferField.setAccessible(true);
    			canvasField.setAccessible(true);
    			paintField.setAccessible(true);
    			labelTextSizeField.setAccessible(true);
    			keyTextSizeField.setAccessible(true);
    			shadowRadiusField.setAccessible(true);
    			shadowColorField.setAccessible(true);
    			pBitmap = (Bitmap)bufferField.get(this);
    			pCanvas = (Canvas)canvasField.get(this);
    			pPaint = (Paint)paintField.get(this);
    			mLabelTextSize = (Integer)labelTextSizeField.get(this);
    			mKeyTextSize = (Integer)keyTextSizeField.get(this);
    			mShadowRadius = (Float)shadowRadiusField.get(this);
    			mShadowColor = (Integer)shadowColorField.get(this);
    			// The selector drawable is loaded again on every call, and so on every draw.
    			mFunBackground = this.getResources().getDrawable(R.drawable.keyboard_fun_selector);
    			if(mFunBackground != null){
    				mFunBackground.getPadding(padding);
    			}
			} catch (Exception e) {
				supportChange=false;
				pBitmap = null;
			}
    	}
    }

	private CharSequence adjustCase(CharSequence label) {
        // Only short labels of fewer than three characters whose first character is lowercase are
        // upper-cased while shifted: "a" becomes "A", but "abc" is left as is.
        if (getKeyboard().isShifted() && label != null && label.length() < 3
                && Character.isLowerCase(label.charAt(0))) {
            label = label.toString().toUpperCase();
        }
        return label;
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		// The parent runs first so its buffer already holds every key in its normal look before
		// two of them are painted over.
		super.onDraw(canvas);
		if(supportChange){
			// The parent makes a new buffer on its first draw and again after a resize or a
			// keyboard change, so the fields are re-read on every draw.
			getParentValue();
			// A null buffer means the parent has not drawn yet or the reflection failed, so no
			// overlay is drawn.
			if(pBitmap == null){
				return;
			}
			changeStyle();
			// The parent has already drawn its buffer, so the changed buffer is drawn again on top
			// to make the restyled keys visible.
			canvas.drawBitmap(pBitmap, 0f, 0f, null);
		}
	}
	
	private void changeStyle(){
		Canvas canvas = pCanvas;
		for(Keyboard.Key currentKey : getKeyboard().getKeys()) {
	        // Keys with null codes keep this sentinel and are skipped, as are all keys whose first
	        // code is neither delete nor done.
	        int code = Integer.MIN_VALUE;
	        boolean isFun = false;
	        if(currentKey.codes != null){
	        	code = currentKey.codes[0];
	        	isFun = code == Keyboard.KEYCODE_DELETE || code == Keyboard.KEYCODE_DONE;
	        }
	        if(isFun){
	        	// Passing the key's drawable state makes the selector show its matching look, such
	        	// as pressed.
	        	int[] state = currentKey.getCurrentDrawableState();
	        	mFunBackground.setState(state);
	        	String label = currentKey.label == null ? null : adjustCase(currentKey.label).toString();
	        	Rect bounds = mFunBackground.getBounds();
	        	// Bounds always start at 0,0 here, so right and bottom equal the drawn width and
	        	// height; they are reset only when the key size differs.
	        	if(currentKey.width != bounds.right ||
	        			currentKey.height != bounds.bottom) {
	        		mFunBackground.setBounds(0, 0, currentKey.width, 
	        				currentKey.height);
	        	}
	        	// This offset is shared with the parent's canvas and is undone after the key, so
	        	// the next key starts from the buffer origin again.
	        	canvas.translate(currentKey.x + getPaddingLeft(), currentKey.y + getPaddingTop());
	        	mFunBackground.draw(canvas);
	        	if(label != null) {
	        		// A label longer than one character on a key with a single code, such as
	        		// "Done", uses the bold label size; any other label uses the key text size.
	        		if(label.length() > 1 && currentKey.codes.length < 2){
	        			pPaint.setTextSize(mLabelTextSize);
	        			pPaint.setTypeface(Typeface.DEFAULT_BOLD);
	        		} else {
	        			pPaint.setTextSize(mKeyTextSize);
	        			pPaint.setTypeface(Typeface.DEFAULT);
	        		}
	        		pPaint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor); 
	        		// Example for a 100x60 key with padding 10 on every side, text size 30 and
	        		// descent 7: x = (100-20)/2+10 = 50, y = (60-20)/2 + (30-7)/2 + 10 = 41.5.
	        		canvas.drawText(label, (currentKey.width - padding.left - padding.right) / 2 + padding.left,
							(currentKey.height - padding.top - padding.bottom) / 2 + (pPaint.getTextSize() - pPaint.descent()) / 2 + padding.top, pPaint);
	                // Turn off drop shadow
	        		pPaint.setShadowLayer(0, 0, 0, 0);
				} else if( currentKey.icon != null){
					// Example: key width 100, padding 10 on each side and an icon 40 wide give
					// left = (100-20-40)/2+10 = 30.
					int left = (currentKey.width - padding.left - padding.right - currentKey.icon.getIntrinsicWidth()) / 2 + padding.left;
					int top = (currentKey.height - padding.top - padding.bottom - currentKey.icon.getIntrinsicHeight()) / 2 + padding.top;
					canvas.translate(left, top);
					currentKey.icon.setBounds(0, 0, 
	                        currentKey.icon.getIntrinsicWidth(), currentKey.icon.getIntrinsicHeight());
					currentKey.icon.draw(canvas);
					// The icon offset is undone first so the key offset below returns the canvas
					// to its origin.
					canvas.translate(-left, -top);
				}
	            canvas.translate(-currentKey.x - getPaddingLeft(), -currentKey.y - getPaddingTop());
	        }
	    }
	}
	
}
