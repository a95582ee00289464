// Stand-in for the Android support library's v7 CardView (not served by any registry here): a FrameLayout
// on a white rounded background whose card elevation is the view's elevation. XML card attributes are
// not read.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private float mCardElevation;
    private float mMaxCardElevation;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Keeps a background set in XML; the library always replaces it with its own card
        // drawable.
        if (getBackground() == null) {
            GradientDrawable card = new GradientDrawable();
            card.setColor(0xFFFFFFFF);
            card.setCornerRadius(2 * density);
            setBackground(card);
        }
        mCardElevation = getElevation() > 0 ? getElevation() : 2 * density;
        mMaxCardElevation = mCardElevation;
        setElevation(mCardElevation);
    }

    public float getCardElevation() {
        return mCardElevation;
    }

    public void setMaxCardElevation(float maxElevation) {
        mMaxCardElevation = maxElevation;
    }
}
