/*
 * Routes calls from a web page to Java bridge objects by namespace and method name, and runs them
 * on the thread each method asks for. addObserver registers an instance under the namespace from
 * its OLSubscribe annotation, and executor looks up a matching public JSONObject-taking method by
 * reflection. Depending on the OLJsBridge threadMode, the call runs inline, is posted to the
 * main-thread handler, or is queued on the JsBridgeQueue worker thread. invokeMethod then calls
 * the method, and if it returned a String and the params name a callback, writes that result back
 * into the web view. start must run before any threadMode 2 call, or those calls are dropped.
 */
package com.biz.olweb.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.biz.olweb.annotation.OLJsBridge;
import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.widget.OLWebView;
import com.biz.utils.module_log.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class JsBridgeExecutor {

    private static final String TAG = "JsBridgeExecutor";
    /**
     * Maps each namespace to the class names registered under it, in registration order, with no
     * duplicates.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<String>> CLASS_CATCH = new ConcurrentHashMap<>();
    /**
     * Maps a class name to the one registered instance of that class; later instances of the same
     * class are not stored.
     */
    private ConcurrentHashMap<String, Object> OBJECT_CATCH = new ConcurrentHashMap<>();
    private OLWebView webView;
    private JsBridgeQueue queue;
    private Handler handler;

    public JsBridgeExecutor(OLWebView webView) {
        // Main-thread handler for threadMode 1; it does the same dispatch as the queue callback.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == INVOKE_METHOD) {
                    invokeMethod(msg.obj);
                }
                return false;
            }
        });
        queue = new JsBridgeQueue(TAG);
        this.webView = webView;
        // Field initializers run before the constructor body, so callback is already set here even
        // though it is declared below.
        queue.setCallback(callback);
    }

    private static final int INVOKE_METHOD = 0x01;

    /**
     * Called on the worker thread for messages sent through queue.sendMessage in executor.
     */
    private JsBridgeQueue.Callback callback = new JsBridgeQueue.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == INVOKE_METHOD) {
                invokeMethod(msg.obj);
            }
            return false;
        }
    };

    private static final int SYNTHETIC = 0x00001000;
    private static final int BRIDGE = 0x00000040;
    /**
     * Methods with any of these modifiers are rejected by executor, as are non-public ones.
     */
    private static final int MODIFIERS_IGNORE = Modifier.ABSTRACT | Modifier.STATIC | BRIDGE | SYNTHETIC;

    private void invokeMethod(Object msgObj) {
        if (null == msgObj) {
            return;
        }
        if (msgObj instanceof MethodInfo) {
            MethodInfo methodInfo = (MethodInfo) msgObj;
            // Checked again at run time, so a queued call for an observer removed in the meantime
            // is skipped.
            if (OBJECT_CATCH.containsKey(methodInfo.object.getClass().getName())) { // 判断当前方法所属的类是否已注册
                try {
                    Object obj = methodInfo.method.invoke(methodInfo.object, methodInfo.params);
                    LogUtils.i(TAG, "obj =" + methodInfo.toString());
                    String cb = OLHelper.getJsCallback(methodInfo.params);
                    // Only String results reach JavaScript; void or null results, or a missing
                    // callback name, send nothing back.
                    if (obj instanceof String && !TextUtils.isEmpty(cb)) {
                        OLHelper.insertCallback(webView, cb, (String) obj); // 回调到js层
                    }
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries each class registered under nameSpace in order and dispatches to the first one that
     * declares methodName(JSONObject); later classes are not tried. An unknown namespace or method
     * does nothing.
     */
    public void executor(String nameSpace, String methodName, JSONObject params) {
        CopyOnWriteArrayList<String> classPlist = CLASS_CATCH.get(nameSpace);
        if (null != classPlist && classPlist.size() > 0) {
            for (String className : classPlist) {
                Object obj = OBJECT_CATCH.get(className);
                // Entries left behind by removeObserver have no instance and are skipped here.
                if (null == obj) {
                    continue;
                }
                try {
                    // getDeclaredMethod only finds methods declared on the class itself, not
                    // inherited ones.
                    Method method = obj.getClass().getDeclaredMethod(methodName, JSONObject.class);
                    int modifiers = method.getModifiers();
                    if ((modifiers & Modifier.PUBLIC) == 0 || (modifiers & MODIFIERS_IGNORE) != 0) {
                        // Not caught here, so it reaches the caller of executor.
                        throw new IllegalArgumentException("class:" + obj.getClass().getName() + " method:" + methodName +
                                " must be public"
                        );
                    }
                    MethodInfo methodInfo = new MethodInfo();
                    methodInfo.method = method;
                    methodInfo.object = obj;
                    methodInfo.params = params;
                    methodInfo.nameSpace = nameSpace;
                    if (method.getParameterTypes().length > 0) {
                        // threadMode: 0 invoke directly, 1 main thread, 2 background queue
                        OLJsBridge MKJsBridge = method.getAnnotation(OLJsBridge.class);
                        if (null != MKJsBridge && MKJsBridge.threadMode() != 0) {
                            // If the caller is already on the requested thread, the method runs
                            // inline. Example: threadMode 2 called from the main thread falls
                            // through to the queue; from a worker thread it runs immediately.
                            if (MKJsBridge.threadMode() == 1 && isMainThread() || MKJsBridge.threadMode() == 2 && !isMainThread()) {
                                invokeMethod(methodInfo);
                                return;
                            }
                            switch (MKJsBridge.threadMode()) {
                                case 1:
                                    handler.sendMessage(Message.obtain(handler, INVOKE_METHOD, methodInfo));
                                    break;
                                case 2:
                                    // If the queue has not been started, or was stopped, this only
                                    // logs and the call is lost.
                                    queue.sendMessage(INVOKE_METHOD, methodInfo);
                                    break;
                                default:
                                    invokeMethod(methodInfo);
                                    break;
                            }
                        } else {
                            invokeMethod(methodInfo);
                        }
                    } else {
                        invokeMethod(methodInfo);
                    }
                    return;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a new worker thread for threadMode 2 calls, replacing any running one.
     */
    public void start() {
        queue.Run();
    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Quits the worker looper, discarding queued calls; later threadMode 2 calls are dropped until
     * start is called again.
     */
    public void stop() {
        queue.Quit();
    }

    /**
     * Throws IllegalArgumentException for null, a class without OLSubscribe, or an empty
     * namespace. Registering a second instance of an already registered class keeps the first.
     */
    public void addObserver(Object obj) {
        if (null == obj) {
            throw new IllegalArgumentException("obj is null");
        }
        Class<?> clazz = obj.getClass();
        OLSubscribe MKSubscribe = clazz.getAnnotation(OLSubscribe.class);
        if (null == MKSubscribe) {
            throw new IllegalArgumentException("class " + clazz.getName() + "没有添加MKSubscribe桥接");
        }
        String nameSpace = MKSubscribe.nameSpace();
        if (TextUtils.isEmpty(nameSpace)) {
            throw new IllegalArgumentException("class " + clazz.getName() + "MKSubscribe nameSpace不能为空");
        }
        String className = obj.getClass().getName();
        CopyOnWriteArrayList<String> list = CLASS_CATCH.get(nameSpace);
        if (null == list) {
            list = new CopyOnWriteArrayList<>();
            CLASS_CATCH.put(nameSpace, list);
        }
        if (!list.contains(className)) {
            list.add(className);
        }
        if (!OBJECT_CATCH.containsKey(obj.getClass().getName())) {
            OBJECT_CATCH.put(className, obj);
        }
    }

    public void removeObserver(Object obj) {
        if (null == obj) {
            throw new IllegalArgumentException("obj is null");
        }
        Class<?> clazz = obj.getClass();
        OLSubscribe MKSubscribe = clazz.getAnnotation(OLSubscribe.class);
        if (null == MKSubscribe) {
            throw new IllegalArgumentException("class " + clazz.getName() + "没有添加MKSubscribe桥接");
        }
        String nameSpace = MKSubscribe.nameSpace();
        if (TextUtils.isEmpty(nameSpace)) {
            throw new IllegalArgumentException("class " + clazz.getName() + "MKSubscribe nameSpace不能为空");
        }
        // Only the instance is removed; the class name stays in CLASS_CATCH, so a later
        // addObserver of the same class restores dispatch.
        if (!OBJECT_CATCH.containsKey(obj.getClass().getName())) {
            return;
        } else {
            OBJECT_CATCH.remove(obj.getClass().getName());
        }
    }

    public void clear() {
        CLASS_CATCH.clear();
        OBJECT_CATCH.clear();
    }

    /**
     * Callbacks written after this receive a null web view.
     */
    public void onDestroy() {
        webView = null;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Carries one pending call through a Message obj to invokeMethod.
     */
    private class MethodInfo {
        private Object object;
        private Method method;
        private String nameSpace;
        private JSONObject params;

        @Override
        public String toString() {
            return "MethodInfo{" +
                    "method=" + method +
                    ", object=" + object +
                    '}';
        }
    }
}
