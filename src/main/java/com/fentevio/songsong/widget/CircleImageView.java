/*
 * Draws the view's drawable clipped to the largest circle that fits its bounds, optionally inside
 * an outer ring and an inner ring. Border thickness and ring colours are read once from XML
 * attributes. onDraw turns the drawable into a bitmap and strokes each coloured ring inward from
 * the edge. It then paints the remaining circle with a scaled, centred BitmapShader, so the
 * picture covers the circle without distortion.
 */
package com.fentevio.songsong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fentevio.songsong.R;

/**
 * ImageView that draws its picture as a centre-cropped circle, with up to two optional rings
 * (styleable circleimageview: border_thickness, border_outside_color, border_inside_color).
 */
public class CircleImageView extends ImageView {
    private int borderThickness = 0;
    private int borderOutsideColor = 0;
    /**
     * A colour of 0 (fully transparent) means that ring is not drawn.
     */
    private int borderInsideColor = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        // A view created from code has no border, because all three border fields keep 0.
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circleimageview);
        borderThickness = a.getDimensionPixelSize(R.styleable.circleimageview_border_thickness, 0);
        borderOutsideColor = a.getColor(R.styleable.circleimageview_border_outside_color, 0);
        borderInsideColor = a.getColor(R.styleable.circleimageview_border_inside_color, 0);
        a.recycle();
        // STROKE draws only the outline, centred on the circle's radius.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, width, height);
        if (bitmap == null) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;

        // Each ring that has a colour takes borderThickness, outer ring first.
        if (borderThickness > 0) {
            borderPaint.setStrokeWidth(borderThickness);
            if (borderOutsideColor != 0) {
                borderPaint.setColor(borderOutsideColor);
                // The stroke is centred on the path, so drawing at radius - thickness/2 keeps the
                // ring inside the edge. With radius 50 and thickness 4, the ring is drawn at 48
                // and covers 46 to 50, and the picture shrinks to 46.
                canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
                radius -= borderThickness;
            }
            if (borderInsideColor != 0) {
                borderPaint.setColor(borderInsideColor);
                canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
                radius -= borderThickness;
            }
        }
        // Rings as thick as the view or thicker leave no room for the picture.
        if (radius <= 0) {
            return;
        }

        // Centre-crop the bitmap onto the circle's square.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float diameter = radius * 2;
        // The larger scale makes the bitmap cover the circle. A 200x100 bitmap in a 50px diameter
        // scales by max(0.25, 0.5) = 0.5 to 100x50, and its sides fall outside the circle.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Shifting by half the scaled size centres the bitmap on (cx, cy).
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // Other drawables are rendered at their intrinsic size, or at the view's size when they
        // report none, as a ColorDrawable does with -1.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        // Restoring the old bounds leaves the drawable's own bounds unchanged for other users.
        drawable.setBounds(old);
        return bitmap;
    }
}
