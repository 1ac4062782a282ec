package org.zenritec.cache.example;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = "spring.main.web-application-type=reactive")
@ActiveProfiles("reactive")
class ReactiveTests extends ExampleApplicationTests {

    @Test
    void excludedPathPassesWithItsBody() {
        assertUncached(this.client.get().uri("/greeting/private"), "private hello");
    }
}
