package org.zenritec.cache.example;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.zenritec.cache.http.HttpCacheable;

/**
 * Cached through its class-level annotation; /greeting/private is excluded in the example's
 * properties.
 */
@HttpCacheable(maxAge = 30)
@RestController
public class GreetingController {

    @GetMapping("/greeting")
    public String greeting() {
        return "hello";
    }

    @GetMapping("/greeting/private")
    public String privateGreeting() {
        return "private hello";
    }
}
