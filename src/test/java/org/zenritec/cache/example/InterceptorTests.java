/*
 * Runs only the shared checks, under the interceptor profile.
 */
package org.zenritec.cache.example;

import org.springframework.test.context.ActiveProfiles;

@ActiveProfiles("interceptor")
class InterceptorTests extends ExampleApplicationTests {
}
