/*
 * Shared checks under the reactive profile on Netty, plus an excluded path that must still return
 * its body.
 */
package org.zenritec.cache.example;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.ActiveProfiles;

@ActiveProfiles("reactive")
class ReactiveTests extends ExampleApplicationTests {

    @Test
    void excludedPathPassesWithItsBody() {
        assertUncached(this.client.get().uri("/greeting/private"), "private hello");
    }
}
