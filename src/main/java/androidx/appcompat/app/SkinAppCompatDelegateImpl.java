package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.biz.skinlib.SkinCompatDelegate;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * AppCompat delegate of a @Skinable activity: layouts inflate the skin widgets first (through
 * SkinCompatDelegate, which keeps them), AppCompat's own views otherwise, and applySkin restyles
 * the kept widgets. It lives in AppCompat's package to extend its package-private delegate.
 */
public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {

    private static final Map<Activity, AppCompatDelegate> sDelegateMap = new WeakHashMap<>();

    private final SkinCompatDelegate mSkinDelegate;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        // No window yet: the activity is still being constructed.
        mSkinDelegate = SkinCompatDelegate.create((Context) activity, callback);
    }

    /**
     * One delegate per activity, made on the first call.
     */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        AppCompatDelegate delegate = sDelegateMap.get(activity);
        if (delegate == null) {
            delegate = new SkinAppCompatDelegateImpl(activity, callback);
            sDelegateMap.put(activity, delegate);
        }
        return delegate;
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = mSkinDelegate.createView(parent, name, context, attrs);
        return view != null ? view : super.createView(parent, name, context, attrs);
    }

    public void applySkin() {
        mSkinDelegate.applySkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sDelegateMap.values().remove(this);
    }
}
