/*
 * Checks that the web filter puts request headers into the MDC for the chain and removes them even
 * when the chain throws.
 */
package cn.t.extension.springboot.starters.trace;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class WebTraceFilterTest {

    @Test
    void skipsBlankHeadersAndRemovesKeysWhenTheChainThrows() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Request-Id", "t1");
        request.addHeader("X-Request-Client-Id", "c1");
        // A blank value, here a single space, is expected to give no userId key.
        request.addHeader("X-Request-User-Id", " ");
        request.addHeader("X-Request-Span-Id", "s1");
        assertThatThrownBy(() -> new WebTraceFilter().doFilter(request,
                new MockHttpServletResponse(), (req, res) -> {
                    assertThat(MDC.get("userId")).isNull();
                    // Throwing traceId as the message lets the outer assertion confirm t1 was set
                    // while the chain ran.
                    throw new IllegalStateException(MDC.get("traceId"));
                })).hasMessage("t1");
        // A null or empty map shows the keys were removed on the exceptional path.
        assertThat(MDC.getCopyOfContextMap()).isNullOrEmpty();
    }
}
