package battery.studio2.doctor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery drawn as a level: the drained share (0..100) stays empty at the top, the charge is
 * filled below it, and the title is drawn in the centre.
 */
public class WaveLoadingView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;
    private String centerTitle = "";

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.rgb(0x43, 0xa0, 0x47));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48f);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        // The title is only drawn, so it is also what accessibility reads.
        setContentDescription(centerTitle);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() * progressValue / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), fillPaint);
        canvas.drawText(centerTitle, getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
