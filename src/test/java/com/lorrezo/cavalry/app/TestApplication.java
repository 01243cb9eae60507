package com.lorrezo.cavalry.app;

import com.lorrezo.cavalry.architect.console.SimpleResponse;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The caller's part in the tests: an application outside the library's package, so the library
 * joins it only through its auto-configuration.
 */
@SpringBootApplication
public class TestApplication {

    /**
     * Found by this package's component scan.
     */
    @RestController
    @RequestMapping("/c")
    public static class TestController {

        @RequestMapping("/ok")
        public String ok() {
            return "ok";
        }

        /**
         * The tests expect page views to hold no /c/v key.
         */
        @RequestMapping("/v")
        public String version() {
            return "1";
        }

        /**
         * The declared type is SimpleResponse, and the tests expect a body with success false. The
         * exception from /boom reaches the caller instead.
         */
        @RequestMapping("/fail")
        public SimpleResponse fail() {
            throw new IllegalStateException("fail");
        }

        @RequestMapping("/boom")
        public String boom() {
            throw new IllegalStateException("boom");
        }
    }
}
