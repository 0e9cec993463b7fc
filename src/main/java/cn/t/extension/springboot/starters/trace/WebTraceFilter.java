/*
 * Reads four trace headers from each incoming HTTP request into the SLF4J MDC as traceId,
 * clientId, userId and spanId. It then runs the rest of the filter chain and removes those keys
 * afterwards. Extending OncePerRequestFilter keeps this to one pass per request.
 * FeignTraceInterceptor copies these MDC values back into headers on outgoing calls.
 */
package cn.t.extension.springboot.starters.trace;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.lang.NonNull;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

public class WebTraceFilter extends OncePerRequestFilter {

    @Override
    @SuppressWarnings("NullableProblems")
    protected void doFilterInternal(
            HttpServletRequest request,
            @NonNull HttpServletResponse response,
            @NonNull FilterChain chain
    ) throws IOException, ServletException {
        String traceId = request.getHeader("X-Request-Id");
        // hasText rejects null, empty and whitespace-only values, so such headers add no MDC key.
        if (StringUtils.hasText(traceId)) {
            MDC.put("traceId", traceId);
        }

        String clientId = request.getHeader("X-Request-Client-Id");
        if (StringUtils.hasText(clientId)) {
            MDC.put("clientId", clientId);
        }

        String userId = request.getHeader("X-Request-User-Id");
        if (StringUtils.hasText(userId)) {
            MDC.put("userId", userId);
        }

        String spanId = request.getHeader("X-Request-Span-Id");
        if (StringUtils.hasText(spanId)) {
            MDC.put("spanId", spanId);
        }
        try {
            chain.doFilter(request, response);
        } finally {
            MDC.remove("traceId");
            MDC.remove("clientId");
            MDC.remove("userId");
            MDC.remove("spanId");
        }
    }
}
