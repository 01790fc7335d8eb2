/*
 * Static helpers that show short toasts using the application context from UtilKit, with creation
 * delegated to ToastCompat. Each show method returns silently when no context is set, and the text
 * variants also return when the text is null or empty. The String and resource-id variants hop to
 * the UI thread when called from another thread; showCentre() and the CharSequence variant run on
 * the calling thread.
 */
package com.biz.utils.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.biz.utils.UtilKit;
import com.biz.utils.module_thread.task.ThreadPool;

/**
 * Toast封装
 */
public class ToastUtils {

	
	public static Toast makeText(Context context, CharSequence text, int duration) {
		return ToastCompat.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return ToastCompat.makeText(context, text, duration);
    }
    
    public static Toast makeText(Context context, int resId, int duration) {
        return ToastCompat.makeText(context, resId, duration);
    }
    
    public static void showCentre(CharSequence content) {
    	
    	if(UtilKit.getContext() == null) {
    		return;
    	}
    	
    	if (TextUtils.isEmpty(content)) {
            return;
        } 


        // Gravity CENTER with zero x and y offsets places the toast in the middle of the screen.
        ToastCompat toast = ToastCompat.makeText(UtilKit.getContext(), content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * A String argument resolves to show(String) below, so only other CharSequence types land
     * here.
     */
    public static void show(CharSequence text) {
    	
    	if(UtilKit.getContext() == null) {
    		return;
    	}
    	
        if (TextUtils.isEmpty(text)) {
            return;
        } 

        makeText(UtilKit.getContext(), text, Toast.LENGTH_SHORT).show();
    }
    
    public static void show(final String content) {
    	
    	if(UtilKit.getContext() == null) {
    		return;
    	}
    	
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 如果不是在主线程，这里切换到主线程运行
        if (ThreadPool.isMainThread()) {
        	makeText(UtilKit.getContext(),content , Toast.LENGTH_SHORT).show();
        } else {
        	ThreadPool.runOnUiThread(new Runnable() {
        		public void run() {
        			// Reads the context again when the posted runnable runs, not when it was
        			// posted.
        			makeText(UtilKit.getContext(), content, Toast.LENGTH_SHORT).show();
        		}
        	});
        }
        
    }
    
    /**
     * There is no empty check here: the resource id is passed to ToastCompat as given.
     */
    public static void show(final int resId) {
    	
    	if(UtilKit.getContext() == null) {
    		return;
    	}

        // 如果不是在主线程，这里切换到主线程运行
        if (ThreadPool.isMainThread()) {
        	makeText(UtilKit.getContext(), resId, Toast.LENGTH_SHORT).show();
        } else {
        	ThreadPool.runOnUiThread(new Runnable() {
        		public void run() {
        			makeText(UtilKit.getContext(), resId, Toast.LENGTH_SHORT).show();
        		}
        	});
        }
        
    }
    
    /**
     * length becomes the toast duration, for example Toast.LENGTH_LONG.
     */
    public static void show(final String content, final int length) {
    	if(UtilKit.getContext() == null) {
    		return;
    	}

        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 如果不是在主线程，这里切换到主线程运行
        if (ThreadPool.isMainThread()) {
            makeText(UtilKit.getContext(),content ,length).show();
        } else {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    makeText(UtilKit.getContext(), content, length).show();
                }
            });
        }

    }
}
