/*
 * Draws two series as polylines over shared date columns: mData1 in red and mData2 in green, each
 * with ring markers, below date labels and gray vertical guide lines. The full width is split into
 * XLabelLength + 1 columns. YCoord maps values over 85dp between the first and last Y label.
 * setInfo replaces all arrays and requests a redraw; onDraw rebuilds geometry and paints on every
 * pass. With the empty starting arrays, only the guide lines are drawn.
 */
package com.ly.onecoin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 走势View（双折线图）
 */

public class LineChartView3 extends View {

    public String[] XLabel = new String[]{};
    public Float[] YLabel = new Float[]{};
    public Float[] mData1 = new Float[]{};
    /**
     * Private, unlike the other arrays, so it changes only through setInfo.
     */
    private Float[] mData2 = new Float[]{};

    DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数

    /**
     * Affects only the next onDraw (guide-line count and XScale divisor). No redraw is requested
     * here.
     */
    public void setXLabelLength(int XLabelLength) {
        this.XLabelLength = XLabelLength;
    }

    private int XLabelLength = 7;// X轴点数(比如这边是一周就是7个)
    public float XPoint, YPoint, XScale, YScale, XLength, YLength;
    private int mHeight, mWidth;

    public LineChartView3(Context context) {
        this(context, null);
    }

    public LineChartView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Arrays are kept by reference. data1 and data2 each need at least xLabels.length entries, and
     * yLabels needs at least two. Null elements fail when unboxed.
     */
    public void setInfo(String[] xLabels, Float[] yLabels, Float[] data1, Float[] data2) {
        XLabel = xLabels;
        YLabel = yLabels;
        mData1 = data1;
        mData2 = data2;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 处理 wrap_content
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST (wrap_content) takes the full offered width, and UNSPECIFIED yields 0. The
        // height below is the spec size only for EXACTLY, otherwise 15dp.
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
        // Example at density 1, 400px wide, 7 columns: XScale = 400 / 8 = 50, so the first column
        // center is 7 + 25 + 16 = 48px.
        XScale = XLength / ((float) XLabelLength + 1);  // X轴每段长度
        YScale = YLength /  (YLabel.length - 1);//Y轴每段长度
        XPoint = dipToPx(7);  // X0 点
        // At density 2, YLength = 170 and YPoint = 170 + 50 = 220px. A value equal to YLabel[0]
        // lands at 220, and one equal to the last label lands at 50.
        YPoint = YLength + dipToPx(25);  // Y0点（因为后面会反着画，所以这个Y值其实是Y轴最底下的点）

        Paint paint1 = new Paint();  // 折线1
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);  // 抗锯齿
        paint1.setStrokeWidth(3f);  // 宽度
        paint1.setColor(Color.RED);

        Paint paint2 = new Paint();  // 折线2
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(true);  // 抗锯齿
        paint2.setStrokeWidth(3f);  // 宽度
        paint2.setColor(Color.GREEN);

        Paint paintCoordinate = new Paint();  // 画坐标系文字
        paintCoordinate.setStyle(Paint.Style.FILL);
        paintCoordinate.setAntiAlias(true);
        paintCoordinate.setColor(Color.GRAY);
        paintCoordinate.setTextSize(dipToPx(10));

        // One vertical line per XLabelLength column, from 25dp down to YPoint, however many labels
        // are plotted.
        for (int i = 0; i < XLabelLength; i++) {  // 辅助竖线
            canvas.drawLine(XPoint + i * XScale + XScale / 2 + dipToPx(16), dipToPx(25),
                    XPoint + i * XScale + XScale / 2 + dipToPx(16), YPoint , paintCoordinate);
        }
        for (int i = 0; i < XLabel.length; i++) {  // 顶部坐标点
            canvas.drawText(XLabel[i], XPoint + i * XScale + XScale / 2 + 6,dipToPx(20), paintCoordinate);
            // Both series share this loop. The green segment is drawn after the red one, so it
            // covers the red one where they overlap.
            if (i > 0 ) {// 从第二个点起，连线到前一个点
                canvas.drawLine(XPoint + (i - 1) * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData1[i - 1]),
                        XPoint + i * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData1[i]), paint1);
                canvas.drawLine(XPoint + (i - 1) * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData2[i - 1]),
                        XPoint + i * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData2[i]), paint2);
            }
            // Circles follow the segments for the same index, so the green ring lies on top where
            // the two values are equal.
            canvas.drawCircle(XPoint + i * XScale + XScale / 2 + dipToPx(16), YCoord(mData1[i]), 3, paint1);
            canvas.drawCircle(XPoint + i * XScale + XScale / 2 + dipToPx(16), YCoord(mData2[i]), 3, paint2);
        }
    }

    /**
     * 把数据值换算成画布上的Y坐标
     * @param data 采集的点值
     * @return 画布上的Y坐标
     */
    private float YCoord(float data) {
        // YLabel[0] lands on YPoint and the last label 85dp above it. Values outside that range
        // fall outside the guide lines.
        // Equal labels (all values the same) give no range, so every point sits half way up.
        float range = YLabel[YLabel.length - 1] - YLabel[0];
        return YPoint - ((range == 0 ? 0.5f : (data - YLabel[0]) / range) * YLength);
    }
    /**
     * Rounds half away from zero: 85dp at density 1.5 is 127.5 + 0.5 = 128px.
     */
    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int)(dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }
}
