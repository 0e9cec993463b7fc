/*
 * Copies trace values from the calling thread's SLF4J MDC into outgoing Feign request headers. It
 * maps traceId, clientId, userId and spanId to X-Request-Id, X-Request-Client-Id,
 * X-Request-User-Id and X-Request-Span-Id. This mirrors the header-to-MDC mapping in
 * WebTraceFilter, so values received on an incoming request are passed on to downstream calls made
 * on the same thread.
 */
package cn.t.extension.springboot.starters.trace;

import cn.t.util.common.StringUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Collection;
import java.util.Map;

import org.slf4j.MDC;
import org.springframework.util.CollectionUtils;

public class FeignTraceInterceptor implements RequestInterceptor {
    @Override
    public void apply(RequestTemplate template) {
        Map<String, Collection<String>> headers = template.headers();

        // A header the caller already set is kept. The MDC value is added only when the header is
        // absent and the value is not empty.
        if (CollectionUtils.isEmpty(headers.get("X-Request-Id"))) {
            // MDC is thread-bound, so only values set on the thread that builds this request are
            // seen here.
            String traceId = MDC.get("traceId");
            if (!StringUtil.isEmpty(traceId)) {
                template.header("X-Request-Id", traceId);
            }
        }

        // The same keep-existing rule applies to each of the three remaining headers.
        if (CollectionUtils.isEmpty(headers.get("X-Request-Client-Id"))) {
            String clientId = MDC.get("clientId");
            if (!StringUtil.isEmpty(clientId)) {
                template.header("X-Request-Client-Id", clientId);
            }
        }

        if (CollectionUtils.isEmpty(headers.get("X-Request-User-Id"))) {
            String userId = MDC.get("userId");
            if (!StringUtil.isEmpty(userId)) {
                template.header("X-Request-User-Id", userId);
            }
        }

        if (CollectionUtils.isEmpty(headers.get("X-Request-Span-Id"))) {
            String spanId = MDC.get("spanId");
            if (!StringUtil.isEmpty(spanId)) {
                template.header("X-Request-Span-Id", spanId);
            }
        }
    }
}
