/*
 * Starts the example application directly, outside the shared test base, to check two settings. An
 * unknown cache name stops startup, and disabling HTTP caching leaves a cacheable handler's
 * response without cache headers.
 */
package org.zenritec.cache.example;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.test.web.reactive.server.WebTestClient;

class HttpCacheServiceTests {

    @Test
    void startupFailsWhenCacheNameIsUnknown() {
        SpringApplicationBuilder application = new SpringApplicationBuilder(ExampleApplication.class)
            .web(WebApplicationType.NONE);
        // "unknown" is neither of the two caches the cache manager names, so startup fails with
        // this root cause. WebApplicationType.NONE means no server is started.
        assertThatThrownBy(() -> application.run("--example.http-cache.cache-name=unknown"))
            .hasRootCauseMessage("HttCache cacheName: unknown is not config.");
    }

    @Test
    void nothingIsCachedWhenDisabled() {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
            .profiles("interceptor").run("--server.port=0", "--example.http-cache.enabled=false")) {
            WebTestClient client = WebTestClient.bindToServer()
                .baseUrl("http://localhost:" + context.getEnvironment().getProperty("local.server.port")).build();
            client.post().uri("/items/a").bodyValue("v1").exchange().expectStatus().isOk();
            client.get().uri("/items/a").exchange()
                .expectStatus().isOk()
                .expectHeader().doesNotExist(HttpHeaders.CACHE_CONTROL)
                .expectBody(String.class).isEqualTo("v1");
        }
    }
}
