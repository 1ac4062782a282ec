/*
 * Stand-in for the maker's commons library, which can't be had here: only the members this
 * project calls.
 */
package org.zenritec.commons.util.spring;

import java.lang.annotation.Annotation;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.method.HandlerMethod;

public final class SpringAnnotations {

    private SpringAnnotations() {
    }

    /**
     * The merged, alias-aware annotation on the handler method, else on its bean type, or null.
     */
    public static <A extends Annotation> A getAnnotation(HandlerMethod handlerMethod, Class<A> annotationType) {
        A annotation = handlerMethod.getMethodAnnotation(annotationType);
        if (annotation != null) {
            return annotation;
        }
        return AnnotatedElementUtils.findMergedAnnotation(handlerMethod.getBeanType(), annotationType);
    }
}
