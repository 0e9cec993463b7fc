/*
 * Checks that the Feign interceptor turns MDC ids into outgoing request headers.
 */
package cn.t.extension.springboot.starters.trace;

import static org.assertj.core.api.Assertions.assertThat;

import feign.RequestTemplate;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class FeignTraceInterceptorTest {

    @Test
    void addsMdcIdsAsHeadersUnlessSetOrEmpty() {
        MDC.put("traceId", "t1");
        MDC.put("clientId", "c1");
        MDC.put("userId", "");
        RequestTemplate template = new RequestTemplate();
        // This preset value must survive, so clientId c1 is expected to leave caller in place, and
        // the empty userId is expected to add no header at all.
        template.header("X-Request-Client-Id", "caller");
        new FeignTraceInterceptor().apply(template);
        MDC.clear();
        assertThat(template.headers())
                .hasToString("{X-Request-Client-Id=[caller], X-Request-Id=[t1]}");
    }
}
