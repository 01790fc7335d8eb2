package com.biz.arouter;

import com.alibaba.android.arouter.compiler.processor.RouteProcessor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.util.Elements;

/**
 * Build tool, stands in for what Gradle's Jetifier does to arouter-compiler 1.5.2: its
 * RouteProcessor knows Fragments only as android.app.Fragment and android.support.v4.app.Fragment,
 * so an @Route on an androidx Fragment stops the build. This processor is that RouteProcessor,
 * handed an environment in which the support library's Fragment name looks up androidx's.
 * kapt runs it (app/pom.xml) over the Kotlin and Java packages in the build.
 */
@SupportedAnnotationTypes({"com.alibaba.android.arouter.facade.annotation.Route",
        "com.alibaba.android.arouter.facade.annotation.Autowired"})
public class AndroidxRouteProcessor extends RouteProcessor {

    private static final String SUPPORT_FRAGMENT = "android.support.v4.app.Fragment";
    private static final String ANDROIDX_FRAGMENT = "androidx.fragment.app.Fragment";

    @Override
    public synchronized void init(ProcessingEnvironment env) {
        Elements elements = env.getElementUtils();
        Elements jetified = (Elements) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Elements.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getTypeElement") && args.length == 1
                            && SUPPORT_FRAGMENT.contentEquals((CharSequence) args[0])) {
                        args = new Object[]{ANDROIDX_FRAGMENT};
                    }
                    return call(method, elements, args);
                });
        super.init((ProcessingEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ProcessingEnvironment.class},
                (proxy, method, args) -> method.getName().equals("getElementUtils") ? jetified : call(method, env, args)));
    }

    private static Object call(java.lang.reflect.Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
