/*
 * Click-to-verify image: while allowClick is true, each touch-down stores its view coordinates,
 * and onDraw stamps a numbered marker icon at each point. After the third point, the points are
 * scaled from view pixels to the drawable's intrinsic size and sent to the listener as
 * "x_y,x_y,x_y". updateData clears the points for a new round. The drawable size is read by
 * reflection from ImageView's private fields.
 */
package com.selmetix.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selmetix.R;
import com.selmetix.utils.FileUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ImageClickVerifyView extends ImageView {
    /**
     * Number of taps per round. coordinates holds two ints per tap, so a full round is 6 entries;
     * clickIco has exactly three icons, which onDraw indexes once per point.
     */
    public final int CLICK_MAX_RESIDUE = 3;
    private int click_index=0;
    private int[] clickIco = new int[]{R.drawable.ico_1, R.drawable.ico_2, R.drawable.ico_3};
    /**
     * Flat list alternating x then y, in view pixels.
     */
    private List<Integer> coordinates = new ArrayList<>();
    private boolean allowClick = false;
    OnVerifyResultListener onVerifyResultListener;
    public ImageClickVerifyView(Context context) {
        super(context);
        init();
    }

    public boolean isAllowClick() {
        return allowClick;
    }

    public void setAllowClick(boolean allowClick) {
        this.allowClick = allowClick;
    }

    private void init() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    public ImageClickVerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageClickVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void updateData() {
        coordinates.clear();
        invalidate();
    }

    private TextPaint mTextPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every draw so the n-th stored point always gets the n-th icon.
        click_index=0;
        for (int i = 0; i < coordinates.size(); i += 2) {
            Bitmap mBitmap = FileUtil.ReadBitMap(getContext(), clickIco[click_index]);
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            // The icon is centred horizontally on the tap and its bottom edge sits on it: a 40×50
            // icon at (100,200) is drawn into the rectangle 80,150 to 120,200.
            int left = coordinates.get(i) - width/2;
            int top = coordinates.get(i + 1) - height;
            Rect from = new Rect(0, 0, width, height);
            Rect to = new Rect(left, top, width + left, height + top);
            canvas.drawBitmap(mBitmap, from, to, new Paint());
            click_index++;
        }
    }

    public int getImageWidth() {
        // Reads ImageView's private field; 0 if reflection fails or the value is not positive.
        return getViewFieldValue(this, "mDrawableWidth");
    }

    public int getImageHeight() {
        return getViewFieldValue(this, "mDrawableHeight");
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts, so a tap adds one point; once three are stored, further taps
        // are ignored until updateData clears them.
        if (event.getAction() == MotionEvent.ACTION_DOWN && allowClick && coordinates.size() < CLICK_MAX_RESIDUE * 2) {
            coordinates.add((int) event.getX());
            coordinates.add((int) event.getY());
            invalidate();
            // The result is built only when a listener is set at the moment the third point
            // arrives.
            if(coordinates.size() == CLICK_MAX_RESIDUE * 2&& onVerifyResultListener!=null){
                String data = "";
                // Scale converts view pixels to drawable pixels: a 300 px wide drawable in a 600
                // px wide view gives 0.5, so a tap at x=400 reports 200. A zero size from
                // getImageWidth makes every x 0.
                float scaleW = (float) getImageWidth() / this.getMeasuredWidth();
                float scaleH = (float) getImageHeight() / this.getMeasuredHeight();
                String f="%s_%s";
                for (int i = 0; i < coordinates.size(); i += 2) {
                    int x = (int) (coordinates.get(i) * scaleW);
                    int y = (int) (coordinates.get(i + 1) * scaleH);
                    data += String.format(f,x,y);
                    // A comma follows every pair except the last.
                    data +=i<coordinates.size()-2?",":"";

                }

                 onVerifyResultListener.onResult(data);
            }
        }

        // The touch still goes to ImageView's own handling after the point is recorded.
        return super.onTouchEvent(event);
    }

    private static int getViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = field.getInt(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setOnVerifyResultListener(OnVerifyResultListener onVerifyResultListener) {
        this.onVerifyResultListener = onVerifyResultListener;
    }

    public interface OnVerifyResultListener {
        void onResult(String data);
    }
}
