/*
 * Runs shared HTTP-caching checks against a live server on a random port, with WebTestClient bound
 * to it. Each subclass picks the profile, and so the web component under test. One test traces a
 * conditional GET before and after a save; the other covers a class-level annotation and an
 * unannotated handler.
 */
package org.zenritec.cache.example;

import static org.springframework.http.HttpHeaders.CACHE_CONTROL;
import static org.springframework.http.HttpHeaders.EXPIRES;
import static org.springframework.http.HttpHeaders.IF_MODIFIED_SINCE;
import static org.springframework.http.HttpHeaders.LAST_MODIFIED;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.test.web.reactive.server.WebTestClient.RequestHeadersSpec;

/**
 * The example application on a random port, in the profile of each subclass.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
abstract class ExampleApplicationTests {

    @Autowired
    protected WebTestClient client;

    @Test
    void answersNotModifiedWithinMaxAgeUntilSaved() {
        // The POST carries no Cache-Control, and saving also drops /items/a from the served keys.
        assertUncached(this.client.post().uri("/items/a").bodyValue("v1"), "v1");
        // max-age=60 comes from @HttpCacheable(60) on ItemController.find. The Last-Modified value
        // is kept so it can be replayed as If-Modified-Since.
        String lastModified = this.client.get().uri("/items/a").exchange()
            .expectStatus().isOk()
            .expectHeader().valueEquals(CACHE_CONTROL, "max-age=60")
            .expectHeader().exists(EXPIRES)
            .expectBody(String.class).isEqualTo("v1")
            .returnResult().getResponseHeaders().getFirst(LAST_MODIFIED);

        this.client.get().uri("/items/a").header(IF_MODIFIED_SINCE, lastModified).exchange()
            .expectStatus().isNotModified()
            .expectHeader().valueEquals(CACHE_CONTROL, "max-age=60")
            .expectHeader().valueEquals(LAST_MODIFIED, lastModified)
            .expectBody().isEmpty();

        // Saving v2 removes /items/a from the service, so the same If-Modified-Since date no
        // longer yields 304 and the new body comes back with 200.
        assertUncached(this.client.post().uri("/items/a").bodyValue("v2"), "v2");
        this.client.get().uri("/items/a").header(IF_MODIFIED_SINCE, lastModified).exchange()
            .expectStatus().isOk()
            .expectBody(String.class).isEqualTo("v2");
    }

    @Test
    void classLevelAnnotationIsFoundAndUnannotatedHandlerPassesUntouched() {
        this.client.get().uri("/greeting").exchange()
            .expectStatus().isOk()
            .expectHeader().valueEquals(CACHE_CONTROL, "max-age=30")
            .expectBody(String.class).isEqualTo("hello");
        assertUncached(this.client.get().uri("/plain"), "plain");
    }

    /**
     * Asserts a 200 with the given body and no Cache-Control header, which marks a response the
     * cache layer left untouched.
     */
    protected void assertUncached(RequestHeadersSpec<?> request, String body) {
        request.exchange()
            .expectStatus().isOk()
            .expectHeader().doesNotExist(CACHE_CONTROL)
            .expectBody(String.class).isEqualTo(body);
    }
}
