/*
 * Shows an image that the user can drag with one finger and pinch-zoom with two, driven by an
 * image matrix. On layout or when the image changes, the image is fitted to the view and centered,
 * and that fit scale becomes the minimum zoom. During a touch, a candidate matrix is built from a
 * snapshot taken at gesture start. matrixTuning then clamps its scale and translation and stores
 * the accepted result in savedMatrix2, which is what the view displays. A one-finger touch that
 * barely moves becomes a performClick.
 */
package com.dalvatix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView {
     
    /**
     * Working matrix that the touch code edits; matrixTuning rewrites it in place to the clamped
     * result.
     */
    private Matrix matrix;
    /**
     * Snapshot of matrix taken at ACTION_DOWN or when a second finger starts a zoom. Each move
     * rebuilds matrix from it, so per-event deltas don't accumulate.
     */
    private Matrix savedMatrix;
    /**
     * Last accepted matrix. It is displayed during gestures and used to undo any step that goes
     * past MAX_SIZE.
     */
    private Matrix savedMatrix2;
     
    private static final int NONE = 0;
    private static final int DRAG = 1; 
    private static final int ZOOM = 2;
    private Drawable currentDrawable;
     
    /**
     * DRAG from the first finger down, ZOOM once two fingers are more than 10 px apart, and NONE
     * after any finger lifts.
     */
    private int mode = NONE;
     
    /**
     * Set once a second finger touches or the finger leaves the tap slop; it blocks performClick
     * on release.
     */
    private boolean isMove = false;
    private float fposX = 0;
    private float fposY = 0;
    
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger distance when ZOOM began; move distances are divided by it.
     */
    private float oldDist = 1f;
    private boolean isInit = false;
    /**
     * initImgPos replaces this with the fit scale. MAX_SIZE is an absolute scale of the intrinsic
     * image size, so 5 means five times natural size.
     */
    private float MIN_SIZE =0.5f;
    private float MAX_SIZE =5;
     
    public ZoomImageView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context, attrs, defaultStyle);
    }
 
    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs, 0);
    }
 
    public ZoomImageView(Context context) {
        this(context, null);
        init(context, null, 0);
    }
     
    /**
     * Switches to the MATRIX scale type so that setImageMatrix controls drawing.
     */
    private void init(Context context, AttributeSet attrs, int defaultStyle) {
        setScaleType(ImageView.ScaleType.MATRIX);
         
        matrix = new Matrix();
        savedMatrix = new Matrix();
        savedMatrix2 = new Matrix();
    }
 
    /**
     * Fits the image on the first layout after construction or after a new drawable or bitmap,
     * when the view has its size.
     */
    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        currentDrawable = getDrawable();
        super.onLayout(change, left, top, right, bottom);
        if(!isInit){
        	isInit = true;
        	init();
        }
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        isInit = false;
        // Fits again 30 ms later on a Handler bound to the calling thread's looper, in addition to
        // the fit onLayout does while isInit is false.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		}, 30);
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
    	super.setImageBitmap(bm);
    	isInit = false;
    	 new Handler().postDelayed(new Runnable() {
 			
 			@Override
 			public void run() {
 				init();
 			}
 		}, 30);
    }
    
    /**
     * Fits at once, using the view size as it is now.
     */
    @Override
    public void setImageResource(int resId){
    	super.setImageResource(resId);
    	currentDrawable = getDrawable();
    	isInit = false;
    	init();
    }
    
    protected void init() {
    	currentDrawable = getDrawable();
        initImgPos();
        setImageMatrix(matrix);
    }
 
    /**
     * The fit scale is the smaller of the two view-to-image ratios. For a 1080x1920 view and an
     * 800x1200 image, the ratios are 1.35 and 1.6, so 1.35, giving 1080x1620. The translations
     * written here, 540 and 1110, are then corrected by matrixTuning: x is clamped to 0, and the
     * height is centered at (1920-1620)/2 = 150.
     */
    public void initImgPos() {
    	float[] values = new float[9];
    	matrix.getValues(values);
    	
        int imgViewWidth = getWidth();
        int imgViewHeight = getHeight();
        
        // Without a drawable nothing is fitted, and MIN_SIZE stays unchanged.
        if(currentDrawable == null)
        	return;
        
        int imgWidth = currentDrawable.getIntrinsicWidth();
        int imgHeight = currentDrawable.getIntrinsicHeight();
        int scaledImgWidth;
        int scaledImgHeight;
         
        values[0] = values[0];
        values[4] = values[4];
         
        values[0] = Math.min((float)imgViewWidth / (float)imgWidth, (float)imgViewHeight / (float)imgHeight);
        values[4] = values[0]; //가로세로 둘중 하나를 기준으로. 
         
        scaledImgWidth = (int) (imgWidth * values[0]);
        scaledImgHeight = (int) (imgHeight * values[4]);

        values[2] = imgViewWidth - scaledImgWidth / 2f;
        values[5] = imgViewHeight - scaledImgHeight/ 2f;
         
        matrix.setValues(values);
        setImageMatrix(matrix);
        
        // matrixTuning keeps the scale from dropping below this fit scale.
        MIN_SIZE=values[0];
        
        matrixTuning(matrix);
    }
     
    //드래그와 짧은 터치와 구분 
    private boolean isWithinTapSlop(float fPos, float fNowPos){
    	// The integer division runs first. A width of 1080 gives 1080/100 = 10, times 70, divided
    	// by 100, which is a 7 px slop. Widths under 100 give a slop of 0, so no position counts
    	// as within.
    	float tapSlop = ((getWidth()/100)*70.f)/100.f;
    	if((fPos-tapSlop) < fNowPos && fNowPos < (fPos+tapSlop))
    		return true;   	    	
    	else
    		return false; 
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Snapshots the matrix and start point so that each move is applied relative to where
            // the finger went down.
            case MotionEvent.ACTION_DOWN:{
            	isMove = false;
            	fposX = event.getX();
            	fposY = event.getY();
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                
                break;
            }
            // A second finger always rules out a click. Zoom starts only when the fingers are more
            // than 10 px apart, which keeps the spacing divisor away from zero.
            case MotionEvent.ACTION_POINTER_DOWN:{
            	isMove = true;
            	fposX = event.getX();
            	fposY = event.getY();
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // drag until a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:{
            	if(isMove == false && isWithinTapSlop(fposX, event.getX()) && isWithinTapSlop(fposY, event.getY()))
            		this.performClick();
            	
            	mode = NONE;
            	restore(matrix);
                
                break;
            }
            case MotionEvent.ACTION_MOVE:{
            	// Both axes must leave the slop to count as movement, so a purely horizontal drag
            	// leaves isMove false.
            	if(!isWithinTapSlop(fposX, event.getX()) && !isWithinTapSlop(fposY, event.getY()))
            		isMove = true;
            	
                if (mode == DRAG) {
                    // Rebuilding from savedMatrix makes the offset the total finger travel since
                    // ACTION_DOWN, not since the last event.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    matrixTuning(matrix);
                    setImageMatrix(savedMatrix2);
                    return true;
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The scale is relative to the start of the pinch. Fingers moving from 200
                        // px to 300 px apart give 1.5 times the starting scale, centered on mid.
                        float tScale = newDist / oldDist;
                        matrix.postScale(tScale, tScale, mid.x, mid.y);
                     }
                }
                
                // Tuning also runs when the pinch distance is 10 px or less, which re-displays the
                // last accepted matrix.
                matrixTuning(matrix);
                setImageMatrix(savedMatrix2);
                
                return true;
            }
        }
        
        // Any other action, such as ACTION_CANCEL, still clamps and redraws, and all events are
        // consumed.
        matrixTuning(matrix);
        setImageMatrix(savedMatrix2);
         
        return true;
    }
     
    /**
     * Needs two pointers. It is called only on a second finger down or in ZOOM mode, and ZOOM ends
     * as soon as any finger lifts.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
     
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
     
    /**
     * Indices 0 and 4 hold the x and y scale; 2 and 5 hold the x and y translation.
     */
    private void matrixTuning(Matrix nowMatrix) {
    	   	
    	float[] values = new float[9];
    	nowMatrix.getValues(values);
    	
    	float[] savedValues = new float[9];
    	savedMatrix2.getValues(savedValues);
    	
        int imgViewWidth = getWidth();
        int imgViewHeight = getHeight();
        
        Drawable currentDrawable = getDrawable();
        
        if(currentDrawable == null)
        	return;
        
        int imgWidth = currentDrawable.getIntrinsicWidth();
        int imgHeight = currentDrawable.getIntrinsicHeight();
        int scaledImgWidth;
        int scaledImgHeight;
         
        scaledImgWidth = (int) (imgWidth * values[0]);
        scaledImgHeight = (int) (imgHeight * values[4]);
        
        // If the right or bottom edge has moved inside the view, the image is shifted back so that
        // edge meets the view edge. After that, the left and top edges may not pass 0.
        if (scaledImgWidth+values[2] < imgViewWidth) {
        	values[2] = -(scaledImgWidth-imgViewWidth);
		}
 
        if (scaledImgHeight+values[5] < imgViewHeight) {
        	values[5] = -(scaledImgHeight-imgViewHeight);
		}
         
        if (values[2] > 0)
        	values[2] = 0;
 
        if (values[5] > 0)
        	values[5] = 0;
         
        // Past MAX_SIZE the whole step is undone by taking scale and translation from the last
        // accepted matrix.
        if(values[0] > MAX_SIZE || values[4] > MAX_SIZE){
        	 values[0] = savedValues[0];
             values[4] = savedValues[4];
             values[2] = savedValues[2];
             values[5] = savedValues[5];
        }
     
        // When the image fits at its natural size, only the MIN_SIZE floor applies.
        if(imgWidth<=imgViewWidth && imgHeight <=imgViewHeight){
        	if(values[0] < MIN_SIZE){
        		 values[0] = MIN_SIZE;
        	}
        	if(values[4] < MIN_SIZE){
        		 values[4] = MIN_SIZE;
        	}
            
        }else if(scaledImgWidth<imgViewWidth && scaledImgHeight<imgViewHeight){
        	// When the scaled image is smaller than the view on both axes, the scale is floored at
        	// MIN_SIZE. If that makes an axis overflow, the scale falls back to the one that fits
        	// that axis.
        	if(values[0] < MIN_SIZE){
        		 values[4] = MIN_SIZE;
        		 values[0] = MIN_SIZE;
        	}
        	
        	scaledImgWidth = (int) (imgWidth * values[0]);
            scaledImgHeight = (int) (imgHeight * values[4]);
            
        	if(scaledImgWidth > imgViewWidth){
		        values[0] = (float)imgViewWidth / (float)imgWidth;
		        values[4] = values[0];
        	}
	        if(scaledImgHeight > imgViewHeight){
		        values[0] = (float)imgViewHeight / (float)imgHeight;
		        values[4] = values[0];
      	    }
		        
        }
        
        // Recomputes the size from the final scale and centers any axis smaller than the view,
        // overriding the edge clamps above.
        scaledImgWidth = (int) (imgWidth * values[0]);
        scaledImgHeight = (int) (imgHeight * values[4]);
        
        if(scaledImgWidth < imgViewWidth)
        	values[2]=((float)imgViewWidth/2f)-((float)scaledImgWidth/2f);
        if(scaledImgHeight < imgViewHeight)
        	values[5]=((float)imgViewHeight/2f)-((float)scaledImgHeight/2f);
        	
        nowMatrix.setValues(values);
        // Stored as the new accepted matrix, which the touch code displays.
        savedMatrix2.set(nowMatrix);
    }
     
    /**
     * Shows matrix, which matrixTuning has already made equal to savedMatrix2, so the image stays
     * where the last move left it.
     */
    private void restore(Matrix nowMatrix) {
        setImageMatrix(matrix);
    }
}
