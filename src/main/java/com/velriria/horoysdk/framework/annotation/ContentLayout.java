/*
 * Class-level annotation holding one layout resource id; runtime retention lets it be read by
 * reflection from the annotated class.
 */
package com.velriria.horoysdk.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面布局，由 BaseActivity、BaseFragment、BaseDialog 在运行时读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentLayout {
    int value();
}
