/*
 * Static helpers that read screen size and density from the default display, switch on hardware
 * acceleration and set window brightness. Physical width and height in inches are pixel counts
 * divided by densityDpi, and getDeviceType turns them into a diagonal. The hardware-acceleration
 * helpers do nothing before Honeycomb.
 */
package cn.com.evteria.basetool.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayInfo {
	/**
	 * Read once from system resources when the class loads, so pixelToDip uses this density and
	 * not one from a given context.
	 */
	public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
	private static int screen_height_dip = 0;

	
	public static String getDeviceType(Context ctx) {
		float wPhysics = screenWidthPhysical(ctx);
		float hPhysics=screenHeightPhysical(ctx);
		// Diagonal in inches by Pythagoras: 720x1280 px at 320 dpi gives 2.25 by 4.0 inches, about
		// 4.59, so "pad"; a diagonal under 4.5 gives "mobile".
		float lPhysics=(float) Math.sqrt(wPhysics * wPhysics + hPhysics * hPhysics);
		if(lPhysics < 4.5)
			return "mobile";
		else
			return "pad";
	}
	
	public static Display getDisplay(Context ctx) {
		return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	public static boolean isHardwareAccelerated(Canvas c) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method m = Canvas.class.getDeclaredMethod("isHardwareAccelerated");
				// Any failure of the reflective lookup or call returns false instead of throwing.
				return (Boolean) m.invoke(c);

			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public static int pixelToDip(int pixel) {
		// Rounds to the nearest dip, e.g. 100 px at density 2.0 gives 50 dip.
		return (int) (pixel / DENSITY + 0.5f);
	}

	public static int screenHeightDip(Context ctx) {
		// Zero means not yet computed, so the first call caches the height in dip and later calls
		// ignore ctx and any rotation.
		if (screen_height_dip == 0)
			screen_height_dip = pixelToDip(((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight());
		return screen_height_dip;
	}
	
	public static float 	screenHeightPhysical(Context ctx) {
		Display display=getDisplay(ctx);
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return (float) display.getHeight()/dm.densityDpi;
	}

	public static float screenWidthPhysical(Context ctx) {
		Display display=getDisplay(ctx);
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return (float) display.getWidth()/dm.densityDpi;
	}

	public static void setHardwareAccelerated(View v, int type) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		try {

			Method setLayerType = v.getClass().getMethod("setLayerType", Integer.TYPE, Paint.class);
			// The layer type is passed as given with a null Paint, and any failure is only
			// printed.
			setLayerType.invoke(v, type, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setHardwareAccelerated(Window w) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		w.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	public static void setWindowBrightness(Window w, float brightness) {
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.screenBrightness = brightness;
		// Values at or below 0.03, such as 0, are raised to 0.03, while -1.0, the platform's value
		// for no override, passes through unchanged.
		if (lp.screenBrightness <= 0.03f && lp.screenBrightness != -1.0f)
			lp.screenBrightness = 0.03f;
		w.setAttributes(lp);
	}

}
