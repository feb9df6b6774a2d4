/*
 * Draws its single child through a mask drawable. onMeasure allocates an offscreen ARGB bitmap the
 * size of the layout and stretches the mask to it. onLayout snapshots the child's drawing cache
 * into childBitmap and hides the child. onDraw paints the mask, then the snapshot with XOR, onto
 * that offscreen bitmap and copies the result to the screen. The mask comes from the cutMask
 * attribute or from setMask, which requests a new layout. The bitmaps are released on detach.
 */
package wallet.photoapps.aadharcardscannerprank.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import wallet.photoapps.aadharcardscannerprank.R;

/**
 * A layout with a view drawn with a mask.
 */
public class CutIntoLayout extends FrameLayout {
    // Fields

    private Bitmap childBitmap;
    /**
     * Position of the child inside the layout when the snapshot was taken; onDraw uses it as the
     * snapshot's draw offset.
     */
    private int childLeft, childTop;
    private final RectF bounds = new RectF();
    private Drawable mask;
    /**
     * XOR keeps pixels where only one of mask and child is opaque. Where both overlap the result
     * is transparent, so the child shows only outside the mask and the mask shows only outside the
     * child.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG) {
        {
            setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        }
    };
    private Bitmap maskedBitmap;
    private Canvas maskCanvas = new Canvas();

    public CutIntoLayout(Context context) {
        this(context, null);
    }

    public CutIntoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutIntoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Initialize
        setWillNotDraw(false);
        // Both calls request a software layer for this view; the second is the support-library
        // form of the first.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);

        // Fetch the attributes
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CutIntoLayout);
        // The finally block recycles the TypedArray even if reading the drawable or setMask
        // throws.
        try {
            // Set the mask
            setMask(array.getDrawable(R.styleable.CutIntoLayout_cutMask));
        } finally {

            // Recycle
            array.recycle();
        }
    }

    // Methods

    public Drawable getMask() {
        return mask;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycle the bitmaps
        if (childBitmap != null) {
            // After detach, onDraw draws nothing until onLayout takes a new snapshot and onMeasure
            // allocates a new offscreen bitmap.
            childBitmap.recycle();
            childBitmap = null;
        }
        // The canvas drops its target before maskedBitmap is recycled, so it never holds a
        // recycled bitmap.
        maskCanvas.setBitmap(null);
        if (maskedBitmap != null) {
            maskedBitmap.recycle();
            maskedBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no mask, onLayout still hides the child, so nothing appears until a mask is set.
        if (mask != null && childBitmap != null) {

            // Draw the bitmap
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mask.draw(maskCanvas);
            maskCanvas.drawBitmap(childBitmap, childLeft, childTop, maskPaint);
            canvas.drawBitmap(maskedBitmap, 0, 0, null);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Check the child count
        if (getChildCount() > 1) {

            // Illegal!
            throw new IllegalArgumentException(getResources().getString(R.string.child_exception));
        }

        // Get the child
        final View child = getChildAt(0);
        // The child was set to GONE by an earlier layout pass; it is made visible again so its
        // drawing cache can be rebuilt.
        child.setVisibility(View.VISIBLE);
        child.setDrawingCacheEnabled(true);
        child.buildDrawingCache();
        final Bitmap bitmap = child.getDrawingCache();
        if (bitmap != null) {

            // Copy the bitmap
            childBitmap = Bitmap.createBitmap(bitmap);
            bitmap.recycle();

            // Get the left and top
            childLeft = child.getLeft();
            childTop = child.getTop();

            // Hide the child; it is drawn through the mask instead
            child.setDrawingCacheEnabled(false);
            // Once the child is GONE the framework stops drawing it, so only the masked snapshot
            // from onDraw is visible.
            child.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measure the layout
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // Create a bitmap to store the masked image
        maskedBitmap = Bitmap
                .createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);

        // Initialize the mask canvas
        maskCanvas.setBitmap(maskedBitmap);

        // Set the mask bounds
        if (mask != null) {
            // The mask is stretched over the whole layout, whatever its own intrinsic size.
            mask.setBounds(0, 0, (int) bounds.width(), (int) bounds.height());
        }
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        // requestLayout leads to onMeasure, which gives the new mask its bounds.
        requestLayout();
    }
}
