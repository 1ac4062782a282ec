/*
 * Shared checks under the filter profile, plus an excluded path in an annotated controller that
 * stays uncached.
 */
package org.zenritec.cache.example;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.ActiveProfiles;

@ActiveProfiles("filter")
class FilterTests extends ExampleApplicationTests {

    @Test
    void excludeWinsOverInclude() {
        assertUncached(this.client.get().uri("/greeting/private"), "private hello");
    }
}
