/*
 * Draws a two-series weekly chart on a plain View: gray horizontal grid lines with two-decimal Y
 * labels on the left, date labels under the baseline, a green polyline for mData1, a red one for
 * mData2, and a two-swatch legend. setInfo swaps in new label and data arrays and requests a
 * redraw. onMeasure fixes the size. onDraw rebuilds all geometry from mWidth and the current
 * arrays on every pass, and YCoord turns each value into a canvas Y between the first and last Y
 * label. The fields start with a sample week, so something is drawn before setInfo is called.
 */
package com.ly.onecoin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ly.onecoin.R;

import java.text.DecimalFormat;

/**
 * 近一周走势View（点图）
 */

public class LineChartView extends View {

    /**
     * XLabel.length sets how many points are plotted. XLabelLength separately sets the column
     * width and the number of guide dots.
     */
    public String[] XLabel = {"07/11", "07/12", "07/13", "07/14", "07/15", "07/16", "07/17"};
    /**
     * Grid lines are spaced by index, but points are placed by value between the first and last
     * entry, so points line up with the label text only when the labels are evenly spaced.
     */
    public Float[] YLabel = {6.1f, 6.15f, 6.2f, 6.25f, 6.3f};
    /**
     * Each of mData1 and mData2 needs at least XLabel.length entries, and a null element throws
     * when it is unboxed for YCoord.
     */
    public Float[] mData1 = {6.16f, 6.18f, 6.23f, 6.2f, 6.16f, 6.12f, 6.15f};
    public Float[] mData2 = {6.19f, 6.22f, 6.25f, 6.22f, 6.18f, 6.14f, 6.16f};

    /**
     * Prints each Y label with exactly two decimals, e.g. 6.1f becomes "6.10".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数

    /**
     * Only changes what the next onDraw uses. There is no invalidate here, so the redraw must come
     * from elsewhere, such as setInfo.
     */
    public void setXLabelLength(int XLabelLength) {
        this.XLabelLength = XLabelLength;
    }

    private int XLabelLength = 7;// X轴点数(比如这边是一周就是7个)
    public float XPoint, YPoint, XScale, YScale, XLength, YLength;
    private int mHeight, mWidth;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * The arrays are kept by reference, so later edits to them show on the next redraw.
     */
    public void setInfo(String[] XLabels, Float[] YLabels, Float[] data1, Float[] data2) {
        XLabel = XLabels;
        YLabel = YLabels;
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
        // wrap_content (AT_MOST) takes the full offered width. An UNSPECIFIED width becomes 0.
        if (widthModel == MeasureSpec.EXACTLY || widthModel == MeasureSpec.AT_MOST) {
            mWidth = widthVal;
        } else {
            mWidth = 0;
        }
        // Only an EXACTLY height is used as given. wrap_content or an unspecified height gives
        // 15dp, whatever onDraw draws.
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
        XLength = mWidth - dipToPx(18);  // 坐标系长（预留长度给右边，所以减18）
        YLength = dipToPx(85);  // 坐标系高
        // Example at density 1 with a 360px width: XLength = 342, so XScale = 342 / 8 = 42.75 for
        // 7 columns, and YScale = 85 / 4 = 21.25 for five Y labels.
        XScale = XLength / ((float) XLabelLength + 1);  // X轴每段长度
        YScale = YLength /  (YLabel.length - 1);//Y轴每段长度
        XPoint = dipToPx(25);  // X0 点
        // Works out to 100dp; label i's grid line sits at YPoint - i * YScale.
        YPoint = YLength + dipToPx(15);  // Y0点（因为后面会反着画，所以这个Y值其实是Y轴最底下的点）

        Paint paintData1 = new Paint();  // 数据1（绿色）
        paintData1.setStyle(Paint.Style.FILL);
        paintData1.setAntiAlias(true);  // 抗锯齿
        paintData1.setStrokeWidth(2f);  // 宽度
        paintData1.setColor(getResources().getColor(R.color.green1));

        Paint paintData2 = new Paint();  // 数据2（红色）
        paintData2.setStyle(Paint.Style.FILL);
        paintData2.setAntiAlias(true);  // 抗锯齿
        paintData2.setStrokeWidth(2f);  // 宽度
        paintData2.setColor(getResources().getColor(R.color.red1));

        Paint paintCoordinate = new Paint();  // 画坐标系文字
        paintCoordinate.setStyle(Paint.Style.FILL);
        paintCoordinate.setAntiAlias(true);
        paintCoordinate.setColor(Color.GRAY);
        paintCoordinate.setTextSize(dipToPx(10));

        // The i = 0 line coincides with the baseline drawn again below. Text starts 12dp left of
        // XPoint, with its baseline 5px lower so it roughly centers on the line.
        for (int i = 0; i < YLabel.length; i++) {  // 左边Y轴坐标点
            canvas.drawLine(XPoint + dipToPx(12), YPoint - i * YScale,
                    XLength, YPoint - i * YScale, paintCoordinate);
            String strCoordinateY = decimalFormat.format(YLabel[i]);  // 格式化小数
            canvas.drawText(strCoordinateY, XPoint - dipToPx(12), YPoint - i * YScale + 5, paintCoordinate);
        }

        canvas.drawLine(XPoint + dipToPx(12), YPoint, XLength, YPoint, paintCoordinate);  // 画横坐标系

        // Each dot sits at a column center, XPoint + (i + 0.5) * XScale + 16dp. With the numbers
        // above, the first is at 25 + 21.375 + 16 = 62.375px.
        for (int i = 0; i < XLabelLength; i++) {  // 辅助点
            canvas.drawCircle( XPoint + i * XScale + XScale / 2 + dipToPx(16), YPoint, 3, paintCoordinate);
        }
        for (int i = 0; i < XLabel.length; i++) {  // 底部坐标点
            canvas.drawText(XLabel[i], XPoint + i * XScale + XScale / 2 + 6, YPoint + dipToPx(15), paintCoordinate);
            // A segment needs the previous point, so a single label yields only dots.
            if (i >  0) {// 从第二个点起，连线到前一个点
                canvas.drawLine(XPoint + (i - 1) * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData1[i - 1]),
                        XPoint + i * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData1[i]), paintData1);

                canvas.drawLine(XPoint + (i - 1) * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData2[i - 1]),
                        XPoint + i * XScale + XScale / 2 + dipToPx(16),
                        YCoord(mData2[i]), paintData2);
            }

            canvas.drawCircle(XPoint + i * XScale + XScale / 2 + dipToPx(16), YCoord(mData1[i]), 3, paintData1);
            canvas.drawCircle(XPoint + i * XScale + XScale / 2 + dipToPx(16), YCoord(mData2[i]), 3, paintData2);

        }

        //下方图例
        Paint paintGreen = new Paint();  // 绿色图例块
        paintGreen.setStyle(Paint.Style.STROKE);
        paintGreen.setAntiAlias(true);  // 抗锯齿
        paintGreen.setStrokeWidth(20f);  // 宽度
        paintGreen.setColor(getResources().getColor(R.color.green1));

        Paint paintRed = new Paint();  // 红色图例块
        paintRed.setStyle(Paint.Style.STROKE);
        paintRed.setAntiAlias(true);  // 抗锯齿
        paintRed.setColor(getResources().getColor(R.color.red1));
        paintRed.setStrokeWidth(20f);  // 宽度

        Paint paintText = new Paint();  // 写文字
        paintText.setStyle(Paint.Style.FILL);
        paintText.setAntiAlias(true);
        paintText.setColor(Color.GRAY);
        paintText.setTextSize(dipToPx(11));

        // Each swatch is a 10dp line with a 20px stroke. Red (the mData2 paint) sits beside "买"
        // and green (the mData1 paint) beside "卖".
        canvas.drawLine(XPoint + dipToPx(10), YPoint + dipToPx(27), XPoint + dipToPx(20), YPoint + dipToPx(27), paintRed);
        canvas.drawText("买", XPoint + dipToPx(25), YPoint + dipToPx(30), paintText);

        canvas.drawLine(XPoint + dipToPx(60), YPoint + dipToPx(27), XPoint + dipToPx(70), YPoint + dipToPx(27), paintGreen);
        canvas.drawText("卖", XPoint + dipToPx(75), YPoint + dipToPx(30), paintText);

    }

    /**
     * 把数据值换算成画布上的Y坐标
     * @param data 采集的点值
     * @return 画布上的Y坐标
     */
    private float YCoord(float data) {
        // Maps YLabel[0]..last linearly onto YLength. With 6.1..6.3, a value of 6.2 gives about
        // YPoint - 0.5 * YLength. Values outside the range land outside the grid.
        // Equal labels (all values the same) give no range, so every point sits half way up.
        float range = YLabel[YLabel.length - 1] - YLabel[0];
        return YPoint - ((range == 0 ? 0.5f : (data - YLabel[0]) / range) * YLength);
    }
    /**
     * Rounds half away from zero: at density 1.5, 85dp gives 127.5 + 0.5 = 128px.
     */
    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int)(dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }
}
