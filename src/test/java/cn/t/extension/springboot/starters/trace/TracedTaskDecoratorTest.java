/*
 * Checks that a decorated task sees the MDC captured when it was decorated.
 */
package cn.t.extension.springboot.starters.trace;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class TracedTaskDecoratorTest {

    @Test
    void taskRunsWithCallersIdsAndClearsThem() {
        MDC.put("traceId", "t1");
        Runnable task = new TracedTaskDecorator().decorate(
                () -> assertThat(MDC.get("traceId")).isEqualTo("t1"));
        // Clearing first shows the map comes from decorate time; after run, traceId must be null
        // again.
        MDC.clear();
        task.run();
        assertThat(MDC.get("traceId")).isNull();
    }
}
