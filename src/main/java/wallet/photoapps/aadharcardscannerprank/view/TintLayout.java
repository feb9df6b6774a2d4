/*
 * Tints a single centred child with a solid colour or a linear gradient. onMeasure allocates an
 * offscreen bitmap the size of the layout and sets gradientLength to half its larger side.
 * onLayout snapshots the child's drawing cache and calls drawGradient. drawGradient stamps the
 * snapshot repeatedly along the tint angle, starting at the child's position, until the stamps
 * leave the layout; when a colour list exists it also sets a LinearGradient shader. onDraw then
 * fills the offscreen bitmap with gradientPaint in SRC_IN mode and copies it to the screen. The
 * angle, colour and colour list come from XML attributes or from the setters.
 */
package wallet.photoapps.aadharcardscannerprank.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import wallet.photoapps.aadharcardscannerprank.R;

/**
 * An image tint layout.
 */
public class TintLayout extends FrameLayout {
    // Fields

    private Bitmap childBitmap;
    /**
     * bounds is the layout's measured rectangle. childBounds is the child's rectangle at the last
     * layout, and stamping starts from its top-left corner.
     */
    private final RectF bounds = new RectF(), childBounds = new RectF();
    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG) {
        {
            // With SRC_IN the paint's colour or shader appears only where the stamped pixels
            // already have alpha, and it takes their alpha.
            setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
    };
    private Bitmap tintedBitmap;
    private final Canvas tintCanvas = new Canvas();
    /**
     * angle is in degrees and clamped to 0–360. offsetX/offsetY and stepX/stepY hold the current
     * stamp position and the per-stamp move that drawTile advances.
     */
    private float angle, offsetX, offsetY, stepX, stepY, gradientLength;
    /**
     * A null colors array means a solid tint in color, because then no shader is set.
     */
    private int[] colors;
    private int color;

    // Constructors

    public TintLayout(Context context) {
        this(context, null);
    }

    public TintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Initialize
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);

        // Fetch the attributes
        final TypedArray array = context
                .obtainStyledAttributes(attrs, R.styleable.TintLayout);
        try {

            // Set the angle and color
            setAngle(array.getFloat(R.styleable.TintLayout_tintAngle, 45));
            // The defaults are 45 degrees and light grey.
            setColor(array.getColor(R.styleable.TintLayout_tintColor, Color.LTGRAY));

            // Check for array
            String[] colors = null;
            try {
                // tintColors names a string-array resource of colour strings; an id of 0 means the
                // attribute is absent.
                final int resourceId = array.getResourceId(R.styleable.TintLayout_tintColors, 0);
                if (resourceId != 0) {
                    colors = getResources().getStringArray(resourceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // Check the colors
                if (colors == null) {

                    // Set the colors to null
                    setColors(null);
                } else {

                    // Create the int array
                    final int[] intColors = new int[colors.length];
                    for (int i = 0; i < colors.length; i++) {
                        // An entry that Color.parseColor cannot read throws
                        // IllegalArgumentException. The inner catch does not cover this, so it
                        // leaves the constructor after the outer finally recycles the TypedArray.
                        intColors[i] = Color.parseColor(colors[i]);
                    }
                    setColors(intColors);
                }
            }
        } finally {

            // Recycle
            array.recycle();
        }
    }

    // Methods

    private void drawTile() {
        // Stamps the snapshot at the current offset and moves one step along the angle; only the
        // drawGradient loops call it.
        tintCanvas.drawBitmap(childBitmap, offsetX, offsetY, null);
        offsetX += stepX;
        offsetY += stepY;
    }

    public void drawGradient() {
        // Earlier stamps are cleared before the new sweep begins.
        tintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // stopX/stopY is the point gradientLength away from the child's top-left corner along the
        // angle. For example, at angle 0 with gradientLength 100 and child left 20, stopX is 120
        // and stopY equals the top.
        float stopX = (float) (childBounds.left + gradientLength
                    * Math.cos(angle * Math.PI / 180.0));
        float stopY = (float) (childBounds.top + gradientLength
                    * Math.sin(angle * Math.PI / 180.0));

        // Calculate pregradient bounds
        offsetX = childBounds.left;
        offsetY = childBounds.top;
        // Dividing by gradientLength turns the steps into the unit vector (cos, sin), so each
        // stamp moves one pixel. At 90 degrees the step is about (0, 1).
        stepX = (stopX - childBounds.left) / gradientLength;
        stepY = (stopY - childBounds.top) / gradientLength;
        // The quadrant decides which edges end the loop. A rightward sweep stops past the right
        // edge, and a leftward one once the tile is fully off the left edge; the vertical cases
        // work the same way. With a 200×200 layout, the child at (50,50) and 45 degrees, the step
        // is about (0.707, 0.707), so about 213 stamps are drawn.
        if (angle >= 0 && angle <= 90) {
            while (offsetX < bounds.width() && offsetY < bounds.height()) {
                drawTile();
            }
        } else if (angle >= 90 && angle <= 180) {
            while (offsetX > -childBounds.width() && offsetY < bounds.height()) {
                drawTile();
            }
        } else if (angle >= 180 && angle <= 270) {
            while (offsetX > -childBounds.width() && offsetY > -childBounds.height()) {
                drawTile();
            }
        } else if (angle >= 270 && angle <= 360) {
            while (offsetX < bounds.width() && offsetY > -childBounds.height()) {
                drawTile();
            }
        }

        // Calculate new bounds and set the gradient
        if (colors != null) {
            // The gradient runs from stopX/stopY to a point gradientLength past the last stamp
            // along the angle. CLAMP extends the end colours beyond that segment.
            final float endX = (float) (offsetX + gradientLength * Math.cos(angle * Math.PI / 180.0));
            final float endY = (float) (offsetY + gradientLength * Math.sin(angle * Math.PI / 180.0));
            gradientPaint.setShader(new LinearGradient(stopX, stopY, endX, endY, colors, null,
                        Shader.TileMode.CLAMP));
        }
        // postInvalidate schedules onDraw, where the stamped area is actually coloured.
        postInvalidate();
    }

    public double getAngle() {
        return angle;
    }

    public int getColor() {
        return color;
    }

    public int[] getColors() {
        return colors;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tintedBitmap != null && childBitmap != null) {

            // Draw the bitmap
            tintCanvas.drawRect(bounds, gradientPaint);
            canvas.drawBitmap(tintedBitmap, 0, 0, null);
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
        ((LayoutParams) child.getLayoutParams()).gravity = Gravity.CENTER;
        child.setDrawingCacheEnabled(true);
        child.buildDrawingCache();
        final Bitmap bitmap = child.getDrawingCache();
        if (bitmap != null) {

            // Copy the bitmap
            childBitmap = Bitmap.createBitmap(bitmap);
            bitmap.recycle();

            // Get the child bounds
            childBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());

            // Release the cache and redraw the gradient
            child.setDrawingCacheEnabled(false);
            // The tint is rebuilt on every layout in which a snapshot could be taken.
            drawGradient();
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measure the layout
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // Create a bitmap to store the tinted image
        tintedBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(),
                    Bitmap.Config.ARGB_8888);

        // Initialize the canvas
        tintCanvas.setBitmap(tintedBitmap);

        // Set the gradient length
        gradientLength = bounds.width() > bounds.height() ? bounds.centerX() : bounds.centerY();
    }

    public void setAngle(float angle) {
        // The value is clamped, so -30 becomes 0 and 400 becomes 360. No redraw is requested; the
        // new angle is used at the next drawGradient.
        this.angle = Math.max(0, Math.min(angle, 360));
    }

    public void setColor(int color) {
        this.color = color;
        // The colour shows only while gradientPaint has no shader; a shader set by drawGradient
        // supplies the colour instead.
        gradientPaint.setColor(this.color);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // requestLayout leads to onLayout and then drawGradient, which builds the shader from the
        // new colours.
        requestLayout();
    }
}
