/*
 * Registers a TracedTaskDecorator bean, but only when an AsyncAnnotationBeanPostProcessor bean is
 * already defined.
 */
package cn.t.extension.springboot.starters.trace;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.AsyncAnnotationBeanPostProcessor;

public class AsyncTraceConfig {

    /**
     * Without async annotation processing, no decorator bean is created.
     */
    @ConditionalOnBean(AsyncAnnotationBeanPostProcessor.class)
    @Bean
    TracedTaskDecorator tracedTaskDecorator() {
        return new TracedTaskDecorator();
    }

}
