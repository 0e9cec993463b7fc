/*
 * Boots the starter in a full web context on a random port and checks what it wires: the request
 * header reaching the MDC, the Feign interceptor bean and MDC carried into async tasks. The last
 * test runs a bare context to check that the decorator bean is absent without @EnableAsync.
 */
package cn.t.extension.springboot.starters.trace;

import static org.assertj.core.api.Assertions.assertThat;

import feign.RequestInterceptor;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.http.RequestEntity;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TraceAutoConfigurationTest {

    /**
     * The controller returns the MDC traceId, so a test can read what the request thread saw.
     */
    @SpringBootApplication
    @EnableAsync
    @RestController
    static class App {
        @GetMapping("/")
        String traceId() {
            return MDC.get("traceId");
        }
    }

    @Autowired
    TestRestTemplate rest;

    @Autowired
    RequestInterceptor interceptor;

    @Autowired
    AsyncTaskExecutor applicationTaskExecutor;

    @Test
    void requestIdReachesTheMdc() {
        // Passes only if t1 is moved from the header into the MDC before the controller runs on
        // the request thread.
        assertThat(rest.exchange(RequestEntity.get("/").header("X-Request-Id", "t1").build(),
                String.class).getBody()).isEqualTo("t1");
    }

    @Test
    void feignInterceptorIsRegistered() {
        assertThat(interceptor).isInstanceOf(FeignTraceInterceptor.class);
    }

    @Test
    void asyncTaskSeesSubmittersTraceId() throws Exception {
        MDC.put("traceId", "t1");
        // The callable runs on a pool thread, so t1 comes back only if the submitter's MDC was
        // carried across to it.
        assertThat(applicationTaskExecutor.submit(() -> MDC.get("traceId")).get()).isEqualTo("t1");
        MDC.clear();
    }

    @Test
    void noDecoratorWithoutEnableAsync() {
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(AsyncTraceConfig.class))
                .run(app -> assertThat(app).doesNotHaveBean(TracedTaskDecorator.class));
    }
}
