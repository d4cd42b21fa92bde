// Stand-in for the circular progress view library, which is not served: a plain view.
package com.vaibhavlakhera.circularprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
