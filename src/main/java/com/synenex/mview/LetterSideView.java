/*
 * Vertical index bar that draws the entries of letters in equal cells. Touches report the cell
 * under the finger to a PointListener, and report -1 on release. Drawing and touch handling use
 * the same cell arithmetic, so reported indices match the drawn positions. While a finger is down,
 * a circle is drawn at the last touch y.
 */
package com.synenex.mview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.synenex.R;

public class LetterSideView extends View {

    private PointListener pointListener;

    private boolean actionDown = false;
    private float cy;
    private float letterSize = 0;
  
    /**
     * The number of cells follows the length of this array (27 entries), both when drawing and
     * when touching.
     */
    public static String[] letters = new String[] {"热门","A","B","C","D","E","F","G","H","I","J","K","L","M","N",
            "O","P","Q","R","S","T","U","V","W","X","Y","Z",};


  
    public LetterSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
  
    public LetterSideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    public void setPointListener(PointListener pointListener){
        this.pointListener = pointListener;
    }

    /**
     * 初始化
     * @param context
     * @param attrs
     */
    private void init(Context context,AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LetterSideView);
        // Falls back to 16 pixels when the attribute is absent.
        letterSize = typedArray.getDimension(0,16);
    }


  
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
  
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cellCount = letters.length;
        // Integer division leaves a remainder, half of which becomes top padding: height 545 gives
        // cellHeight 20, total 540, padding 2.
        int cellHeight = getHeight() / cellCount;

        int totalHeight = cellHeight * cellCount;
        float paddingTop = (getHeight() - totalHeight) / 2;

        // Text is drawn on the bottom edge of each cell, so entry i's baseline sits at padding +
        // cellHeight * (i + 1).
        float startY = paddingTop + cellHeight;

        // Adding the 5 back when drawing puts the circle at half the width, the same centre as the
        // text.
        float circleX = getWidth()/2-5;
  
        TextPaint paint = new TextPaint();
        paint.setTextSize(letterSize);
        paint.setAntiAlias(true);
        paint.setColor(0xFF888888);

        //绘制字母背景
        if(actionDown){
            Paint p = new Paint();
            p.setColor(0xFF00FF00);
            canvas.drawCircle(circleX+5,cy,letterSize/2,p);
        }

        //绘制字母文字
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i];//获取到需要绘制的字母
            int textWidth = (int) paint.measureText(letter);
            int paddingLeft = (getWidth() - textWidth)/2;
  
            float y = startY + i*cellHeight;
            canvas.drawText(letter,paddingLeft ,y,paint);
        }
    }
  
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
          
        // All events are consumed. DOWN only records y and sets the flag, so the first index is
        // reported on MOVE and the circle appears on the next redraw.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                actionDown= true;
                cy = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                actionDown = false;
                if(pointListener!=null)
                    pointListener.pointPosition(-1);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:

                int cellCount = letters.length;
                int cellHeight = getHeight() / cellCount;

                int totalHeight = cellHeight * cellCount;
                int paddingTop = (getHeight() - totalHeight) / 2;


                cy = event.getY();
                // Uses the same padding and cellHeight as onDraw: y 65 gives (65 - 2) / 20 = 3,
                // which is "C". The value is not clamped, so it can fall outside 0 to 26 when the
                // finger leaves the bar.
                int index = (int) ((cy -  paddingTop) / cellHeight);

                if(pointListener!=null)
                    pointListener.pointPosition(index);
                invalidate();

                break;
            default:
                break;
        }
        return true;
    }
  
    public interface PointListener{
        void pointPosition(int index);
    }
  
}
