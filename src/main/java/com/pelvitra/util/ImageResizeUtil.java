/*
 * Builds a new bitmap of a requested size with a rounded, colored background and draws a source
 * image onto it, scaled and centered. Both static resize overloads create the output bitmap, paint
 * the background with setbackground first and then draw with buildThumbnail, so the picture lands
 * on top of the fill.
 */
package com.pelvitra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;

public class ImageResizeUtil {

	public Bitmap resize(Bitmap bitmap,int zoomWidth,int round){
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xFFF000;
		canvas.drawColor(color);
		return bitmap;
	}
	private static void buildThumbnail(Canvas canvas,Bitmap src,Bitmap destBitmap){
		Rect srcr = new Rect();
		srcr.left = 0;
		srcr.right = src.getWidth();
		srcr.top = 0;
		srcr.bottom = src.getHeight();
		
		
		float scaled = 1;
		
		// The scale factor follows the source's longer side: a wider source is matched to the
		// target width, otherwise, a square source included, to the target height.
		if(src.getWidth() > src.getHeight()){
			scaled = (float)destBitmap.getWidth()/src.getWidth();
		}else{
			scaled = (float)destBitmap.getHeight()/src.getHeight();
		}
		int width = (int) Math.floor(src.getWidth()*scaled);
		int hight = (int) Math.floor(src.getHeight()*scaled);
		
		Rect to = new Rect();
		// Example: a 400x200 source into 224x282 scales by 0.56 to 224x112, giving left 0, right
		// 224, top 85 and bottom 197; right and bottom mirror left and top instead of adding the
		// scaled size.
		to.left = (destBitmap.getWidth() - width)/2;
		
		to.right = destBitmap.getWidth() - to.left;
		
		to.top = (destBitmap.getHeight() - hight)/2;
		
		to.bottom = destBitmap.getHeight() - to.top;
		
		canvas.drawBitmap(src, srcr, to, null);
	}
	private static void setbackground(Canvas canvas,int width,int height,int round)
	{
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#6dcff6"));
		
		RectF rect = new RectF(0,0,width,height);
		
		// The whole target area is filled with one fixed color; only the corners outside the given
		// radius stay unpainted.
		canvas.drawRoundRect(rect,round,round, paint);
	}
	
	/*
	 * 缩放图片至指定宽度和高度
	 * */
	public static Bitmap resize(InputStream is,int zoomWidth,int zoomHeight,int round){
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		Bitmap output = Bitmap.createBitmap(zoomWidth,zoomHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		setbackground(canvas,zoomWidth,zoomHeight,round);
		buildThumbnail(canvas,bitmap,output);
		return output;
	}
	public static Bitmap resize(Bitmap bitmap,int zoomWidth,int zoomHeight,int round){
		Bitmap output = Bitmap.createBitmap(zoomWidth,zoomHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		setbackground(canvas,zoomWidth,zoomHeight,round);
		buildThumbnail(canvas,bitmap,output);
		return output;
	}
}
