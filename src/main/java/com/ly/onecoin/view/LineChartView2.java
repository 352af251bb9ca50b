package com.ly.onecoin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 走势View（折线图）
 */

public class LineChartView2 extends View {

    /**
     * An empty XLabel skips all data drawing, so YCoord is never reached while YLabel is still
     * empty.
     */
    public String[] XLabel = new String[]{};
    public Float[] YLabel = new Float[]{};
    public Float[] mData = new Float[]{};

    DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数

    /**
     * Sets the guide-line count and the XScale divisor for the next draw, without calling
     * invalidate.
     */
    public void setXLabelLength(int XLabelLength) {
        this.XLabelLength = XLabelLength;
    }

    private int XLabelLength = 7;// X轴点数(比如这边是一周就是7个)
    public float XPoint, YPoint, XScale, YScale, XLength, YLength;
    private int mHeight, mWidth;

    public LineChartView2(Context context) {
        this(context, null);
    }

    public LineChartView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Arrays are kept by reference. data needs at least xLabels.length entries, and YLabels needs
     * at least two.
     */
    public void setInfo(String[] xLabels, Float[] YLabels, Float[] data) {
        XLabel = xLabels;
        YLabel = YLabels;
        mData = data;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 处理 wrap_content
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY or AT_MOST widths take the spec size, and UNSPECIFIED gives 0. Only an EXACTLY
        // height is kept; otherwise the height is 15dp.
        if (widthModel == MeasureSpec.EXACTLY || widthModel == MeasureSpec.AT_MOST) {
            mWidth = widthVal;
        } else {
            mWidth = 0;
        }
        if (heightModel == MeasureSpec.AT_MOST || heightModel == MeasureSpec.UNSPECIFIED) {
            mHeight = dipToPx     (15);
        } else {
            mHeight = heightVal;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        XLength = mWidth ;  // 坐标系长
        YLength = dipToPx(85);  // 坐标系高
        // No right margin is reserved here. At 360px and 7 columns, XScale = 360 / 8 = 45, so the
        // first column center is 7 + 22.5 + 16 = 45.5px.
        XScale = XLength / ((float) XLabelLength + 1);  // X轴每段长度
        YScale = YLength /  (YLabel.length - 1);//Y轴每段长度
        XPoint = dipToPx(7);  // X0 点
        // Gives 110dp, leaving 25dp above the grid for the date row, whose baseline is at 20dp.
        YPoint = YLength + dipToPx(25);  // Y0点（因为后面会反着画，所以这个Y值其实是Y轴最底下的点）

        Paint paint = new Paint();  // 折线
        // STROKE makes the 3px point circles hollow rings.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);  // 抗锯齿
        paint.setStrokeWidth(3f);  // 宽度
        paint.setColor(Color.RED);

        Paint paintCoordinate = new Paint();  // 画坐标系文字
        paintCoordinate.setStyle(Paint.Style.FILL);
        paintCoordinate.setAntiAlias(true);
        paintCoordinate.setColor(Color.GRAY);
        paintCoordinate.setTextSize(dipToPx(10));

        for (int i = 0; i < XLabelLength; i++) {  // 辅助竖线
            canvas.drawLine(XPoint + i * XScale + XScale / 2 + dipToPx(16), dipToPx(25),
                    XPoint + i * XScale + XScale / 2 + dipToPx(16), YPoint , paintCoordinate);
        }
        for (int i = 0; i < XLabel.length; i++) {  // 顶部坐标点
            // The text x omits the 16dp shift used for points, so each date starts left of its
            // guide line.
            canvas.drawText(XLabel[i], XPoint + i * XScale + XScale / 2 + 6,dipToPx(20), paintCoordinate);
            // Segments join point i - 1 to point i, so one label gives one ring and no line.
            if (i > 0 ) {// 从第二个点起，连线到前一个点
                canvas.drawLine(XPoint + (i - 1) * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData[i - 1]),
                        XPoint + i * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData[i]), paint);
            }
            canvas.drawCircle(XPoint + i * XScale + XScale / 2 + dipToPx(16), YCoord(mData[i]), 3, paint);
        }
    }

    /**
     * 把数据值换算成画布上的Y坐标
     * @param data 采集的点值
     * @return 画布上的Y坐标
     */
    private float YCoord(float data) {
        // YLabel[0] lands on YPoint and the last label 85dp above it. Values in between scale
        // linearly.
        // Equal labels (all values the same) give no range, so every point sits half way up.
        float range = YLabel[YLabel.length - 1] - YLabel[0];
        return YPoint - ((range == 0 ? 0.5f : (data - YLabel[0]) / range) * YLength);
    }
    /**
     * Rounds half away from zero, e.g. 25dp at density 2.75 gives 68.75 + 0.5 = 69.25, truncated
     * to 69px.
     */
    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int)(dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }
}
